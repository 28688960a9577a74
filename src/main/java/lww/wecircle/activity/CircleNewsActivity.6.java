package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.GroupMenuAdapter;
import elvoto.adapter.CircleNewsAdapter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.PraiseItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MentionUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.TouchUtils;
import lww.wecircle.view.AddScoreView;
import lww.wecircle.view.DialogBuilder;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.MeetingInviteToast;
import lww.wecircle.view.WriteNewsMenu;
import lww.wecircle.view.XListView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircleNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.OnXListViewListener {
    // 圈子动态
    private XListView newsListView;
    // 画面缓存动态的bean
    private ArrayList<AllNewsItem> newsItems;
    private CircleNewsAdapter newsAdapter;
    private Handler handler19;
    // 圈子标题弟菜单
    private List<CirGroupDataItem> groupItems;
    // 圈子标题菜单adapter
    private GroupMenuAdapter groupMenuAdapter;
    // 上次加载完成的圈子id
    private String accountId;
    Uri photoUri;
    private TextView writeNewsView;
    // 圈子标签
    private TextView cirGroupIndexView;
    private ArrayList<CircleMember> members;
    private PopupWindow inputPopup;
    // 分页参数
    private UrlReqPaginationParam paginationParam;
    //cover图
    private String circlePic;
    private View bottomSmileLayout;
    private FaceRelativeLayout faceLayout;
    private int circlePermission;
    private EditText commentEdit;
    private Gson gson;
    private boolean isFillingText;
    private AllNewsItem coverNewsItem;
    // 当前类型
    private int model = 2;
    // 当前圈子id
    private String circleId = "1";
    // 当前根圈子id
    private String rootId = "0";
    private String rootCircleId = "0";
    // 若rootId不为0的情况下此值有效,true:全部,false当前圈子
    private boolean isRootCircle = false;
    //发送消息否弹框提醒
    private int sendNotice;
    //圈子名称
    private String circleName2;
    //人数
    private String memberCount;
    //是否在当前群组
    private int isInCircle;
    private boolean flagShown;
    DialogBuilder.DialogCallback dialogCallback;
    View.OnClickListener commentButtonListener;
    PopupWindow.OnDismissListener dismissListener;
    private boolean hasLoadedAll;
    View.OnClickListener commentClickListener;
    View.OnClickListener imageClickListener;
    View.OnClickListener headerClickListener;
    View.OnClickListener cirGroupClickListener;
    View.OnClickListener praiseClickListener;
    AdapterView.OnItemClickListener groupItemClickListener;
    AdapterView.OnItemClickListener circleItemClickListener;
    private ArrayList<CircleInfo> circleInfos;

    /**
     * 标题下方的圈子标签，第一次调用时创建
     */
    private void showCirGroupIndex(boolean show) {
        // The label is created and attached to the title layout only once; later calls only switch
        // it between VISIBLE and GONE.
        if (cirGroupIndexView == null) {
            cirGroupIndexView = new TextView(this);
            cirGroupIndexView.setText(R.string.cirgroup_index2);
            cirGroupIndexView.setTextColor(getResources().getColor(R.color.blue1));
            cirGroupIndexView.setTextSize(9.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
            params.addRule(RelativeLayout.BELOW, R.id.mid_title_ll);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A negative top margin of 5 dp pulls the label up under the middle title.
            params.setMargins(0, -CommonUtils2.dpToPx(this, 5.0), 0, 0);
            cirGroupIndexView.setLayoutParams(params);
            layout.addView(cirGroupIndexView);
        }
        cirGroupIndexView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 收花或查看花，成功后打开返回的网页
     */
    private void openFlower(String flowerId, int type) {
        // A null flowerId sends no request and shows no loading indicator.
        if (flowerId != null) {
            String receiveUrl = App.BASE_URL + "/Hyhh/Flower/Recieve_Flower";
            // Type 0 looks at a flower; any other value receives it. The "data" string returned on
            // success is opened as a URL in mWebview with model 1.
            String url = type == 0 ? App.BASE_URL + "/Hyhh/Flower/Look_Flower" : receiveUrl;
            List valuePairs = new ArrayList<>();
            valuePairs.add(new BasicNameValuePair("flower_id", flowerId));
            showLoading(true, R.string.connecting);
            new HttpRequester(this, valuePairs, true, true, new ObjectIntCallback() {
                @Override
                public void onItemEvent(Object object, int code) {
                    CircleNewsActivity.this.showLoading(false, R.string.connecting);
                    if (object != null) {
                        try {
                            JSONObject json = new JSONObject((String) object);
                            String retcode = json.getString("code");
                            String msg = json.getString("msg");
                            if (retcode != null && retcode.equals("0")) {
                                String data = json.getString("data");
                                Intent intent = new Intent(CircleNewsActivity.this, mWebview.class);
                                intent.putExtra("url", data);
                                intent.putExtra("model", 1);
                                CircleNewsActivity.this.startActivity(intent);
                            } else {
                                ToastUtils.showTextToast(CircleNewsActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, this).request(url);
        }
    }

    /**
     * 移除某用户在某圈子里的所有动态
     */
    private void removeUserNews(String userId, String newsCircleId) {
        // Matches are collected first and removed afterwards, because removing from newsItems
        // while iterating it would throw ConcurrentModificationException.
        List<AllNewsItem> removed = new ArrayList<>();
        for (AllNewsItem item : newsItems) {
            // An item is removed only when both user id and circle id match; items with a null
            // user id or circle id are always kept.
            if (item.user_id != null && item.user_id.equals(userId) && item.circle_id != null
                    && item.circle_id.equals(newsCircleId)) {
                removed.add(item);
            }
        }
        newsItems.removeAll(removed);
        newsAdapter.setNewsItems(newsItems);
        // Only news of circle "1" is removed from the local database as well; for other circles
        // only the in-memory list changes.
        if (newsCircleId.equals("1")) {
            DatabaseManager.getInstance().deleteUserNews(1, userId);
        }
    }

    /**
     * 删除动态，非本人的动态走管理员删除接口
     */
    private void deleteNews(AllNewsItem newsItem) {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/News/DeleteNews";
        List valuePairs = new ArrayList<>();
        // News by another user goes to the manager delete endpoint, which also needs the circle
        // id; the user's own news needs only the news id.
        if (!newsItem.user_id.equals(UserInfo.getInstance().user_id)) {
            url = App.BASE_URL + "/Hyhh/News/MamagerDeleteNew";
            valuePairs.add(new BasicNameValuePair("circle_id", newsItem.circle_id));
        }
        String newsId = newsItem.nid;
        valuePairs.add(new BasicNameValuePair("news_id", newsId));
        new HttpRequester(this, valuePairs, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object object, int code) {
                CircleNewsActivity.this.showLoading(false, R.string.connecting);
                if (object != null) {
                    try {
                        JSONObject json = new JSONObject((String) object);
                        String retcode = json.getString("code");
                        if (retcode != null && retcode.equals("0")) {
                            // The item is removed from the list and the local database only after
                            // the server returns code "0".
                            CircleNewsActivity.this.newsItems.remove(newsItem);
                            CircleNewsActivity.this.newsAdapter.setNewsItems(CircleNewsActivity.this.newsItems);
                            DatabaseManager.getInstance().deleteNews(newsId);
                            ToastUtils.showTextToast(CircleNewsActivity.this, R.string.delete_news_suss, Toast.LENGTH_SHORT);
                        } else {
                            String msg = json.getString("msg");
                            ToastUtils.showTextToast(CircleNewsActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url);
    }

    /**
     * 选中标题菜单中的圈子，并清除其未读数
     */
    private void selectGroupItem(String groupCircleId, String circleName) {
        for (CirGroupDataItem item : groupItems) {
            // An item matches only when both the circle id and the circle name are equal, so two
            // entries with the same id but different names are told apart.
            if (groupCircleId.equals(item.getCircle_id()) && circleName.equals(item.getCircle_name())) {
                item.setTag(1);
                // Integer.MAX_VALUE in the unread count is kept as is when the item is selected;
                // every other count is reset to 0. Non-matching items get tag 0, so at most the
                // items matching both id and name carry tag 1.
                if (Integer.MAX_VALUE != item.getUnread_new_count()) {
                    item.setUnread_new_count(0);
                }
                continue;
            }
            item.setTag(0);
        }
        groupMenuAdapter.setItems(groupItems);
    }

    /**
     * 动态点赞
     */
    private void praiseNews(final AllNewsItem allNewsItem) {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/News/Zan";
        List valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("news_id", allNewsItem.nid));
        new HttpRequester(this, valuePairs, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object object, int code) {
                CircleNewsActivity.this.showLoading(false, R.string.connecting);
                if (object != null) {
                    try {
                        JSONObject json = new JSONObject((String) object);
                        String retcode = json.getString("code");
                        if (retcode != null && retcode.equals("0")) {
                            String dataArray = json.getString("data");
                            JSONObject jsonObject = new JSONObject(dataArray);
                            int has_zan = jsonObject.getInt("has_zan");
                            jsonObject.getInt("zan_num");
                            String zan_list = jsonObject.getString("zan_list");
                            JSONArray menuListArray = new JSONArray(zan_list);
                            // Every list entry with the same nid is updated, and its praise count
                            // is taken from the returned list length rather than from zan_num.
                            for (int i = 0; i < newsItems.size(); i++) {
                                if (newsItems.get(i).nid.equals(allNewsItem.nid)) {
                                    newsItems.get(i).praise_mun = menuListArray.length();
                                    newsItems.get(i).is_praise = has_zan;
                                    // The praise list is cleared and rebuilt from the server's
                                    // list, so the local entries always end up matching the
                                    // server.
                                    newsItems.get(i).praise_list.clear();
                                    for (int j = 0; j < menuListArray.length(); j++) {
                                        newsItems.get(i).praise_list.add(new PraiseItem(menuListArray.getJSONObject(j).getString("user_id"),
                                                menuListArray.getJSONObject(j).getString("nick_name"),
                                                menuListArray.getJSONObject(j).getString("avatar")));
                                    }
                                }
                            }
                            newsAdapter.setNewsItems(newsItems);
                        } else {
                            String msg = json.getString("msg");
                            ToastUtils.showTextToast(CircleNewsActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url);
    }

    private void showMeetingTip(String message) {
        MeetingInviteToast tipView = (MeetingInviteToast) findViewById(R.id.news_videomeeting_topv);
        // The tip is square, one sixth of the screen width on each side, e.g. 180 px on a 1080 px
        // screen.
        int size = App.getInstance().getScreenWidth() / 6;
        // x is 50 dp minus 4/15 of the screen height. For example, with 50 dp = 150 px and a
        // height of 1920, x = 150 - 512 = -362, which places the tip to the left of its origin.
        int x = CommonUtils2.dpToPx(this, 50.0) - App.getInstance().getScreenHeight() * 4 / 15;
        int y = CommonUtils2.dpToPx(this, 50.0);
        tipView.setMessage(message).setLayout(size, size, x, y).show();
    }

    /**
     * 上传圈子封面图
     */
    private void uploadCircleCover(String coverCircleId, String image) {
        showLoading(true, R.string.upload_circle_imagebg);
        String url = App.BASE_URL + "/Hyhh/Circles/UploadCircleFrontcover";
        List valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("circle_id", coverCircleId));
        valuePairs.add(new BasicNameValuePair("image", image));
        new HttpRequester(this, valuePairs, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object object, int code) {
                CircleNewsActivity.this.showLoading(false, R.string.upload_circle_imagebg);
                if (object != null) {
                    try {
                        JSONObject json = new JSONObject((String) object);
                        String retcode = json.getString("code");
                        if (retcode != null && retcode.equals("0")) {
                            // The returned URL becomes both the circle cover and the cover item's
                            // image before the cover view is redrawn.
                            CircleNewsActivity.this.circlePic = CircleNewsActivity.this.coverNewsItem.signnature_image_url = json.getString("data");
                            CircleNewsActivity.this.updateNewsCover(CircleNewsActivity.this.coverNewsItem);
                        } else {
                            ToastUtils.showTextToast(CircleNewsActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url);
    }

    private void showAddScore(int score) {
        AddScoreView scoreView = (AddScoreView) findViewById(R.id.add_score);
        // The score view is a square of screen width minus 61 dp. Its left is centred minus 27 dp,
        // and its top is half the screen height.
        int width = App.getInstance().getScreenWidth() - CommonUtils2.dpToPx(this, 61.0);
        int top = App.getInstance().getScreenHeight() / 2;
        int left = App.getInstance().getScreenWidth() / 2 - CommonUtils2.dpToPx(this, 27.0);
        scoreView.setScore(score).setLayout(width, width, top, left).show();
    }

    private void updateSquareMode(String currentCircleId) {
        if (currentCircleId.equals(App.SQUARE_CIRCLE_ID)) {
            newsAdapter.setSquareMode(true);
        } else {
            newsAdapter.setSquareMode(false);
        }
    }

    /**
     * 举报动态，同一用户对同一条动态只能举报一次
     */
    private void reportNews(String newsId, String reportedUserId) {
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/ReportUser/ReportNews";
        List valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("news_id", newsId));
        valuePairs.add(new BasicNameValuePair("reported_user_id", reportedUserId));
        SharedPreferences prefs = ((App) getApplication()).getUserPreferences();
        // The report key joins the stored user id, the news id and the reported user id, e.g.
        // "42-1001-7". A missing stored id gives "null-1001-7", so reports made while no id is
        // stored share one key namespace.
        String reportKey = prefs.getString("id", null) + "-" + newsId + "-" + reportedUserId;
        // A report is sent only when no marker is stored under the key; the marker is written only
        // after the server answers code "0", so a failed report can be retried.
        if (prefs.getString(reportKey, null) == null) {
            new HttpRequester(this, valuePairs, true, true, new ObjectIntCallback() {
                @Override
                public void onItemEvent(Object object, int code) {
                    CircleNewsActivity.this.showLoading(false, R.string.connecting);
                    if (object != null) {
                        try {
                            JSONObject json = new JSONObject((String) object);
                            String retcode = json.getString("code");
                            if (retcode != null && retcode.equals("0")) {
                                ToastUtils.showTextToast(CircleNewsActivity.this, R.string.report_suss, Toast.LENGTH_SHORT);
                                prefs.edit().putString(reportKey, "isReported").commit();
                            } else {
                                String msg = json.getString("msg");
                                ToastUtils.showTextToast(CircleNewsActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, this).request(url);
        } else {
            // The loading indicator was turned on before the duplicate check, so it must be turned
            // off here as well, or it would stay on with no request in flight.
            showLoading(false, R.string.connecting);
            ToastUtils.showTextToast(this, getString(R.string.repeat_to_report), Toast.LENGTH_LONG);
        }
    }

    /**
     * 上传个人封面图
     */
    private void uploadPersonCover(String image) {
        showLoading(true, R.string.upload_person_imagebg);
        String url = App.BASE_URL + "/Hyhh/Circles/UploadUserFrontCover";
        List valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("image", image));
        new HttpRequester(this, valuePairs, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object object, int code) {
                CircleNewsActivity.this.showLoading(false, R.string.upload_person_imagebg);
                if (object != null) {
                    try {
                        JSONObject json = new JSONObject((String) object);
                        String retcode = json.getString("code");
                        if (retcode != null && retcode.equals("0")) {
                            CircleNewsActivity.this.coverNewsItem.signnature_image_url = json.getString("data");
                            // The new background is written to UserInfo and saved in the settings
                            // only in model 1; in other models only the cover item changes.
                            if (CircleNewsActivity.this.model == 1) {
                                UserInfo.getInstance().persion_bg_url = json.getString("data");
                                AppLog.debug("CircleNewsActivity",
                                        " UserInfo.getInstance().persion_bg_url="
                                        + UserInfo.getInstance().persion_bg_url);
                                ((App) CircleNewsActivity.this.getApplication())
                                        .saveSetting("persion_bg_url", UserInfo.getInstance().persion_bg_url);
                            }
                            CircleNewsActivity.this.updateNewsCover(CircleNewsActivity.this.coverNewsItem);
                        } else {
                            ToastUtils.showTextToast(CircleNewsActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url);
    }

    /**
     * 是否为页面固定控件的id
     */
    private boolean isFixedViewId(int id) {
        boolean found = false;
        int[] ids = {R.id.write_news, R.id.look_largeimage,
                R.id.titleleft, R.id.titleright,
                R.id.networknotice, R.id.to_cirgroup_ll,
                R.id.to_relative_cir_ll, R.id.titletext,
                R.id.main_top_menu_ll};
        // Returns true only when id equals one of the fixed ids listed here.
        for (int fixedId : ids) {
            if (fixedId == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean isViewVisible(int id) {
        return findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void setWriteNewsVisibility(int visibility) {
        View writeNews = findViewById(R.id.write_news);
        if (writeNews != null) {
            View smileBottomll = findViewById(R.id.bottom_smilerl);
            // While the emoji panel is open, a request to show the write button hides it instead,
            // so the two never appear together.
            if (smileBottomll != null && smileBottomll.getVisibility() == View.VISIBLE && visibility == View.VISIBLE) {
                writeNews.setVisibility(View.GONE);
            } else {
                writeNews.setVisibility(visibility);
            }
        }
    }

    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("circle_id", circleId);
        intent.putExtra("root_circle_id", rootCircleId);
        setResult(resultCode, intent);
        finish();
    }

    private void onLoadComplete(int what) {
        if (what == 0) {
            showLoading(false, -1);
            newsListView.stopRefresh();
            newsListView.stopLoadMore();
            paginationParam.setIsloading(false);

            if (paginationParam.isHasmore()) {
                newsListView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
            } else {
                newsListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
            }

            // accountId records the circle whose load last finished; scrolling happens only on the
            // first completed load after the circle changes, not on every refresh or page.
            if (!circleId.equals(accountId)) {
                accountId = circleId;
                scrollToNewsItem();
            }
        }
    }

    /**
     * 底部栏的发动态按钮，第一次调用时创建
     */
    private void addWriteNewsButton() {
        // The first call creates and attaches the button; later calls only show the bottom bar
        // again.
        if (writeNewsView == null) {
            writeNewsView = new TextView(this);
            writeNewsView.setId(R.id.write_news);
            writeNewsView.setOnClickListener(this);
            writeNewsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.write_news_s, 0, 0);
            writeNewsView.setGravity(Gravity.CENTER);
            addBottomView(writeNewsView, R.id.basebottom);
        } else {
            setBottomVisibility(View.VISIBLE);
        }
    }

    private void ensureAddScoreView() {
        View scoreView = findViewById(R.id.add_score);
        ViewGroup group = (ViewGroup) findViewById(R.id.base);
        // The score view is added once, hidden, to the base layout; showAddScore relies on finding
        // it by id.
        if (scoreView == null) {
            View newView = new AddScoreView(this);
            newView.setId(R.id.add_score);
            newView.setVisibility(View.GONE);
            group.addView(newView);
        }
    }

    private void ensureMeetingTipView() {
        View tipView = findViewById(R.id.news_videomeeting_topv);
        ViewGroup group = (ViewGroup) getContentRoot();
        // The meeting tip is added once to the content root, and the title is passed to it as its
        // front view.
        if (tipView == null) {
            View newView = new MeetingInviteToast(this);
            newView.setId(R.id.news_videomeeting_topv);
            newView.setVisibility(View.GONE);
            ((MeetingInviteToast) newView).setFrontView(findViewById(R.id.title));
            group.addView(newView);
        }
    }

    @Override
    protected void initTitleListener() {
        setTitleClickListener(this);
    }

    @Override
    protected void setTitleBar(int leftIcon, int titleText, int rightIcon, int rightText, int titleBackground,
                               boolean rightVisible, View.OnClickListener listener) {
        // In the SERVICE_ID_A circle, when it is not shown as a root "all" view, the right title
        // button is always hidden whatever the caller asks.
        if (circleId.equals(App.SERVICE_ID_A) && !isRootCircle) {
            super.setTitleBar(leftIcon, titleText, rightIcon, rightText, titleBackground, false, listener);
        } else {
            super.setTitleBar(leftIcon, titleText, rightIcon, rightText, titleBackground, rightVisible, listener);
        }
    }

    public void startWriteNews(String circleId, WriteNewsMenu.NewsType newsType) {

        // Writing is blocked during a page load. A user who is not in the circle (isInCircle other
        // than 1) is sent to join it instead of opening the editor.
        if (paginationParam.isIsloading())
            return;

        if (isInCircle != 1) {
            joinCircleGroup(-1, circleId);
            return;
        }
        Intent intent = new Intent(this, WriteNewsActivity.class);
        // Circle "1" opens the editor in model 1; every other circle uses model 2.
        if (circleId.equals("1")) {
            intent.putExtra("model", 1);
        } else {
            intent.putExtra("model", 2);
        }
        intent.putExtra("NewsType", newsType);
        intent.putExtra("circle_id", circleId);
        intent.putExtra("send_notice", sendNotice);
        intent.putExtra("circle_permission", circlePermission);
        intent.putExtra("member_count", memberCount);
        intent.putExtra("circle_name", circleName2);
        // The circle list and root data are passed only for a non-zero root shown as "all", and
        // only when circleInfos holds at least one circle.
        if (!"0".equals(rootId) && isRootCircle && circleInfos != null && circleInfos.size() > 0) {
            intent.putExtra("circles", circleInfos);
            intent.putExtra("root_circle_id", rootCircleId);
            intent.putExtra("isAll", isRootCircle);
            intent.putExtra("has_load_all", hasLoadedAll);
            intent.putExtra("root_id", rootId);
        }
        // Request code 100 identifies the write-news result when this activity receives it back.
        startActivityForResult(intent, 100);
    }

    /**
     * 确认后执行：1 删除动态，2 举报动态，3 加入圈子
     */
    public void showNewsActions(final AllNewsItem newsItem, final int which, int messageId) {
        DialogHelper.getInstance().showConfirmDialog(this, getString(messageId), new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (which == 1) {
                    deleteNews(newsItem);
                } else if (which == 2) {
                    reportNews(newsItem.nid, newsItem.user_id);
                } else if (which == 3) {
                    joinCircleGroup(-1, circleId);
                }
                // The input popup is dismissed after any confirmed action, including values of
                // which other than 1 to 3.
                dismissPopup(inputPopup);
            }

            @Override
            public void onCancel() {}
        });
    }

    @Override
    public void onRequestFinished(int... codes) {
        super.onRequestFinished(codes);
        // Only a finished request whose second code is 0 clears the loading flag. paginationParam
        // may still be null when a request finishes early, so it is checked first.
        if (codes[1] == 0 && paginationParam != null) {
            paginationParam.setIsloading(false);
            onLoadComplete(0);
        }
    }

    @Override
    public void onRefresh() {

        // A refresh is dropped while any load is in progress, so refresh and load-more never run
        // loadCircleNews at the same time.
        if (paginationParam.isIsloading())
            return;

        paginationParam.setIsloading(true);
        // A refresh starts again from page 1 and assumes more pages exist until a load says
        // otherwise.
        paginationParam.setHasmore(true);
        paginationParam.setCurrentpage(1);
        if (model == 1) {}
        loadCircleNews(circleId, paginationParam, flagShown);
    }

    @Override
    protected void setTitleBarText(int titleText, int rightIcon, boolean rightVisible, View.OnClickListener listener) {
        // Same rule as setTitleBar: the right title button is hidden for SERVICE_ID_A unless it is
        // shown as a root circle.
        if (circleId.equals(App.SERVICE_ID_A) && !isRootCircle) {
            super.setTitleBarText(titleText, rightIcon, false, listener);
        } else {
            super.setTitleBarText(titleText, rightIcon, rightVisible, listener);
        }
    }

    @Override
    public void onLoadMore() {
        // The load-more runs after a 200 ms delay. The loading flag is checked inside the
        // Runnable, not before posting, so the check sees the state at run time.
        handler19.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (paginationParam.isIsloading())
                    return;

                paginationParam.setIsloading(true);
                // With nothing left to load, the flag is cleared and the list is finished through
                // onLoadComplete, so the footer stops its spinner and shows the finished hint.
                if (!paginationParam.isHasmore()) {
                    newsListView.getXListViewFooter()
                            .setmHintViewText(R.string.loaded_finish);
                    paginationParam.setIsloading(false);
                    onLoadComplete(0);
                    return;
                }
                if (model == 1) {}
                loadCircleNews(circleId, paginationParam, false);
            }
        }, 200L);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled. The event is always passed on to super, so tapping outside
        // collapses the comment area without consuming the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View smileView = findViewById(R.id.bq);
            // 点在表情按钮、输入框和表情面板之外时收起评论区
            if (!TouchUtils.isTouchInView(smileView, event) && !TouchUtils.isTouchInView(commentEdit, event)
                    && !TouchUtils.isTouchInView(faceLayout, event)) {
                bottomSmileLayout.setVisibility(View.GONE);
                setBottomVisibility(View.VISIBLE);
                newsAdapter.setCollapsed(true);
            }
            // The emoji button's tag is set to 2 on every touch-up, including touches inside the
            // input area.
            smileView.setTag(Integer.valueOf(2));
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 恢复保存的评论草稿及其中 @ 的成员
     */
    public void restoreCommentDraft(String key) {
        // isFillingText stays true while the draft is inserted, so text-change handling can tell
        // programmatic filling apart from typing.
        isFillingText = true;
        String text = ((App) getApplication()).getCommentTextPreferences().getString(key, "");
        String membersJson = ((App) getApplication()).getCommentMemberPreferences().getString(key, "");
        // The old members are cleared first, so an empty saved member list leaves no @ mentions
        // from a previous draft.
        members.clear();
        commentEdit.getText().clear();
        if (!membersJson.equals("")) {
            members = gson.fromJson(membersJson, new TypeToken<List<CircleMember>>() {}.getType());
        }
        // The text is formatted for face icons before it is inserted, and mentions are highlighted
        // after the members have been restored.
        commentEdit.getText().insert(0, TextFormatter.getInstance().formatFaceText(this, text, 1));
        MentionUtils.highlightMentions(this, commentEdit, members);
        isFillingText = false;
    }
}
