/*
 * Shows a pull-to-refresh list of circles near the stored longitude and latitude, and lets the
 * user open or join a circle, or cancel one they convened, from each row. Every list load sends
 * the same location request, whether it comes from a pull, a return from ConveneActivity or a
 * successful join. The parsed List<Circle> reaches responseListener, which replaces the shared
 * circles list and redraws circleAdapter. Row clicks go through onClick by view id, with the row's
 * Circle carried in the clicked view's tag. Join feedback uses two lazily built YesNoDialog
 * instances, applyDialog and infoDialog, whose tags hold the circle they act on.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 召集群主页
 */
public class NearbyCircleActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {
    /**
     * Request code for the circle detail screen opened by enterCircle and by the infoDialog
     * confirm; its result only redraws the rows.
     */
    public static final int REQUEST_ITEM_UPDATE = 1;
    /**
     * Request code for ConveneActivity; its result sends a fresh location request so a newly
     * convened circle can appear.
     */
    public static final int REQUEST_CONVENE = 2;

    private TextView titleView;
    private Button writeButton;
    private XListView circleListView;

    private LayoutInflater inflater;
    /**
     * Width in pixels of each row's picture: a third of the narrower screen side after three
     * margins are taken off. Set in onCreate and read in getView, which makes the picture half as
     * tall.
     */
    private int itemImageWidth;

    /**
     * Backing data for circleAdapter, read by position in getView; responseListener replaces it
     * whole and a successful cancel removes one entry, each followed by notifyDataSetChanged.
     */
    private List<Circle> circles = new ArrayList<Circle>();

    private YesNoDialog applyDialog;
    private YesNoDialog infoDialog;
    /**
     * Input field inside applyDialog, looked up each time requestJoin shows the dialog; submitJoin
     * reads it for permission 2 and 3 circles, so it must be set before those submits.
     */
    private EditText reasonEdit;

    /**
     * Row button labels, loaded from resources in onCreate. onClick picks the join button's action
     * by comparing its text to checkLabel and cancelConveneLabel, so those two strings must
     * differ.
     */
    private String joinedLabel;
    private String checkLabel;
    private String cancelConveneLabel;

    private ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onResult(SparseArray<Object> result, int reqType) {
            if (result == null) {
                return;
            }

            finishRefresh(reqType);

            // Only the first key of the result is read. Key 0 or 2440 with a non-String value is
            // taken as the circle list; a String value leaves the current rows untouched.
            switch (result.keyAt(0)) {
                case 0:
                case 2440: {
                    Object object = result.get(result.keyAt(0));
                    if (!(object instanceof String)) {
                        List<Circle> data = (List<Circle>) object;

                        // Cleared before the add so a reply with a null or empty list shows no
                        // rows, e.g. an empty reply after three rows leaves zero.
                        circles.clear();
                        if (data != null && data.size() > 0) {
                            circles.addAll(data);
                        }

                        circleAdapter.notifyDataSetChanged();
                    }
                }
                break;
                default:
                    // no default action
                    break;
            }
        }

    };

    private BaseAdapter circleAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CircleViewHolder holder = null;

            // Child views are inflated and cached only for a new row; a recycled convertView
            // reuses the CircleViewHolder in its tag, so every field below must be reset for each
            // position.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_nearby_circle,
                        null);
                holder = new CircleViewHolder();
                convertView.setTag(holder);

                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.item_nearby_circle_iv_photo);
                holder.nickView = (TextView) convertView
                        .findViewById(R.id.item_nearby_circle_tv_nickname);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.item_nearby_circle_tv_detail);
                holder.picView = (ImageView) convertView
                        .findViewById(R.id.item_nearby_circle_iv_pic);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.item_nearby_circle_tv_circle_name);
                holder.memberCountView = (TextView) convertView
                        .findViewById(R.id.item_nearby_circle_tv_usercount);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.item_nearby_circle_tv_circle_des);
                holder.joinButton = (TextView) convertView
                        .findViewById(R.id.item_nearby_circle_tv_join);
                holder.contentView = convertView
                        .findViewById(R.id.item_nearby_circle_ll_content);
                holder.userInfoView = convertView
                        .findViewById(R.id.item_nearby_circle_ll_userinfo);
            } else {
                holder = (CircleViewHolder) convertView.getTag();
            }

            Circle circle = circles.get(position);
            // Sex value "1" puts the male icon to the right of the nickname; any other value, null
            // included, shows the female icon.
            holder.nickView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    "1".equals(circle.getSex()) ? R.drawable.hot_male
                            : R.drawable.hot_female, 0);

            holder.contentView.setTag(circle);
            holder.contentView.setOnClickListener(NearbyCircleActivity.this);

            // The listener is cleared first because a recycled row may still carry one from a
            // member circle; only rows whose circle the user is in open member info.
            holder.userInfoView.setOnClickListener(null);
            if (1 == circle.getIs_in_circle()) {
                holder.userInfoView.setTag(circle);
                holder.userInfoView.setOnClickListener(NearbyCircleActivity.this);
            }

            // Resizes the picture on every row, e.g. a 1080 px side with 12 px margins gives (1080
            // - 36) / 3 = 348 px wide and 174 px tall.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.picView.getLayoutParams();
            lp.width = itemImageWidth;
            lp.height = itemImageWidth / 2;

            holder.distanceView.setText(circle.getDistance());

            // Skips the load when the view's tag already holds this URL, so a recycled row does
            // not reload the same image; the tag is then updated for the next comparison.
            if (!ImageViewUtils.isTagEqual(holder.avatarView, circle.getAvatar())) {
                WquanImageLoader.getInstance().displayUniversalImage(
                        circle.getAvatar(), holder.avatarView,
                        R.drawable.user60_60, true, null);
            }
            holder.avatarView.setTag(circle.getAvatar());

            holder.nickView.setText(circle.getNick_name());

            if (!ImageViewUtils.isTagEqual(holder.picView, circle.getPic())) {
                WquanImageLoader.getInstance().displayUniversalImage(
                        circle.getPic(), holder.picView,
                        R.drawable.default_circle_logo, true, null);
            }
            holder.picView.setTag(circle.getPic());

            holder.nameView.setText(circle.getCircle_name());
            holder.descView.setText(circle.getCircle_description());
            holder.memberCountView.setText(String.valueOf(circle
                    .getMember_num()));

            // Three button states. The current user's own circle offers cancel; a circle the user
            // is in shows the joined label with no click handler; any other circle offers check,
            // which opens it through enterCircle.
            if (UserInfo.getInstance().user_id.equals(circle.getUser_id())) {
                // 取消召集
                holder.joinButton.setText(cancelConveneLabel);
                holder.joinButton.setTag(circle);
                holder.joinButton.setBackgroundResource(R.drawable.blue_s);
                holder.joinButton.setOnClickListener(NearbyCircleActivity.this);
            } else if (circle.getIs_in_circle() == 1) {
                holder.joinButton.setText(joinedLabel);
                holder.joinButton.setBackgroundResource(R.drawable.small_bt_bg);
                holder.joinButton.setOnClickListener(null);

            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(R.drawable.ic_lock), null, null, null);

                holder.joinButton.setText(checkLabel);
                holder.joinButton.setBackgroundResource(R.drawable.blue_s);
                holder.joinButton.setTag(circle);
                holder.joinButton.setOnClickListener(NearbyCircleActivity.this);
            }

            // Runs after the join branches, so the permission icon is the one the name ends up
            // with: permission 1 shows unlocked, any other value locked.
            if (circle.getCircle_permission() == 1) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(R.drawable.ic_convene_unlock), null, null, null);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(R.drawable.ic_convene_lock), null, null, null);
            }

            return convertView;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public int getCount() {
            return circles.size();
        }
    };

    /**
     * Per-row cache of child views, kept in the row view's tag so recycled rows skip repeated
     * findViewById calls.
     */
    private static class CircleViewHolder {
        ImageView avatarView;
        TextView nickView;
        TextView distanceView;
        ImageView picView;
        TextView nameView;
        TextView memberCountView;
        TextView descView;
        TextView joinButton;
        View contentView;
        View userInfoView;
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onIndices(int... params) {
        super.onIndices(params);
        if (params[0] == 0) {
            switch (params[1]) {
                case 0: {
                    try {
                        onRefresh2();
                    } catch (Exception e) {
                    }
                }
                break;
                default: {
                    // no default action
                }
                break;
            }
        }

    }

    @Override
    public void onRefresh2() {
        new HttpRequester(this, true,
                ApiParams.callingCircleListParams(App.instance.longitude + "", App.instance.latitude + ""),
                new ResponseParser(new TypeReference<List<Circle>>() {
                }.getType()), responseListener, this).request(null);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // An item update only redraws rows from the current list, with no request; a convene
        // result reloads the list from the server.
        if (REQUEST_ITEM_UPDATE == requestCode) {
            circleAdapter.notifyDataSetChanged();
        } else if (REQUEST_CONVENE == requestCode) {
            new HttpRequester(this, true,
                    ApiParams.callingCircleListParams(App.instance.longitude + "", App.instance.latitude + ""),
                    new ResponseParser(new TypeReference<List<Circle>>() {
                    }.getType()), responseListener, this).request(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; row views carry their Circle in the tag that getView set.
        switch (v.getId()) {
            case R.id.activity_nearby_btn_write:
                Intent intent = new Intent(this, ConveneActivity.class);
                startActivityForResult(intent, REQUEST_CONVENE);
                break;
            case R.id.titleleft:
                finish();
                break;
            case R.id.item_nearby_circle_ll_content: {
                Circle circle = (Circle) v.getTag();
                enterCircle(circle);

                // Dismisses a leftover join-result dialog once the user moves into a circle.
                if (infoDialog != null && infoDialog.isShowing()) {
                    infoDialog.dismiss();
                }
            }
            break;
            case R.id.item_nearby_circle_ll_userinfo: {
                Circle circle = (Circle) v.getTag();
                if (circle != null) {
                    Intent intent1 = new Intent(this,
                            CircleMemberInfoActivity.class);
                    intent1.putExtra("circle_id", circle.getCircle_id());
                    intent1.putExtra("circle_name", circle.getCircle_name());
                    intent1.putExtra("user_id", circle.getUser_id());
                    startActivity(intent1);
                }
            }
            break;
            case R.id.item_nearby_circle_tv_join: {
                TextView tv = (TextView) v;
                // The action is chosen by the button's current text, which getView set to
                // checkLabel or cancelConveneLabel; a button showing the joined label has no
                // listener and never reaches here.
                if (checkLabel.equals(tv.getText().toString())) {
                    enterCircle((Circle) v.getTag());

                } else if (cancelConveneLabel.equals(tv.getText().toString())) {
                    final Circle circle = (Circle) v.getTag();
                    // Shows the loading indicator during the cancel request; the callback hides it
                    // before anything else, so it clears even on a null result.
                    showLoading(true, R.string.connecting);

                    new HttpRequester(this, true, ApiParams.cancelCallParams(circle.getId()),
                            new ResponseParser(String.class), new ResponseCallback() {
                        @Override
                        public void onResult(SparseArray<Object> result, int reqType) {
                            showLoading(false, R.string.connecting);
                            if (result == null) {
                                return;
                            }
                            finishRefresh(reqType);
                            switch (result.keyAt(0)) {
                                case 0: {
                                    // On result key 0, the Circle object taken from the button tag
                                    // is removed and the rows are redrawn; any other key leaves
                                    // the list as it was.
                                    circles.remove(circle);
                                    ToastUtils.showToast(getApplicationContext(),
                                            R.string.cancel_convene_success, Toast.LENGTH_SHORT);
                                    circleAdapter.notifyDataSetChanged();
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }, this).request(null);
                }

            }
            break;
            default:
                // no default action
                break;
        }
    }

    /**
     * Permission 1 joins at once. Other values reuse one applyDialog, retagged with this circle
     * and retitled, whose confirm submits the tagged circle. Permission 2 asks for a reason, 3 for
     * an anhao value, and 4 shows a closed message with both buttons hidden. The hint is the
     * reason text unless permission is 3.
     */
    private void requestJoin(TextView tv) {
        final Circle circle = (Circle) tv.getTag();
        int circlePermission = circle.getCircle_permission();

        if (1 == circlePermission) {
            submitJoin(circle);
        } else {
            if (applyDialog == null) {
                applyDialog = new YesNoDialog(NearbyCircleActivity.this,
                        getString(R.string.joincircle_inputanhao), null,
                        new YesNoDialog.OnInputConfirmListener() {

                    @Override
                    public void onConfirm(YesNoDialog host, String content) {
                        submitJoin((Circle) host.getTag());
                    }
                });
            }
            // Looked up again on each show so that submitJoin reads the field of the dialog now on
            // screen.
            reasonEdit = (EditText) applyDialog.getContentView()
                    .findViewById(R.id.text_et);
            applyDialog.setYesTextResource(R.string.confirm_to_apply);
            applyDialog.setNoTextResource(R.string.goback);
            applyDialog.setInputHintResource(R.string.joincircle_inputapplyreason);
            applyDialog.setTag(circle);
            if (2 == circlePermission) {
                applyDialog.setTitle(R.string.joincircle_inputapplyreason);
            } else if (3 == circlePermission) {
                applyDialog.setInputHintResource(R.string.pls_inputanhao);
                applyDialog.setTitle(R.string.joincircle_inputanhao);
            } else if (4 == circlePermission) {
                applyDialog.setYesText(null);
                applyDialog.setNoText(null);
                applyDialog.setTitle(R.string.sorry_thecircleshut);
            }

            applyDialog.show();
        }
    }

    /**
     * A member, or anyone for a permission 1 circle, goes straight to the circle's news. Otherwise
     * the circle is left in App.instance.extra and its detail screen opens for
     * REQUEST_ITEM_UPDATE.
     */
    private void enterCircle(Circle circle) {

        if (circle.getIs_in_circle() == 1 || circle.getCircle_permission() == 1) {
            new IntentRouter(NearbyCircleActivity.this).toCircleNews(
                    circle.getCircle_id(), circle.getCircle_name(),
                    String.valueOf(circle.getRoot_circle_id()), 2).start();
        } else {
            App.instance.extra = circle;
            new IntentRouter(NearbyCircleActivity.this).toCircleData(circle.getCircle_id()).startForResult(REQUEST_ITEM_UPDATE);
        }
    }

    /**
     * Posts group_id -1 and the circle id. For permission 2 it adds a reason, and for permission 3
     * an anhao value, both read from reasonEdit. The emptiness check uses the trimmed text but the
     * untrimmed text is sent; empty input shows a hint toast and returns early.
     */
    private void submitJoin(final Circle circle) {
        String url = App.BASE_URL + "/Hyhh/Circles/JoinIntoCircle";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("group_id", "-1"));
        params.add(new BasicNameValuePair("circle_id", String.valueOf(circle
                .getCircle_id())));
        if (circle.getCircle_permission() == 2) {
            if (TextUtils.isEmpty(reasonEdit.getText().toString().trim())) {
                ToastUtils.showTextToast(this,
                        getString(R.string.joincircle_inputapplyreason), Toast.LENGTH_SHORT);
                return;
            }

            params.add(new BasicNameValuePair("reason", reasonEdit.getText()
                    .toString()));
        }
        if (circle.getCircle_permission() == 3) {
            if (TextUtils.isEmpty(reasonEdit.getText().toString().trim())) {
                ToastUtils.showTextToast(this,
                        getString(R.string.joincircle_inputanhao), Toast.LENGTH_SHORT);
                return;
            }

            params.add(new BasicNameValuePair("anhao", reasonEdit.getText()
                    .toString()));
        }

        // Dismissed only after the input checks pass, so a rejected submit leaves the dialog up
        // for another try.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }

        new HttpRequester(this, params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object data, int reqType) {
                try {
                    if (data != null) {
                        JSONObject json = new JSONObject((String) data);
                        final String code = json.getString("code");
                        // Codes "0" and "2427" both count as joined: the list is reloaded and the
                        // result dialog shown. Any other code toasts the reply's msg; a JSON parse
                        // error or a missing field is caught and nothing is shown.
                        if (code != null
                                && (code.equals("0") || code.equals("2427"))) {
                            new HttpRequester(NearbyCircleActivity.this, true,
                                    ApiParams.callingCircleListParams(App.instance.longitude + "", App.instance.latitude + ""),
                                    new ResponseParser(new TypeReference<List<Circle>>() {
                                    }.getType()), responseListener, NearbyCircleActivity.this).request(null);
                            showJoinResult(circle);
                        } else {
                            String msg = json.getString("msg");
                            ToastUtils.showTextToast(NearbyCircleActivity.this, msg,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, this).request(url);
    }

    /**
     * Reuses one infoDialog. Setting is_in_circle to 1 on the passed circle makes onConfirm route
     * it to the news screen. Permission 2 shows a wait-for-review title with only the back button;
     * other permissions offer to enter the circle, with the circle put in the dialog tag.
     */
    private void showJoinResult(final Circle circle) {

        if (infoDialog == null) {
            infoDialog = new YesNoDialog(NearbyCircleActivity.this,
                    getString(R.string.confirm_info), null,
                    new YesNoDialog.OnInputConfirmListener() {

                        @Override
                        public void onConfirm(YesNoDialog host, String content) {

                            // Reads the circle from the dialog tag, not the enclosing parameter,
                            // because the listener is built once on the first call and the dialog
                            // is reused across joins.
                            Circle circle = (Circle) host.getTag();
                            if (circle.getIs_in_circle() == 1
                                    || circle.getCircle_permission() == 1) {
                                new IntentRouter(NearbyCircleActivity.this)
                                        .toCircleNews(circle.getCircle_id(),
                                                circle.getCircle_name(),
                                                String.valueOf(circle
                                                        .getRoot_circle_id()), 2)
                                        .start();
                            } else {
                                App.instance.extra = circle;
                                new IntentRouter(NearbyCircleActivity.this)
                                        .toCircleData(circle.getCircle_id())
                                        .startForResult(REQUEST_ITEM_UPDATE);

                            }

                            if (infoDialog != null && infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }
                        }
                    });
        }
        if (infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        circle.setIs_in_circle(1);
        if (circle.getCircle_permission() == 2) {
            infoDialog.setTitle(R.string.joincircle_waitaudit);
            infoDialog.setNoText(getString(R.string.goback));
            infoDialog.setYesText(null);
            infoDialog.setInputHint(null);
        } else {
            infoDialog.setTitle(R.string.join_circle_suss);
            infoDialog.setNoText(getString(R.string.goback));
            infoDialog.setYesText(getString(R.string.gointo_circle_play));
            infoDialog.setInputHint(null);
            infoDialog.setTag(circle);
        }
        infoDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        inflater = LayoutInflater.from(NearbyCircleActivity.this);
        setTitleTextFromRes(R.string.convene_circle);
        setTitleLeftIcon(R.drawable.title_back, true, this);

        joinedLabel = getResources().getString(R.string.lh_have_jion);
        checkLabel = getResources().getString(R.string.check);
        cancelConveneLabel = getResources().getString(R.string.cancel_convene);
        // Three margins come off before dividing by three, e.g. a 720 px side with 10 px margins
        // gives (720 - 30) / 3 = 230.
        itemImageWidth = (App.instance.getMinScreenSide() - getResources().
                getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;

        circleListView = (XListView) findViewById(R.id.activity_nearby_lv_circles);
        writeButton = (Button) findViewById(R.id.activity_nearby_btn_write);

        writeButton.setOnClickListener(this);
        circleListView.setXListViewListener(this);

        circleListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; onLoadMore is empty.
        circleListView.setPullLoadEnable(false);
        circleListView.setAdapter(circleAdapter);

        // Runs last, after the listener and adapter are attached, as the list's first refresh.
        circleListView.startRefresh();
    }

    private void finishRefresh(int reqType) {
        // Only reqType 0 stops the refresh indicator; responseListener and the cancel callback
        // both pass their reqType here.
        if (reqType == 0) {
            circleListView.stopRefresh();
        }
    }

}
