/*
 * Renders a circle news feed in a ListView. Each item's numeric type picks one of several row
 * layouts, and row views are reused through holder objects stored in view tags. Click handlers
 * read the bound AllNewsItem or ReviewListItem back from those tags and either open another screen
 * or send a request (grab a red packet, allow forwarding, delete a comment). Request callbacks
 * change the item and call notifyDataSetChanged so getView redraws it. The adapter also listens to
 * scrolling and, with a touch listener that records drag direction, slides a top menu and a write
 * button in and out, each after a 300 ms gap since its last toggle.
 */
package elvoto.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.ChatActivity;
import lww.wecircle.activity.CirGroupManagerActivity;
import lww.wecircle.activity.CircleUseActivity;
import lww.wecircle.activity.CircleDataActivity;
import lww.wecircle.activity.CircleGroupIdentityActivity;
import lww.wecircle.activity.CircleMemberInfoActivity;
import lww.wecircle.activity.CircleNewsActivity;
import lww.wecircle.activity.EditSchoolInfoActivity;
import lww.wecircle.activity.FriendInfoActivity;
import lww.wecircle.activity.GroupChatActivity;
import lww.wecircle.activity.HotNewsActivity;
import lww.wecircle.activity.LookLargeImageActivity;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.activity.NewsListActivity;
import lww.wecircle.activity.PersionInfoActivity;
import lww.wecircle.activity.mWebview;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.datamodel.PayTypeForUse;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BitmapUtils;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.SystemBarUtils;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.AnyClickableSpanTextView;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.CollapsibleTextView;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.ShareMenu;
import lww.wecircle.view.StrokeTextView;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;
import lww.wecircle.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Row data lives only in newsItems. The other fields are display switches set by callers (mode,
 * sourceType, circleId and so on) or state for the scroll-driven animations. Almost every listener
 * depends on getView having put the right object into the clicked view's tag. Any change to what
 * getView tags must be matched in the listener that reads it.
 */
public class CircleNewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * getItemViewType returns each item's type unchanged, and ListView requires that value to lie
     * between 0 and getViewTypeCount() minus one. Every item type must therefore be below 12;
     * getView itself lays out types 0, 1, 3, 4, 5, 7, 8, 9 and 10.
     */
    private final static int VIEW_TYPE_COUNT = 12;
    /**
     * Built from the dateformat6 string resource in both constructors and used only to print the
     * end time of vote posts.
     */
    private final SimpleDateFormat dateFormat;
    private final int spanCount = 3;
    /**
     * The praise row in getView lists at most eight names. Nicknames are cut to six characters on
     * screens whose shorter side is 640 pixels or less, and to ten otherwise; these constants hold
     * the same numbers.
     */
    private final int maxPraiseNames = 8;
    private final int shortNickLength = 6;
    private final int longNickLength = 10;
    /**
     * Set only by the long constructor. The 50 dp value is subtracted from the screen's shorter
     * side to size red packet, vote and question cards, and the 12 dp value insets the red packet
     * icon inside its card.
     */
    private int horizontalPadding;
    private int smallPadding;
    /**
     * Intrinsic size of the slogan_bg drawable, read as width at index 0 and height at index 1 so
     * question cards keep the drawable's aspect ratio.
     */
    private int[] sloganSize;

    private BaseActivity activity;
    private XListView listView;
    private LayoutInflater inflater;
    /**
     * The live list shown by the adapter. getCount, getItem and getItemViewType all index it
     * directly, so a caller that edits it must then call notifyDataSetChanged.
     */
    private List<AllNewsItem> newsItems;
    private ArrayList<FindCircleData> findCircles;
    /**
     * Selects screen-specific behavior. Mode 4 hides the row menu icon and sends chat taps to the
     * news action menu, and mode 7 lets the school info button open the editor. Mode 9 takes a
     * reduced header path, and the newcomer row picks its buttons per mode.
     */
    private int mode = 1;
    /**
     * When 0, every news row shows which circle it came from; any other value hides that line
     * unless hideIdentity is set.
     */
    private int sourceType = 0;
    private View.OnClickListener circleListener;
    /**
     * Compared with each item's circle_id to decide whether a head tap opens the group identity
     * screen and how the top divider is drawn. rootCircleId is passed along to that same identity
     * screen.
     */
    private String circleId;
    private String rootCircleId;
    private View.OnClickListener emptyClickListener;
    private boolean showAction = false;
    /**
     * topBarEnabled turns the top menu animation on. topBarShown and lastTopToggleTime remember
     * the last requested state and when it was requested, for the 300 ms gap checked in the scroll
     * callbacks.
     */
    private boolean topBarEnabled = false;
    private boolean topBarShown = true;
    private long lastTopToggleTime;
    private View topMenuView;
    /**
     * Height of the activity's title view, captured once in the constructor and used as one end of
     * the top menu's vertical slide.
     */
    private int titleHeight = 0;

    /**
     * popupDialog is the comment copy/delete menu; keeping it lets a second long press or a menu
     * action dismiss it. deleteDialog is kept so its own yes button can close it.
     */
    private Dialog popupDialog;
    private Dialog deleteDialog;
    /**
     * The most recent share menu, exposed through getShareMenu so the activity can reach it after
     * it is shown.
     */
    private ShareMenu shareMenu;

    /**
     * Built only when the activity has a top_menu view; animateTopBar checks them for null before
     * starting.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    /**
     * Looked up lazily by animateWriteButton. writeUpAnimator and writeDownAnimator stay null
     * until 500 ms after that first lookup.
     */
    private View writeNewsButton;
    ObjectAnimator writeUpAnimator;
    ObjectAnimator writeDownAnimator;
    /**
     * spacingPx and writeButtonHeight start at 0 and are filled once, when the write button
     * animators are first built.
     */
    private int spacingPx = 0;
    private long lastWriteToggleTime;
    private boolean writeButtonShown = true;
    /**
     * scrollingDown is written by the list's touch listener from finger movement. scrollState
     * mirrors the last state passed to onScrollStateChanged, so onScroll can act only while the
     * list is idle.
     */
    private boolean scrollingDown;
    private int scrollState;
    private int writeButtonHeight = 0;
    /**
     * When true, getView hides the top divider of the first row and, for items of the current
     * circle, of the second row.
     */
    private boolean firstItemHidden = false;
    /**
     * Forwarded unchanged as the send_notice extra to the circle app screen and the news detail
     * screen.
     */
    private int sendNoticeFlag = 2;
    private int displayMode = 1;
    private boolean hideIdentity = false;
    /**
     * getView sets this to true whenever it binds a pinned item. Nothing in this class sets it
     * back to false; that is left to callers of setVisibleFlag.
     */
    private boolean visibleFlag = false;

    /**
     * Supplied through the long constructor and attached to views in getView. A null listener
     * leaves its view with no click handler; menuIcon also stays hidden when moreClickListener is
     * null.
     */
    View.OnClickListener backgroundClickListener;
    View.OnClickListener headClickListener;
    View.OnClickListener rowClickListener;
    View.OnClickListener sourceClickListener;
    View.OnClickListener noticeConfirmListener;
    View.OnClickListener moreClickListener;
    View.OnClickListener memberCountClickListener;
    View.OnClickListener flowerClickListener;
    View.OnClickListener praiseClickListener;
    View.OnClickListener commentClickListener;
    View.OnClickListener relateClickListener;
    View.OnClickListener reviewItemClickListener;
    View.OnClickListener welcomeClickListener;
    View.OnLongClickListener headLongClickListener;
    /**
     * Created on the thread that builds the adapter and bound to its looper. getView hands code
     * 120 to AllNewsItem.start, together with this handler and 15000 ms, while a grab animation
     * runs. When message 120 arrives, every item's animation state is set to 2 and the list
     * redraws, so each grab button is stopped and enabled again. A poor network toast is then
     * shown; other message codes are ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 120:
                    for (AllNewsItem item : newsItems) {
                        item.setIs_ani_palying(2);
                    }
                    notifyDataSetChanged();
                    ToastUtils.showToast(activity, R.string.notgoodnetwork, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A grab request is sent for an unopened packet (status "0"), or for a fixed-amount packet
     * whose status is "-1". Any other state, including a packet the user already opened, opens the
     * news detail instead. Setting the animation state to 1 before the redraw makes getView start
     * the animation and disable the button until grabHongbao or the handler sets it to 2.
     */
    View.OnClickListener grabHongbaoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final AllNewsItem item = (AllNewsItem) v.getTag();
            if (item.getPacket_status().equals("0") || ("-1".equals(item.getPacket_status()) && item.getPacket_type().equals(PayTypeForUse.PayTypeForName.DEE_Type.getValue()))) {
                grabHongbao(item);
                item.setIs_ani_palying(1);
                notifyDataSetChanged();
            } else {
                openNews(item, v);
            }
        }
    };

    /**
     * Bound to each review row's avatar. The ReviewListItem comes from the avatar's parent, which
     * getView tags. The news item comes from the time view in that same parent, which getView tags
     * with the AllNewsItem; both tags must stay in place for this lookup. When the activity's
     * checkNotInCircle reports true for the clicked id, nothing happens.
     */
    View.OnClickListener reviewerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(activity instanceof CircleNewsActivity){
                if(((CircleNewsActivity)activity).checkNotInCircle(v.getId()))return;
            }
            ReviewListItem reviewItem = (ReviewListItem) ((View) v.getParent()).getTag();
            View timeView = ((View) v.getParent()).findViewById(R.id.time);
            AllNewsItem item = (AllNewsItem) timeView.getTag();
            // An anonymous post also hides its author's own comments, so tapping the author's
            // avatar under it does nothing.
            if(item.user_id.equals(reviewItem.from_userid) && "1".equals(item.getIs_anonymous())){//发表人匿名消息都不能查看,包含发表人评论
                return;
            }
            // Routing depends on the post's circle. For circle "0", the current user goes to their
            // own profile and others to a friend profile. In any other circle, the reviewer opens
            // the circle member screen, except in circle "1": there the current user gets the
            // friends circle list (model 1) and others their own news list (model 2).
            if (!"0".equals(item.circle_id)) {
                if (reviewItem.from_userid.equals(UserInfo.getInstance().user_id)) {
                    if (item.circle_id != null && !item.circle_id.equals("1")) {
                        Intent it = new Intent(activity, CircleMemberInfoActivity.class);
                        it.putExtra("circle_id", item.circle_id);
                        it.putExtra("circle_name", item.circle_name);
                        it.putExtra("user_id", reviewItem.from_userid);
                        activity.startActivity(it);
                    } else {
                        Intent it = new Intent(activity, NewsListActivity.class);
                        it.putExtra("name", activity.getString(R.string.haoyou_q));
                        it.putExtra("model", 1);
                        it.putExtra("member_count", item.circle_member_count);
                        activity.startActivity(it);
                    }
                } else if (!"1".equals(item.circle_id)) {
                    Intent it = new Intent(activity, CircleMemberInfoActivity.class);
                    it.putExtra("circle_id", item.circle_id);
                    it.putExtra("circle_name", item.circle_name);
                    it.putExtra("user_id", reviewItem.from_userid);
                    activity.startActivity(it);
                } else {
                    Intent it = new Intent(activity, NewsListActivity.class);
                    it.putExtra("name", reviewItem.from_user_nick_name);
                    it.putExtra("user_id", reviewItem.from_userid);
                    it.putExtra("model", 2);
                    activity.startActivity(it);
                }
            } else {
                if (reviewItem.from_userid.equals(UserInfo.getInstance().user_id)) {
                    activity.startActivityOf(PersionInfoActivity.class);
                } else {
                    final Intent i = new Intent(activity, FriendInfoActivity.class);
                    i.putExtra("user_id", reviewItem.from_userid);
                    i.putExtra("from_circle_id", item.circle_id);
                    i.putExtra("from_circle_name", item.circle_name);
                    activity.startActivity(i);
                }

            }
        }
    };

    /**
     * Opens the detail of the AllNewsItem tagged on the clicked view; getView uses it for content
     * text, the check-all link, notice buttons and anonymous avatars.
     */
    View.OnClickListener openNewsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AllNewsItem item = (AllNewsItem) v.getTag();
            openNews(item, v);
        }
    };

    /**
     * Attached to the header's circle_app view. v.findViewById(R.id.circle_app) returns v itself,
     * because View.findViewById matches the view's own id first, and its tag is the header item.
     * The send_news extra is added only when the host is CircleNewsActivity.
     */
    public View.OnClickListener openCircleAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View appView = v.findViewById(R.id.circle_app);
            AllNewsItem item = (AllNewsItem) appView.getTag();
            Intent it = new Intent(activity, CircleUseActivity.class);
            it.putExtra("circle_id", item.circle_id);
            it.putExtra("circle_name", item.circle_name);
            it.putExtra("signnature_image_url", item.signnature_image_url);
            it.putExtra("circle_permission", item.circle_permission);
            it.putExtra("circle_card_name", item.name);
            it.putExtra("circle_card_avatar", item.head_image_url);
            it.putExtra("member_count", item.member_count);
            it.putExtra("send_notice", sendNoticeFlag);
            if (activity instanceof CircleNewsActivity) {
                it.putExtra("send_news", ((CircleNewsActivity) activity).getCircleIdentity());
            }
            activity.startActivity(it);
        }
    };


    /**
     * can_zhuan 1 opens the share menu at once. With 2, the post's author gets a dialog with two
     * buttons: one forwards just this once, the other changes the post's setting. Each button is
     * given the retransmit view v, which the button listeners read back. Anyone else, and any
     * other value, gets the not-allowed toast.
     */
    private View.OnClickListener retransmitListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(activity instanceof CircleNewsActivity){
                if(((CircleNewsActivity)activity).checkNotInCircle(v.getId()))return;
            }
            final AllNewsItem item = (AllNewsItem) v.getTag();
            if (item.can_zhuan == 1) {
                showShareMenu(v);
            } else if (item.can_zhuan == 2 && UserInfo.getInstance().user_id.equals(item.user_id)) {//创始人可设置是否允许转发
                // The dialog's own confirm button only dismisses it; the two extra buttons added
                // below do the work.
                final YesNoDialog changeRetransmitDialog = new YesNoDialog(activity,
                        activity.getResources().getString(R.string.set_canzhuanfa_notice), "", new YesNoDialog.OnInputConfirmListener() {

                    @Override
                    public void onConfirm(YesNoDialog dialog, String text) {
                        dialog.dismiss();

                    }
                });
                changeRetransmitDialog.setSingleButtonText(activity.getResources().getString(R.string.cancel));
                changeRetransmitDialog.setMessageTextColor(activity.getResources().getColor(R.color.black));
                changeRetransmitDialog.addButton(R.id.allow_this_zhuanfa, activity.getResources().getString(R.string.allowthiszhuanfa), Color.parseColor("#34a0fb"), 15, 0, 15, 0, 6, 1, v, retransmitConfirmListener)
                        .addButton(R.id.change_zhuanfa, activity.getResources().getString(R.string.set_canzhuanfa), Color.parseColor("#34a0fb"), 15, 0, 15, 0, 19, 1, v, changeRetransmitListener).show();
            } else {
                ToastUtils.showToast(activity, R.string.not_retransmission, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Expects the clicked button's tag to be the YesNoDialog, and the dialog's tag to be the
     * retransmit view handed to addButton. The share menu is anchored on that view, which still
     * carries the news item.
     */
    private View.OnClickListener retransmitConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            YesNoDialog allowThisZhuanfaDialog = (YesNoDialog) v.getTag();
            View view = (View) allowThisZhuanfaDialog.getTag();
            allowThisZhuanfaDialog.dismiss();
            showShareMenu(view);
        }
    };

    /**
     * Follows the same tag chain as the listener above, one step further, to reach the news item.
     * A second confirmation dialog carries the item in its own tag. Only its yes button calls
     * retransmitNews, which makes the post forwardable on success.
     */
    private View.OnClickListener changeRetransmitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final YesNoDialog dialog = (YesNoDialog) v.getTag();
            final AllNewsItem item = (AllNewsItem) ((View) dialog.getTag()).getTag();
            dialog.dismiss();

            YesNoDialog changeRetransmitDialog = new YesNoDialog(activity, 0);
            changeRetransmitDialog.setInputMaxHeight(0);
            changeRetransmitDialog.setTitleVisible(false);
            changeRetransmitDialog.setMessage(activity.getResources().getString(R.string.set_canzhuanfa_notice2))
                    .setTag(item).setMessageTextColor(activity.getResources().getColor(R.color.black)).setYesListener(new YesNoDialog.OnInputConfirmListener() {
                @Override
                public void onConfirm(YesNoDialog d, String tag) {
                    d.dismiss();
                    AllNewsItem item = (AllNewsItem) d.getTag();
                    retransmitNews(item);
                }
            }).show();
        }
    };

    /**
     * Handles a tap on the forwarded-from line. A member of the source circle, or a source with
     * permission "1", goes to that circle's news unless its id is "0". Otherwise circle "1" opens
     * the original poster's friend profile. Any other circle opens its data page for result 400,
     * with the item stashed through setExtraData.
     */
    private View.OnClickListener fromCircleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AllNewsItem item = (AllNewsItem) v.getTag();
            if (item.getFrom_is_in_circle() == 1 || "1".equals(item.getFrom_circle_permission())) {
                if (!item.from_circle_id.equals("0")) {
                    new IntentRouter(activity).toCircleNews(item.from_circle_id, item.from_circle_name, "0", 2).start();
                }
            } else {
                if (item.from_circle_id.equals("1")) {
                    new IntentRouter(activity).toFriendInfo(item.from_user_id, item.circle_id, item.circle_name).start();
                } else {
                    activity.setExtraData(item);
                    new IntentRouter(activity).toCircleData(item.from_circle_id).startForResult(400);
                }
            }
        }
    };

    public View.OnClickListener linkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View nameView = ((View) v.getParent()).findViewById(R.id.name);
            AllNewsItem item = (AllNewsItem) nameView.getTag();
            if (!item.link.toLowerCase().startsWith("ftp") && !item.link.toLowerCase().startsWith("http")) {
                item.link = new StringBuffer().append("http://").append(item.link).toString();
            }
            Intent it = new Intent(activity, mWebview.class);
            it.putExtra("url", item.link);
            it.putExtra("model", 5);
            activity.startActivity(it);
        }
    };

    /**
     * Returning true consumes the long press, so the normal click on the same view does not also
     * fire. The popup anchor must be the view whose tag is the ReviewListItem. When v contains a
     * revll view, that view is the anchor; a CollapsibleTextView passes its parent, and a
     * BaseTextView the view three levels up.
     */
    View.OnLongClickListener commentLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {// 复制评论
            if (popupDialog != null && popupDialog.isShowing()) {// 如果弹出框存在则隐藏，否则显示
                popupDialog.dismiss();
            } else {
                View llView = v.findViewById(R.id.revll);
                if (llView != null) {// 回复条目
                    showPopup(llView);
                } else {
                    if (v instanceof CollapsibleTextView) {
                        View strengLayout = (View) v.getParent();
                        showPopup(strengLayout);
                    } else if (v instanceof BaseTextView) {
                        View strengLayout = (View) v.getParent().getParent().getParent();
                        showPopup(strengLayout);
                    }
                }
            }

            return true;
        }
    };

    /**
     * A blocked click still closes the comment menu so it does not stay open. Copy hands the
     * comment text to CommonUtils2.copyText. Delete expects the button's tag to be a view whose
     * own tag is the ReviewListItem, then asks for confirmation. The yes button carries the
     * review, so deleteComment receives its id and news id; after any action the menu is
     * dismissed.
     */
    View.OnClickListener commentActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(activity instanceof CircleNewsActivity){
                if(((CircleNewsActivity)activity).checkNotInCircle(v.getId())){
                    if (popupDialog != null && popupDialog.isShowing()) {// 如果弹出框存在则隐藏
                        popupDialog.dismiss();
                    }
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.comment_copy:
                    ReviewListItem reviews = (ReviewListItem) v.getTag();
                    // 复制
                    CommonUtils2.copyText(activity, reviews.comment);
                    break;
                case R.id.comment_delete:
                    final ReviewListItem item = (ReviewListItem) ((View) v.getTag()).getTag();
                    deleteDialog = DialogUtils.createTitledConfirmDialog(activity, activity.getString(R.string.del_comment_notice),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReviewListItem deletedReview = (ReviewListItem) v.getTag();
                                    deleteComment(deletedReview.id, deletedReview.news_id);
                                    if (deleteDialog.isShowing()) {
                                        deleteDialog.dismiss();
                                    }
                                }
                            }, R.string.confirm, R.string.cancel, true, R.string.kindly_notice, 1);
                    deleteDialog.findViewById(R.id.yes).setTag(item);
                    deleteDialog.show();
                    break;
                default:
                    break;
            }
            if (popupDialog != null && popupDialog.isShowing()) {// 如果弹出框存在则隐藏
                popupDialog.dismiss();
            }

        }
    };


    /**
     * Must stay above the largest type value any item can carry, because ListView keeps a separate
     * recycle pool per type index.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Shows the loading indicator, posts comment_id, and hides the indicator when the callback
     * arrives, including when it brings no response. On code "0" it shows a success toast and
     * broadcasts update_delete_myreview with the news and comment ids. newsItems is not touched
     * here, so removing the comment from the list falls to receivers of that broadcast. A body
     * that is not JSON, or lacks code or msg, lands in the catch and only prints the stack trace.
     */
    private void deleteComment(String id, final String newsId) {
        activity.showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/News/DeleteComment";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("comment_id", id));
        final String comment_id = id;
        new HttpRequester(activity, params, true, true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object obj, int index) {
                activity.showLoading(false, R.string.connecting);
                if (obj == null)
                    return;
                JSONObject json;
                try {
                    json = new JSONObject((String) obj);

                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if (code != null) {
                        if (code.equals("0")) {
                            ToastUtils
                                    .showToast(activity,
                                            R.string.lh_delete_success,
                                            Toast.LENGTH_SHORT);
                            Intent intent = new Intent("update_delete_myreview");
                            intent.putExtra("news_id", newsId);
                            intent.putExtra("comment_id", comment_id);
                            activity.sendBroadcast(intent);
                        } else if (code.equals("2440")) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, activity).request(url);
    }

    /**
     * The clicked view's tag is a single image path. It is wrapped in a one-element list and the
     * viewer starts at index 0.
     */
    View.OnClickListener singleImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String imagePath = (String) v.getTag();
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(imagePath);
            Intent intent = new Intent(activity, LookLargeImageActivity.class);
            intent.putExtra("begin_show_id", 0);
            intent.putExtra("imagepath", paths);
            intent.putExtra("model", 2);
            activity.startActivity(intent);
        }
    };

    /**
     * Outside mode 4, a tap on someone else's post opens a chat carrying both the poster's profile
     * and their circle card. On one's own post, or in mode 4, the activity's news action menu
     * opens only for a post the user may manage. That means a post in a circle other than "1" with
     * permission 1, or one the user wrote.
     */
    View.OnClickListener chatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(activity instanceof CircleNewsActivity){
                if(((CircleNewsActivity)activity).checkNotInCircle(v.getId()))return;
            }
            Intent intent = null;
            AllNewsItem item = (AllNewsItem) v.getTag();
            if (mode != 4 && !item.user_id.equals(UserInfo.getInstance().user_id)) {
                intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("can_chat", item.can_chat);
                intent.putExtra("userid", item.user_id);
                intent.putExtra("avatar", item.avatar);
                intent.putExtra("nick_name", item.nick_name);
                intent.putExtra("circle_id", item.circle_id);
                intent.putExtra("circle_name", item.circle_name);
                intent.putExtra("mnick_name", item.circle_card_name);
                intent.putExtra("mavatar", item.circle_card_avatar);
                activity.startActivity(intent);
            } else {
                if ((!item.circle_id.equals("1") && item.circle_permission == 1) || item.user_id.equals(UserInfo.getInstance().user_id)) {
                    if (activity instanceof CircleNewsActivity) {
                        ((CircleNewsActivity) activity).showNewsActions(item, 1, R.string.delete_comfirm);
                    }
                }
            }
        }
    };

    /**
     * A head tap on a post from the current circleId opens the group identity screen with
     * rootCircleId. Otherwise, for any user, a circle other than "1" opens the member screen. In
     * circle "1", the current user gets the friends circle list (model 1) and another user their
     * own news list (model 2).
     */
    View.OnClickListener circleMemberClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(activity instanceof CircleNewsActivity){
                if(((CircleNewsActivity)activity).checkNotInCircle(v.getId()))return;
            }
            AllNewsItem item = (AllNewsItem) v.getTag();
            Intent intent = null;
            if (item.circle_id.equals(circleId)) {//当查看本群圈子信息时用这个
                intent = new Intent(activity, CircleGroupIdentityActivity.class);
                intent.putExtra("circle_id", item.circle_id);
                intent.putExtra("root_circle_id", rootCircleId);
                intent.putExtra("user_id", item.user_id);
                intent.putExtra("circle_name", item.circle_name);
                activity.startActivity(intent);
            } else if (item.user_id.equals(UserInfo.getInstance().user_id)) {
                if (item.circle_id != null && !item.circle_id.equals("1")) {
                    intent = new Intent(activity, CircleMemberInfoActivity.class);
                    intent.putExtra("circle_id", item.circle_id);
                    intent.putExtra("user_id", item.user_id);
                    intent.putExtra("circle_name", item.circle_name);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, NewsListActivity.class);
                    intent.putExtra("name", activity.getString(R.string.haoyou_q));
                    intent.putExtra("model", 1);
                    intent.putExtra("member_count", item.circle_member_count);
                    activity.startActivity(intent);
                }
            } else {
                if (item.circle_id != null && !item.circle_id.equals("1")) {
                    intent = new Intent(activity, CircleMemberInfoActivity.class);
                    intent.putExtra("circle_id", item.circle_id);
                    intent.putExtra("user_id", item.user_id);
                    intent.putExtra("circle_name", item.circle_name);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, NewsListActivity.class);
                    intent.putExtra("name", item.nick_name);
                    intent.putExtra("user_id", item.user_id);
                    intent.putExtra("model", 2);
                    activity.startActivity(intent);
                }
            }
        }
    };

    View.OnClickListener groupChatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AllNewsItem item = (AllNewsItem) v.getTag();
            Intent intent = new Intent(activity, GroupChatActivity.class);
            intent.putExtra("circleId", item.circle_id);
            intent.putExtra("circlename", item.circle_name);
            activity.startActivity(intent);
        }
    };

    View.OnClickListener personInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, PersionInfoActivity.class);
            activity.startActivity(intent);
        }
    };

    View.OnClickListener blankClickListener1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener blankClickListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Only mode 7 reacts; in every other mode the tap does nothing.
     */
    View.OnClickListener schoolInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (mode) {
                case 7:
                    activity.startActivityOf(EditSchoolInfoActivity.class);
                    break;
            }
        }
    };

    /**
     * The item is found through the name view two levels up, whose tag getView sets to the header
     * item.
     */
    View.OnClickListener setupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View nameView = ((View) v.getParent().getParent()).findViewById(R.id.name);
            AllNewsItem item = (AllNewsItem) nameView.getTag();
            Intent intent = new Intent(activity, CircleDataActivity.class);
            intent.putExtra("signnature_image", item.signnature_image_url);
            intent.putExtra("circleId", item.circle_id);
            activity.startActivity(intent);
        }
    };

    /**
     * Bound to the header's organization text. Like setupClickListener it reads the header item
     * from the name view two parents up, then opens the group manager with model 1 and type 1.
     */
    public View.OnClickListener managerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View nameView = ((View) v.getParent().getParent()).findViewById(R.id.name);
            AllNewsItem item = (AllNewsItem) nameView.getTag();
            Intent intent = new Intent(activity, CirGroupManagerActivity.class);
            intent.putExtra("circleid", item.circle_id);
            intent.putExtra("model", 1);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
    };

    /**
     * Each grid cell carries the full path list in the tag of its itemtag child, and the tapped
     * position becomes the viewer's starting index.
     */
    AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
            View imageTagView = view.findViewById(R.id.itemtag);
            ArrayList<String> imagePaths = (ArrayList<String>) imageTagView.getTag();
            Intent intent = new Intent(activity, LookLargeImageActivity.class);
            intent.putExtra("begin_show_id", index);
            intent.putExtra("imagepath", imagePaths);
            intent.putExtra("model", 2);
            activity.startActivity(intent);
        }
    };

    View.OnClickListener hotNewsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, HotNewsActivity.class);
            activity.startActivity(intent);
        }
    };

    /**
     * The item sits in the parent's tag; is_show_hotnews 2 marks it closed and the redraw picks
     * that up.
     */
    View.OnClickListener closeHotNewsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((AllNewsItem) ((View) v.getParent()).getTag()).is_show_hotnews = 2;
            notifyDataSetChanged();
        }
    };

    View.OnClickListener webUrlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String webUrl = (String) v.getTag();
            String url = !webUrl.toLowerCase().startsWith("ftp") && !webUrl.toLowerCase().startsWith("http")
                    ? new StringBuffer().append("http://").append(webUrl).toString() : webUrl;
            Intent intent = new Intent(activity, mWebview.class);
            intent.putExtra("url", url);
            intent.putExtra("model", 4);
            activity.startActivity(intent);
        }
    };

    /**
     * Sets only the data, mode, source type, list and date format. The inflater, listeners,
     * paddings, slogan size and scroll hooks are set up only by the constructor below.
     */
    public CircleNewsAdapter(BaseActivity activity, int mode, int sourceType, XListView listView, List<AllNewsItem> newsItems) {
        super();
        this.activity = activity;
        this.newsItems = newsItems;
        this.mode = mode;
        this.sourceType = sourceType;
        this.listView = listView;
        dateFormat = new SimpleDateFormat(activity.getString(R.string.dateformat6));
    }

    /**
     * Besides storing the listeners, this constructor measures sizes and creates the inflater. It
     * also hooks scroll and touch handling into the list and prepares the top menu animators.
     */
    public CircleNewsAdapter(BaseActivity activity, int mode, int sourceType, XListView listView, List<AllNewsItem> newsItems, View.OnClickListener backgroundClickListener, View.OnLongClickListener headLongClickListener, View.OnClickListener headClickListener, View.OnClickListener rowClickListener, View.OnClickListener sourceClickListener, View.OnClickListener noticeConfirmListener, View.OnClickListener memberCountClickListener, View.OnLongClickListener longListener,
            View.OnClickListener flowerClickListener, View.OnClickListener moreClickListener, View.OnClickListener praiseClickListener, View.OnClickListener relateClickListener, View.OnClickListener commentClickListener, View.OnClickListener reviewItemClickListener, View.OnClickListener welcomeClickListener) {
        super();
        this.activity = activity;
        sloganSize = BitmapUtils.getDrawableSize(activity, R.drawable.slogan_bg);
        horizontalPadding = CommonUtils2.dpToPx(activity, 50.0);
        smallPadding = CommonUtils2.dpToPx(activity, 12.0);
        this.backgroundClickListener = backgroundClickListener;
        this.headClickListener = headClickListener;
        this.rowClickListener = rowClickListener;
        this.sourceClickListener = sourceClickListener;
        this.noticeConfirmListener = noticeConfirmListener;
        this.moreClickListener = moreClickListener;
        this.memberCountClickListener = memberCountClickListener;
        this.flowerClickListener = flowerClickListener;
        this.praiseClickListener = praiseClickListener;
        this.commentClickListener = commentClickListener;
        this.relateClickListener = relateClickListener;
        this.reviewItemClickListener = reviewItemClickListener;
        this.welcomeClickListener = welcomeClickListener;
        this.newsItems = newsItems;
        this.mode = mode;
        this.sourceType = sourceType;
        this.headLongClickListener = headLongClickListener;
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
        dateFormat = new SimpleDateFormat(activity.getString(R.string.dateformat6));
        // On each move the new y is compared with the previous one. y growing, for example from
        // 300 to 320, means the finger moves down the screen and sets scrollingDown; y shrinking
        // clears it, and equal values keep it. lastTouchY carries over between gestures because it
        // is not reset on a new touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private int lastTouchY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) // 监听滑动方向
            {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        int thisTargetId = (int) event.getY();
                        if (thisTargetId > lastTouchY) {
                            scrollingDown = true;
                        } else if (thisTargetId < lastTouchY) {
                            scrollingDown = false;
                        }
                        lastTouchY = thisTargetId;
                        break;
                    default:
                        break;
                }
                return false; // Let the ListView still handle the event.
            }
        });
        this.listView.addScrollListener(this);
        // PauseOnScrollListener with pauseOnScroll false and pauseOnFling true keeps Universal
        // Image Loader running during a slow drag and pauses it only while the list flings.
        this.listView.addScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // Everything below runs only when the activity layout has a top_menu view; otherwise both
        // animators stay null.
        topMenuView = activity.findViewById(R.id.top_menu);
        if (null != topMenuView) {
            titleHeight = CommonUtils2.getViewHeight(activity.findViewById(R.id.title));
            // Three keyframes are spread evenly over 500 ms. The menu therefore moves from y
            // titleHeight to 0 in the first 250 ms and holds for the rest. The end listener keeps
            // the menu visible.
            slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(topMenuView, PropertyValuesHolder.ofFloat("y", titleHeight, 0.0F, 0.0F));
            slideInAnimator.setDuration(500L);
            slideInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topMenuView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The reverse slide, from y 0 down to titleHeight, also done after 250 ms.
            // animateTopBar(true) starts this one and animateTopBar(false) the one above, so a
            // shown bar ends at titleHeight and a hidden one at 0.
            slideOutAnimator = ObjectAnimator.ofPropertyValuesHolder(topMenuView, PropertyValuesHolder.ofFloat("y", 0.0F, titleHeight, titleHeight));
            slideOutAnimator.setDuration(500L);
            slideOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    topMenuView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topMenuView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Holds text views for the one-time notice rows (types 9 and 10). Only the first text view is
     * looked up, and only type 10 binds it.
     */
    private static final class NoticeHolder {
        TextView text;
        TextView textB;
        TextView textC;
    }

    /**
     * Views of the empty-feed prompt row (type 5).
     */
    private static final class WriteHolder {
        TextView tagView;
        TextView beginSend;
    }

    /**
     * Views of the newcomer row (type 4); circleList lists suggested circles.
     */
    private static final class NewcomerHolder {
        Button performButton;
        Button establishButton;
        Button addCircleButton;
        Button addBigButton;
        MAXListview circleList;
        TextView sorryText;
        TextView pushCirclesText;
    }

    /**
     * Views of special circle rows, types 3 and 8; type 8 hides the image.
     */
    private static final class SpecialCircleHolder {
        ImageView image;
        TextView title;
        TextView content;
        TextView time;
    }

    /**
     * Views of a news row (types 1 and 7), plus the three review sub-rows created once per
     * inflated row. Fields are filled in getView right after inflation and reused for every item
     * later bound to that row.
     */
    private static final class NewsHolder {
        TextView menuIcon;//菜单按钮
        TextView retransmitCircle;// 转发圈子
        TextView checkAllText;
        View dividerLine;
        ImageView hongbaoBg;
        ImageView hongbaoIcon;
        TextView catchHongbaoText;//抢
        TextView hongbaoNumText;//个/元
        TextView sendHongbaoText;//发红包
        public ImageView voteBg;
        public TextView voteUnused;
        public TextView voteCatchword;
        public View voteEndLayout;
        public TextView voteTime;
        public View voteAddCircle;
        public View questionLayout;
        public TextView questionTitle;
        public ImageView questionBg;
        public TextView questionSlogan;
        public TextView questionFinished;
        public View newView;
        public ImageView noticeLogo;
        TextView identityText;
        TextView circleLevelText;// 明星级别

        MAXListview reviewList;
        LinearLayout reviewListLayout;
        /**
         * Keys 0 to 2, one per review sub-row inflated into reviewListLayout.
         */
        SparseArray<ReviewHolder> reviewHolders;
        TextView inputText;
        ImageView headImage;
        TextView chatOrDelText;
        TextView nameText;
        CollapsibleTextView contentText;
        RelativeLayout linkLayout;
        MAXListview imageGrid;
        LinearLayout praiseItemLayout;
        TextView timeText;
        TextView locationText;
        TextView distanceText;
        TextView fromText;
        TextView reviewCountText;
        TextView praiseText;
        TextView retransmitText;
        AnyClickableSpanTextView praiseTagView;
        TextView praiseTagView2;
        TextView noticeText;
        ImageView setTopImage;
        View topLine;
    }

    /**
     * Views of the header row (type 0), sized once at inflation.
     */
    private static final class HeaderHolder {
        TextView titleText;
        ImageView backgroundImage;//背景
        TextView changeBgText;//换背景按钮
        mImageView linkImage;//链接图片
        TextView lastNoticeText;
        ImageView headImage;//头像
        StrokeTextView nameText;// 圈子名称
        TextView relateCircleText;
        TextView membersText;//成员
        TextView circleAppText;
        TextView organizationText;
        ImageView dividingLine3;
        ImageView dividingLine2;
        ImageView dividingLine1;
        TextView subtitleText;
        TextView hintText;
        ImageView iconView;
        LinearLayout managerLayout;
        RelativeLayout headerLayout;
    }

    /**
     * Views of one inline review row. The objects tagged on these views are what
     * reviewerClickListener, commentLongClickListener and reviewItemClickListener read back.
     */
    private static final class ReviewHolder {
        ImageView head;
        TextView tagText;
        CollapsibleTextView content;
        TextView time;
        TextView delete;
        LinearLayout replyLayout;
        LinearLayout reviewItemLayout;
    }

    // 昵称等用户内容放入 Html.fromHtml 前先转义
    private static String escapeHtml(String text) {
        // htmlEncode turns characters such as <, >, & and quotes into entities. A nickname like
        // "A&B" arrives as "A&amp;B" and shows literally after Html.fromHtml instead of being
        // parsed as markup. null is returned unchanged.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Works in two passes. The first switch recovers the holder from a recycled view, or inflates
     * and sizes a new one; the second binds the item at position. A recycled view can be cast to
     * the holder for its type because ListView only passes back a convertView built for the same
     * type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder noticeHolder = null;
        WriteHolder writeHolder = null;
        SpecialCircleHolder specialCircleHolder = null;
        NewsHolder newsHolder = null;
        NewcomerHolder newcomerHolder = null;
        HeaderHolder headerHolder = null;
        AllNewsItem it = newsItems.get(position);
        int type = getItemViewType(position);

        switch (type) {
            case 0: {
                if (convertView != null) {
                    headerHolder = (HeaderHolder) convertView.getTag();
                } else {
                    // The cover fills the screen's shorter side at a 2:1 ratio; with a 1080 pixel
                    // short side it is 1080 by 540.
                    convertView = inflater.inflate(R.layout.allnews_top, null);
                    headerHolder = new HeaderHolder();
                    headerHolder.backgroundImage = (ImageView) convertView.findViewById(R.id.signnature_image);
                    headerHolder.changeBgText = (TextView)convertView.findViewById(R.id.change_bg);
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) headerHolder.backgroundImage.getLayoutParams();
                    rlp.width = ((App) activity.getApplication()).getMinScreenSide();
                    rlp.height = rlp.width / 2;
                    headerHolder.backgroundImage.setLayoutParams(rlp);
                    headerHolder.headImage = (ImageView) convertView.findViewById(R.id.head_riv);
                    headerHolder.nameText = (StrokeTextView) convertView.findViewById(R.id.name);
                    headerHolder.relateCircleText = (TextView) convertView.findViewById(R.id.relate_circle);
                    headerHolder.membersText = (TextView) convertView.findViewById(R.id.members);
                    headerHolder.circleAppText = (TextView) convertView.findViewById(R.id.circle_app);
                    headerHolder.managerLayout = (LinearLayout) convertView.findViewById(R.id.cmanager_ll);
                    headerHolder.dividingLine3 = (ImageView) convertView.findViewById(R.id.dividing_line_3);
                    headerHolder.dividingLine2 = (ImageView) convertView.findViewById(R.id.dividing_line_2);
                    headerHolder.dividingLine1 = (ImageView) convertView.findViewById(R.id.dividing_line_1);
                    headerHolder.organizationText = (TextView) convertView.findViewById(R.id.circle_organization);
                    headerHolder.linkImage = (mImageView) convertView.findViewById(R.id.link_image);
                    headerHolder.lastNoticeText = (TextView) convertView.findViewById(R.id.last_notice);
                    headerHolder.linkImage.setRoundPx(12.0F);
                    LinearLayout.LayoutParams linkLayoutParams = (LinearLayout.LayoutParams) headerHolder.linkImage.getLayoutParams();
                    // The ad banner is the short side less the dem10dip dimension, at an 8:1
                    // ratio. The params object is changed in place.
                    linkLayoutParams.width = ((App) activity.getApplication()).getMinScreenSide() - activity.getResources().getDimensionPixelSize(R.dimen.dem10dip);
                    linkLayoutParams.height = linkLayoutParams.width / 8;
                    convertView.setTag(headerHolder);
                }
                break;
            }
            case 1:
            case 7:
                if (convertView != null) {
                    newsHolder = (NewsHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.allnewsitem2, null);
                    newsHolder = new NewsHolder();
                    newsHolder.headImage = (ImageView) convertView.findViewById(R.id.head);
                    newsHolder.chatOrDelText = (TextView) convertView.findViewById(R.id.chat_or_del);
                    newsHolder.nameText = (TextView) convertView.findViewById(R.id.nname);
                    newsHolder.noticeLogo = (ImageView) convertView.findViewById(R.id.cir_notice_logo);
                    newsHolder.identityText = (TextView) convertView.findViewById(R.id.identity);
                    newsHolder.circleLevelText = (TextView) convertView.findViewById(R.id.circle_level);
                    newsHolder.contentText = (CollapsibleTextView) convertView.findViewById(R.id.content);
                    newsHolder.contentText.setModel(1);
                    newsHolder.linkLayout = (RelativeLayout) convertView.findViewById(R.id.link_rl);
                    newsHolder.imageGrid = (MAXListview) convertView.findViewById(R.id.grid_news_image);
                    newsHolder.setTopImage = (ImageView) convertView.findViewById(R.id.set_top_image);
                    newsHolder.topLine = convertView.findViewById(R.id.top_line);
                    newsHolder.menuIcon = (TextView) convertView.findViewById(R.id.menu_iv);
                    newsHolder.checkAllText = (TextView) convertView.findViewById(R.id.check_all);
                    newsHolder.dividerLine = convertView.findViewById(R.id.line);
                    newsHolder.reviewList = (MAXListview) convertView.findViewById(R.id.review_cotent_list);
                    newsHolder.reviewListLayout = (LinearLayout) convertView.findViewById(R.id.review_cotent_list_ll);
                    newsHolder.inputText = (TextView) convertView.findViewById(R.id.input_ss);//跳转到评论页面的输入窗
                    newsHolder.timeText = (TextView) convertView.findViewById(R.id.time_tv);//发布时间
                    newsHolder.locationText = (TextView) convertView.findViewById(R.id.location);
                    newsHolder.distanceText = (TextView) convertView.findViewById(R.id.distance);
                    newsHolder.fromText = (TextView) convertView.findViewById(R.id.from);
                    newsHolder.reviewCountText = (TextView) convertView.findViewById(R.id.rvcount);//进入评论页面
                    newsHolder.praiseText = (TextView) convertView.findViewById(R.id.praise);
                    newsHolder.retransmitText = (TextView) convertView.findViewById(R.id.retransmission);
                    newsHolder.retransmitCircle = (TextView) convertView.findViewById(R.id.retransmission_user_circle);
                    newsHolder.noticeText = (TextView) convertView.findViewById(R.id.notice);
                    newsHolder.praiseTagView = (AnyClickableSpanTextView) convertView.findViewById(R.id.praise_tag_tv);
                    newsHolder.praiseTagView2 = (TextView) convertView.findViewById(R.id.praise_tag_tv2);
                    newsHolder.praiseItemLayout = (LinearLayout) convertView.findViewById(R.id.praise_item_rl);
                    newsHolder.hongbaoBg = (ImageView)convertView.findViewById(R.id.hongbao_bg);
                    newsHolder.hongbaoIcon = (ImageView)convertView.findViewById(R.id.a_list_hongbao_iv);
                    newsHolder.catchHongbaoText = (TextView)convertView.findViewById(R.id.catch_hongbao_iv);
                    newsHolder.hongbaoNumText = (TextView) convertView.findViewById(R.id.hongbao_num_or_psum);
                    newsHolder.sendHongbaoText = (TextView) convertView.findViewById(R.id.send_hongbao);
                    // The red packet card is the short side less 50 dp wide and half that tall.
                    // The icon is 12 dp narrower and keeps an 85:460 ratio. Multiplying before
                    // dividing keeps integer precision, so an 864 pixel icon is 864*85/460 = 159
                    // pixels tall.
                    RelativeLayout.LayoutParams paramsBg = (RelativeLayout.LayoutParams)newsHolder.hongbaoBg.getLayoutParams();
                    RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams)newsHolder.hongbaoIcon.getLayoutParams();
                    paramsBg.width = App.getInstance().getMinScreenSide() - horizontalPadding;
                    paramsBg.height = paramsBg.width / 2;
                    paramsIcon.width = paramsBg.width - smallPadding;
                    paramsIcon.height = paramsIcon.width * 85/460;
                    paramsIcon.bottomMargin = smallPadding / 2;
                    newsHolder.voteBg = (ImageView) convertView.findViewById(R.id.vote_bg);
                    newsHolder.voteTime = (TextView) convertView.findViewById(R.id.vote_time);
                    newsHolder.voteCatchword = (TextView) convertView.findViewById(R.id.vote_tv_catchword);
                    newsHolder.voteEndLayout = convertView.findViewById(R.id.vote_rl_end);
                    newsHolder.voteAddCircle = convertView.findViewById(R.id.vote_addcircle);
                    // The vote card shares the packet card's width at a 1:2.3 ratio, so a 900
                    // pixel card is 391 pixels tall. The vote time starts 10 percent in, 90 pixels
                    // in that case.
                    RelativeLayout.LayoutParams paramsVote = (RelativeLayout.LayoutParams) newsHolder.voteBg.getLayoutParams();
                    paramsVote.width = paramsBg.width;
                    paramsVote.height = (int)(paramsVote.width / 2.3);
                    RelativeLayout.LayoutParams paramsVoteTime = (RelativeLayout.LayoutParams) newsHolder.voteTime.getLayoutParams();
                    paramsVoteTime.leftMargin = (int)(paramsVote.width * 0.1);
                    newsHolder.voteTime.setLayoutParams(paramsVoteTime);
                    newsHolder.questionLayout = convertView.findViewById(R.id.question_rl);
                    newsHolder.questionTitle = (TextView) convertView.findViewById(R.id.question_title);
                    newsHolder.questionSlogan = (TextView) convertView.findViewById(R.id.question_slogan_et);
                    newsHolder.questionBg = (ImageView) convertView.findViewById(R.id.question_bg);
                    newsHolder.questionFinished = (TextView) convertView.findViewById(R.id.ques_has_finish);
                    RelativeLayout.LayoutParams paramsQuestion = (RelativeLayout.LayoutParams) newsHolder.questionBg.getLayoutParams();
                    paramsQuestion.width = App.getInstance().getMinScreenSide() - horizontalPadding;
                    // Question card height follows the slogan drawable's aspect ratio. If the
                    // drawable is 460 by 200 and the card 920 wide, the card is 400 tall.
                    paramsQuestion.height = sloganSize[1] * paramsQuestion.width / sloganSize[0];
                    newsHolder.newView = convertView.findViewById(R.id.view_new);

                    // Decided only when the row is inflated. This holds because a type 7 row is
                    // never recycled for a type 1 item, nor the reverse.
                    if (type == 1) {
                        newsHolder.imageGrid.setVisibility(View.VISIBLE);
                    } else {
                        newsHolder.imageGrid.setVisibility(View.GONE);
                    }
                    // Also fixed at inflation, from mode and moreClickListener as they were then;
                    // rows created earlier keep their choice after setMode.
                    if (mode != 4 && moreClickListener != null) {
                        newsHolder.menuIcon.setVisibility(View.VISIBLE);
                    } else {
                        newsHolder.menuIcon.setVisibility(View.GONE);
                    }

                    // Three review sub-rows are created up front so binding never inflates; the
                    // binding loop fills at most three and hides the rest.
                    newsHolder.reviewHolders = new SparseArray<>();
                    for (int i = 0; i < 3; i++) {
                        View reviewItemView = inflater.inflate(R.layout.review_item, null);
                        newsHolder.reviewListLayout.addView(reviewItemView);
                        ReviewHolder reviewHolder = new ReviewHolder();
                        reviewHolder.head = (ImageView) reviewItemView.findViewById(R.id.head);
                        reviewHolder.tagText = (TextView) reviewItemView.findViewById(R.id.review_tag_tv);
                        reviewHolder.content = (CollapsibleTextView) reviewItemView.findViewById(R.id.content);
                        reviewHolder.time = (TextView) reviewItemView.findViewById(R.id.time);
                        reviewHolder.delete = (TextView) reviewItemView.findViewById(R.id.delete);//这个用不到
                        reviewHolder.replyLayout = (LinearLayout) reviewItemView.findViewById(R.id.revll);
                        reviewHolder.reviewItemLayout = (LinearLayout) reviewItemView.findViewById(R.id.review_item_rl);
                        newsHolder.reviewHolders.put(i, reviewHolder);
                        reviewHolder.content.setLine(3);
                    }
                    // Caps the nickname view at a third of the short side less 10 dp.
                    newsHolder.nameText.setMaxWidth(App.getInstance().getMinScreenSide()/3 - CommonUtils2.dpToPx(activity, 10.0));
                    convertView.setTag(newsHolder);
                }
                break;

            case 3:
            case 8:
                if (convertView != null) {
                    specialCircleHolder = (SpecialCircleHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.special_circle_item, null);
                    specialCircleHolder = new SpecialCircleHolder();
                    specialCircleHolder.image = (ImageView) convertView.findViewById(R.id.image);
                    specialCircleHolder.title = (TextView) convertView.findViewById(R.id.title);
                    specialCircleHolder.time = (TextView) convertView.findViewById(R.id.time);
                    specialCircleHolder.content = (TextView) convertView.findViewById(R.id.content);
                    if (type == 8) {
                        specialCircleHolder.image.setVisibility(View.GONE);
                    } else {
                        specialCircleHolder.image.setVisibility(View.VISIBLE);
                    }
                    convertView.setTag(specialCircleHolder);
                }
                break;

            case 4: {
                if (convertView != null) {
                    newcomerHolder = (NewcomerHolder) convertView.getTag();
                } else {
                    newcomerHolder = new NewcomerHolder();
                    convertView = inflater.inflate(R.layout.welcome_newcomers, null);
                    newcomerHolder.performButton = (Button) convertView.findViewById(R.id.b_welcome_perfect_data);
                    newcomerHolder.establishButton = (Button) convertView.findViewById(R.id.b1_welcome_establish_circle);
                    newcomerHolder.addCircleButton = (Button) convertView.findViewById(R.id.b2_welcome_add_circle);
                    newcomerHolder.addBigButton = (Button) convertView.findViewById(R.id.add_big_cir);
                    newcomerHolder.circleList = (MAXListview) convertView.findViewById(R.id.circlelistview);
                    newcomerHolder.pushCirclesText = (TextView) convertView.findViewById(R.id.pushcircles_tv);
                    newcomerHolder.sorryText = (TextView) convertView.findViewById(R.id.sorry_tv);
                    // The suggestion list, and the choice between list and sorry text, are fixed
                    // when the row is inflated. findCircles must already be set through
                    // setFindCircles, and a recycled newcomer row keeps this first choice. The
                    // list shows only when it is non-empty and both circleListener and
                    // emptyClickListener are set.
                    newcomerHolder.circleList.setAdapter(new FindCircleAdapter(activity, newcomerHolder.circleList,
                            findCircles, circleListener, emptyClickListener));
                    if (findCircles.size() > 0 && circleListener != null && emptyClickListener != null) {
                        newcomerHolder.circleList.setVisibility(View.VISIBLE);
                        newcomerHolder.sorryText.setVisibility(View.GONE);
                        newcomerHolder.performButton.setVisibility(View.GONE);
                        newcomerHolder.pushCirclesText.setVisibility(View.VISIBLE);
                    } else {
                        newcomerHolder.circleList.setVisibility(View.GONE);
                        newcomerHolder.sorryText.setVisibility(View.VISIBLE);
                        newcomerHolder.pushCirclesText.setVisibility(View.GONE);
                        newcomerHolder.performButton.setVisibility(View.VISIBLE);
                    }
                    convertView.setTag(newcomerHolder);
                }
                break;
            }
            case 5:
                if (convertView != null) {
                    writeHolder = (WriteHolder) convertView.getTag();
                } else {
                    writeHolder = new WriteHolder();
                    convertView = inflater.inflate(R.layout.welcome_write, null);
                    writeHolder.tagView = (TextView) convertView.findViewById(R.id.tag_tv);
                    writeHolder.beginSend = (TextView) convertView.findViewById(R.id.begin_send);
                    convertView.setTag(writeHolder);
                }
                break;

            case 9:// 仅当群精品首次进入显示
                if (convertView != null) {
                    noticeHolder = (NoticeHolder) convertView.getTag();
                } else {
                    noticeHolder = new NoticeHolder();
                    convertView = inflater.inflate(R.layout.cirgroup_news_firstin_lay, null);
                    noticeHolder.text = (TextView) convertView.findViewById(
                            R.id.firstin_noti);
                    convertView.setTag(noticeHolder);
                }
                break;

            case 10:// 仅当群精品无内容时显示
                if (convertView != null) {
                    noticeHolder = (NoticeHolder) convertView.getTag();
                } else {
                    noticeHolder = new NoticeHolder();
                    convertView = inflater.inflate(R.layout.cirgroup_news_empty_lay, null);
                    noticeHolder.text = (TextView) convertView.findViewById(
                            R.id.empty_noti3);
                    convertView.setTag(noticeHolder);
                }
                break;

            default:

                break;
        }
        // Binding pass. Visibilities and listeners are reset here because the recycled row may
        // still show a previous item's state.
        switch (type) {
            case 0: {
                headerHolder.backgroundImage.setOnClickListener(backgroundClickListener);
                headerHolder.backgroundImage.setOnLongClickListener(headLongClickListener);
                headerHolder.headImage.setOnClickListener(headClickListener);
                headerHolder.backgroundImage.setTag(it.signnature_image_url);
                // The change-cover hint appears only when changing is allowed (1) and no cover
                // image is set yet.
                headerHolder.changeBgText.setVisibility(it.isAllowModCover == 1 && StringUtils.isEmpty(it.signnature_image_url)?View.VISIBLE:View.GONE);
                // Mode 9 skips members, app, organization, relation and ad handling, and loads
                // only the cover with a random fallback.
                if (mode == 9) {
                    if (it.is_show_hotnews == 1) {
                    }
                    headerHolder.managerLayout.setVisibility(View.GONE);
                    WquanImageLoader.getInstance().loadGlideImage(headerHolder.backgroundImage,
                            it.signnature_image_url,
                            CommonUtils2.getRandomBgRes(), false);
                } else {
                    headerHolder.managerLayout.setVisibility(View.GONE);

                    // A missing circle_id is compared as "-1" so this comparison does not
                    // dereference null. The service circle hides the member count.
                    String circle_id = it.circle_id != null?it.circle_id:"-1";
                    if (circle_id.equals(App.SERVICE_ID_A)) {
                        headerHolder.membersText.setVisibility(View.GONE);
                        headerHolder.dividingLine2.setVisibility(View.GONE);
                    } else {
                        headerHolder.membersText.setVisibility(View.VISIBLE);
                        headerHolder.membersText.setText(it.member_count);
                        headerHolder.dividingLine2.setVisibility(View.VISIBLE);
                    }
                    headerHolder.circleAppText.setOnClickListener(openCircleAppListener);
                    headerHolder.circleAppText.setTag(it);
                    headerHolder.dividingLine2.setVisibility(View.VISIBLE);
                    // Circles other than "1" show the organization entry only when
                    // is_circle_in_circle is 1, wiring it to managerClickListener.
                    if (!it.circle_id.equals("1")) {
                        if (it.is_circle_in_circle == 1) {
                            headerHolder.organizationText.setVisibility(View.VISIBLE);
                            headerHolder.dividingLine3.setVisibility(View.VISIBLE);
                            headerHolder.organizationText.setOnClickListener(managerClickListener);
                        } else {
                            headerHolder.organizationText.setVisibility(View.GONE);
                            headerHolder.dividingLine3.setVisibility(View.GONE);
                            headerHolder.organizationText.setOnClickListener(null);
                        }
                    } else {
                        headerHolder.organizationText.setVisibility(View.GONE);
                        headerHolder.dividingLine3.setVisibility(View.GONE);
                    }
                    headerHolder.membersText.setOnClickListener(memberCountClickListener);
                    if (it.is_relate_circle == 1) {
                        headerHolder.relateCircleText.setVisibility(View.VISIBLE);
                        headerHolder.dividingLine1.setVisibility(View.VISIBLE);
                        headerHolder.relateCircleText.setTag(it);
                        headerHolder.relateCircleText.setOnClickListener(relateClickListener);
                    } else {
                        headerHolder.dividingLine1.setVisibility(View.GONE);
                        headerHolder.relateCircleText.setVisibility(View.GONE);
                    }
                    AppLog.info("NewsAdapter", "ni.circle_id=" + it.circle_id);
                    // Both branches load the same cover; only the long press differs. Members
                    // (permission 1) keep it and visitors lose it, and isAllowModCover 2 below
                    // then removes it even for members.
                    if (it.circle_permission == 1) {//非访客
                        headerHolder.backgroundImage.setOnLongClickListener(headLongClickListener);
                        WquanImageLoader.getInstance().loadGlideImage(headerHolder.backgroundImage, it.signnature_image_url,
                                CommonUtils2.getRandomBgRes(), false);
                    } else {//访客
                        headerHolder.backgroundImage.setOnLongClickListener(null);
                        WquanImageLoader.getInstance().loadGlideImage(headerHolder.backgroundImage, it.signnature_image_url,
                                CommonUtils2.getRandomBgRes(), false);
                    }
                    if (it.isAllowModCover == 2) {// 不允许修改群封面，长按无效
                        headerHolder.backgroundImage.setOnLongClickListener(null);
                    }

                    // ad_flag "1" shows the banner. Its tap handler is set only when link passes
                    // isHttpUrl; otherwise an error toast appears each time this header is bound.
                    if (it.ad_flag != null && it.ad_flag.equals("1")) {
                        headerHolder.linkImage.setVisibility(View.VISIBLE);
                        WquanImageLoader.getInstance().loadGlideImage(headerHolder.linkImage, it.ad_pic, R.drawable.topbar_bg, false);
                        if (CommonUtils2.isHttpUrl(it.link)) {
                            headerHolder.linkImage.setOnClickListener(linkClickListener);
                        } else {
                            ToastUtils.showToast(activity, R.string.lh_error_url,
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        headerHolder.linkImage.setVisibility(View.GONE);
                    }
                }
                headerHolder.nameText.setTag(it);
                headerHolder.nameText.setText(it.name);
                WquanImageLoader.getInstance().loadGlideImage(headerHolder.headImage, it.head_image_url, R.drawable.user60_60, true);
                AppLog.info("NewsAdapter", "ni.signnature_image_url=" + it.signnature_image_url);
                // Prepends the c_notice label and two spaces to the latest notice, then highlights
                // that label in red. A tap goes to the activity itself when it is a
                // CircleNewsActivity, which then acts as the click listener with the item in the
                // tag.
                headerHolder.lastNoticeText.setText(new StringBuilder(activity.getResources().getString(R.string.c_notice)).append("  ").append(it.last_notice).toString());
                CommonUtils2.highlightText(activity, headerHolder.lastNoticeText, activity.getResources().getString(R.string.c_notice), activity.getResources().getColor(R.color.red), -1, 1, false, null);
                headerHolder.lastNoticeText.setOnClickListener(activity instanceof CircleNewsActivity ? (CircleNewsActivity) activity : null);
                headerHolder.lastNoticeText.setTag(it);
                if (!StringUtils.isEmpty(it.last_notice)) {
                    headerHolder.lastNoticeText.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.lastNoticeText.setVisibility(View.GONE);
                }
                break;
            }
            case 1:
            case 7:
                // Clear every optional panel first, since the recycled row may still show a red
                // packet, vote or question from the previous item. Each news_type branch turns
                // back on only what it needs.
                newsHolder.newView.setVisibility(View.GONE);
                ((View) newsHolder.hongbaoBg.getParent()).setVisibility(View.GONE);
                ((View) newsHolder.voteBg.getParent()).setVisibility(View.GONE);
                newsHolder.questionLayout.setVisibility(View.GONE);
                newsHolder.noticeText.setVisibility(View.GONE);
                newsHolder.noticeText.setOnClickListener(null);
                newsHolder.noticeLogo.setVisibility(View.GONE);

                // Notices (type 2) show a button only when feedback is "1". do_noticed "1" shows
                // received with notice_reply_count over circle_member_count, such as (12/30).
                // notice_reply "1" shows plain received, and "2" shows the confirm button wired to
                // noticeConfirmListener.
                if (it.news_type.equals("2")) {// 通知
                    newsHolder.noticeLogo.setVisibility(View.GONE);
                    newsHolder.noticeLogo.setImageResource(R.drawable.notice_logo);
                    newsHolder.noticeText.setTag(it);
                    if (it.feedback.equals("1")) {
                        newsHolder.noticeText.setVisibility(View.VISIBLE);
                        if (it.do_noticed.equals("1")) {
                            newsHolder.noticeText.setTextColor(activity.getResources().getColor(R.color.color_24DB00));
                            newsHolder.noticeText.setBackgroundResource(R.drawable.has_receive_bg);
                            newsHolder.noticeText.setText(activity.getResources().getString(R.string.has_receive) + "(" + it.notice_reply_count + "/" + it.circle_member_count + ")");
                            newsHolder.noticeText.setOnClickListener(openNewsListener);
                        } else if (it.notice_reply.equals("1")) {
                            newsHolder.noticeText.setText(activity.getResources().getString(R.string.has_receive));
                            newsHolder.noticeText.setTextColor(activity.getResources().getColor(R.color.color_24DB00));
                            newsHolder.noticeText.setBackgroundResource(R.drawable.has_receive_bg);
                            newsHolder.noticeText.setOnClickListener(openNewsListener);
                        } else if (it.notice_reply.equals("2")) {
                            newsHolder.noticeText.setText(activity.getResources().getString(R.string.confirm_receive));
                            newsHolder.noticeText.setTextColor(activity.getResources().getColor(R.color.white));
                            newsHolder.noticeText.setBackgroundResource(R.drawable.notice_bt_s);
                            newsHolder.noticeText.setOnClickListener(noticeConfirmListener);
                        }
                    } else {
                        newsHolder.noticeText.setVisibility(View.GONE);
                    }
                } else if (it.news_type.equals("3")) {// 点鲜花
                    newsHolder.noticeText.setVisibility(View.VISIBLE);
                    newsHolder.noticeText.setTextColor(activity.getResources().getColor(R.color.white));
                    if (it.is_recieveflower.equals("1")) {
                        newsHolder.noticeText.setTextColor(activity.getResources().getColor(R.color.color_24DB00));
                        newsHolder.noticeText.setBackgroundResource(R.drawable.has_receive_bg);
                    } else {
                        newsHolder.noticeText.setBackgroundResource(R.drawable.notice_bt_s);
                    }
                    newsHolder.noticeText.setText(UserInfo.getInstance().user_id.equals(it.user_id) ? activity.getResources().getString(R.string.check) : activity.getResources().getString(R.string.receive_flower));
                    newsHolder.noticeText.setTag(it);
                    newsHolder.noticeText.setOnClickListener(flowerClickListener);
                    newsHolder.noticeText.setEnabled(true);
                } else if (it.news_type.equals("4")) {//4 抢红包 5 投票 6 出题

                    ((View) newsHolder.hongbaoBg.getParent()).setVisibility(View.VISIBLE);
                    // Red packet posts show the packet card. The grab button carries the item for
                    // grabHongbaoListener, and the send button goes to the activity when it is a
                    // CircleNewsActivity.
                    newsHolder.hongbaoNumText.setVisibility(View.VISIBLE);
                    newsHolder.hongbaoIcon.setVisibility(View.VISIBLE);
                    newsHolder.catchHongbaoText.setCompoundDrawablePadding(0);
                    newsHolder.catchHongbaoText.setText("");
                    newsHolder.sendHongbaoText.setVisibility(View.VISIBLE);
                    newsHolder.catchHongbaoText.setTag(it);
                    newsHolder.catchHongbaoText.setOnClickListener(grabHongbaoListener);
                    if(activity instanceof CircleNewsActivity){
                        newsHolder.sendHongbaoText.setOnClickListener((CircleNewsActivity)activity);
                    }

                    // Status "0" is an unopened packet. A random-amount packet (RP_Type) shows its
                    // packet count, and a fixed one (DEE_Type) the amount per person.
                    if ("0".equals(it.getPacket_status())) {// 未开
                        if (it.getPacket_type().equals(PayTypeForUse.PayTypeForName.RP_Type.getValue())) {//拼手气红包
                            newsHolder.catchHongbaoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.catch_hongbao, 0, 0, 0);
                            newsHolder.hongbaoNumText.setText(String.format(activity.getResources().getString(R.string.num_s), it.getPacket_num()));
                        } else if (it.getPacket_type().equals(PayTypeForUse.PayTypeForName.DEE_Type.getValue())) {//定额红包
                            newsHolder.catchHongbaoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accept_hongbao, 0, 0, 0);
                            newsHolder.hongbaoNumText.setText(String.format(activity.getResources().getString(R.string.yuan_per_s), it.getPacket_unionfee()));
                        }
                    } else if ("-1".equals(it.getPacket_status())) {//红包已领完
                        if (it.getPacket_type().equals(PayTypeForUse.PayTypeForName.RP_Type.getValue())) {
                            newsHolder.catchHongbaoText.setCompoundDrawablePadding(22);
                            newsHolder.hongbaoNumText.setVisibility(View.GONE);
                            newsHolder.hongbaoIcon.setVisibility(View.GONE);
                            newsHolder.sendHongbaoText.setVisibility(View.VISIBLE);
                            newsHolder.catchHongbaoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hongbao_over, 0, 0, 0);
                            newsHolder.catchHongbaoText.setText(activity.getResources().getString(R.string.hongbao_over_notice));
                            newsHolder.catchHongbaoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if(activity instanceof CircleNewsActivity){
                                newsHolder.sendHongbaoText.setOnClickListener((CircleNewsActivity)activity);
                            }
                        } else if (it.getPacket_type().equals(PayTypeForUse.PayTypeForName.DEE_Type.getValue())) {
                            newsHolder.catchHongbaoText.setCompoundDrawablePadding(0);
                            newsHolder.hongbaoNumText.setVisibility(View.VISIBLE);
                            newsHolder.hongbaoIcon.setVisibility(View.VISIBLE);
                            newsHolder.sendHongbaoText.setVisibility(View.VISIBLE);
                            newsHolder.catchHongbaoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accept_hongbao, 0, 0, 0);
                            newsHolder.catchHongbaoText.setText("");
                            newsHolder.catchHongbaoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            newsHolder.hongbaoNumText.setText(String.format(activity.getResources().getString(R.string.yuan_per_s), it.getPacket_unionfee()));
                        }
                    } else {//已经抢到
                        // Any other status is taken as the amount this user got and is formatted
                        // into yuan_s. Status "1.50", for example, is shown as that amount with
                        // the opened icon at 22 sp.
                        newsHolder.catchHongbaoText.setCompoundDrawablePadding(22);
                        newsHolder.catchHongbaoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        newsHolder.hongbaoNumText.setVisibility(View.GONE);
                        newsHolder.hongbaoIcon.setVisibility(View.GONE);
                        newsHolder.catchHongbaoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hongbao_open, 0, 0, 0);
                        newsHolder.catchHongbaoText.setText(String.format(activity.getResources().getString(R.string.yuan_s), it.getPacket_status()));
                    }

                    // State 1 runs the grab animation through AllNewsItem.start with uiHandler,
                    // code 120 and 15000 ms, and disables the button. Any other state stops the
                    // animation and re-enables the button. grabHongbaoListener sets the state to
                    // 1; grabHongbao's callback and message 120 set it to 2.
                    if (it.getIs_ani_palying() == 1) {
                        it.start(newsHolder.catchHongbaoText, uiHandler, 120, 15000L, it);
                        newsHolder.catchHongbaoText.setEnabled(false);
                    } else {
                        it.stop(newsHolder.catchHongbaoText);
                        newsHolder.catchHongbaoText.setEnabled(true);
                    }
                } else if (it.news_type.equals("5")) {//发起投票消息
                    ((View) newsHolder.voteBg.getParent()).setVisibility(View.VISIBLE);
                    // vote_endtime is in seconds and Date takes milliseconds, hence the factor
                    // 1000: 90 becomes 90000 ms. Expired votes switch the time color and show the
                    // end banner; vote_type 2 also shows the voteAddCircle view.
                    newsHolder.voteTime.setText(String.format(activity.getString(R.string.vote_end_time), dateFormat.format(new Date(it.vote_endtime * 1000L))));
                    newsHolder.voteCatchword.setText(it.vote_remark);
                    if (it.vote_expired == 1) {
                        newsHolder.voteTime.setTextColor(Color.parseColor("#555555"));
                        newsHolder.voteEndLayout.setVisibility(View.VISIBLE);
                    } else {
                        newsHolder.voteTime.setTextColor(Color.parseColor("#93D616"));
                        newsHolder.voteEndLayout.setVisibility(View.GONE);
                    }
                    if (it.vote_type == 2) {
                        newsHolder.voteAddCircle.setVisibility(View.VISIBLE);
                    } else {
                        newsHolder.voteAddCircle.setVisibility(View.GONE);
                    }
                } else if (it.news_type.equals("6")) {
                    // Question posts fill the title and slogan; ques_expired 1 shows the finished
                    // mark.
                    newsHolder.questionLayout.setVisibility(View.VISIBLE);
                    newsHolder.questionSlogan.setText(it.getQues_remark());
                    newsHolder.questionTitle.setText(it.getQues_title());
                    newsHolder.questionFinished.setVisibility(it.getQues_expired() == 1 ? View.VISIBLE : View.GONE);
                }else{
                    // Any other news_type is parsed as a number. One above 6, such as "7", shows a
                    // placeholder; tapping it shows the new-version toast unless ClickThrottle
                    // reports a very rapid click. A non-numeric type parses to 0 in the catch and
                    // shows nothing extra.
                    int typeInt = 0;
                    try{
                        typeInt = Integer.parseInt(it.news_type);
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    if(typeInt > 6){
                        newsHolder.newView.setVisibility(View.VISIBLE);
                        newsHolder.newView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!ClickThrottle.isVeryRapidClick()){
                                    ToastUtils.showTextToast(activity, activity.getString(R.string.new_version_notice), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }

                // With firstItemHidden set, position 0 hides the top line. For items of the
                // current circleId the second check overrides that: position 1 hides the line and
                // every other position, 0 included, shows it. Without the flag only position 0
                // hides it.
                if (firstItemHidden) {// 不画第一个item的top_line
                    if (position == 0) {
                        newsHolder.topLine.setVisibility(View.GONE);
                    } else {
                        newsHolder.topLine.setVisibility(View.VISIBLE);
                    }
                    if (it.circle_id.equals(circleId)) {
                        if (position == 1) {
                            newsHolder.topLine.setVisibility(View.GONE);
                        } else {
                            newsHolder.topLine.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (position == 0) {
                        newsHolder.topLine.setVisibility(View.GONE);
                    } else {
                        newsHolder.topLine.setVisibility(View.VISIBLE);
                    }
                }
                // A web_url that is null, empty or the text "null" hides the link card. Otherwise
                // the card's tag holds the URL that webUrlClickListener reads.
                if (null == it.web_url || it.web_url.length() <= 0 || it.web_url.equals("null")) {
                    newsHolder.linkLayout.setVisibility(View.GONE);
                } else {
                    newsHolder.linkLayout.setVisibility(View.VISIBLE);
                    WquanImageLoader.getInstance().loadGlideImage((ImageView) newsHolder.linkLayout.findViewById(R.id.web_image), it.web_pic, R.drawable.share_default, false);
                    ((TextView) newsHolder.linkLayout.findViewById(R.id.web_title)).setText(it.web_title);
                    newsHolder.linkLayout.setTag(it.web_url);
                    newsHolder.linkLayout.findViewById(R.id.web_image).setTag(it.web_pic);
                    newsHolder.linkLayout.setOnClickListener(webUrlClickListener);
                }

                String shownName ;
                // Screens whose short side is 640 pixels or less cut nicknames after 6 characters,
                // wider ones after 10, and append "...". A 12 character name on a 1080 pixel
                // screen shows its first 10 characters and the dots.
                if (App.getInstance().getMinScreenSide() <= 640) {
                    shownName = it.nick_name.length() > 6?new StringBuilder(it.nick_name.substring(0, 6)).append("...").toString():it.nick_name;
                } else {
                    shownName = it.nick_name.length() > 10?new StringBuilder(it.nick_name.substring(0, 10)).append("...").toString():it.nick_name;
                }
                newsHolder.nameText.setText(shownName);
                // Visibility is set from hideIdentity first. Identities 1, 2 and 3 only pick the
                // cquanzhu, supermanager or manager text and background, and anything else hides
                // the badge, so hideIdentity always wins.
                newsHolder.identityText.setVisibility(hideIdentity ? View.GONE : View.VISIBLE);
                if (StringUtils.isEmpty(it.getCircle_level())) {
                    newsHolder.circleLevelText.setVisibility(View.GONE);
                } else {// 用户等级
                    newsHolder.circleLevelText.setText(it.getCircle_level());
                    newsHolder.circleLevelText.setVisibility(View.VISIBLE);
                }
                if (it.identity == 1) {
                    newsHolder.identityText.setText(activity.getResources().getString(R.string.cquanzhu));
                    newsHolder.identityText.setBackgroundResource(R.drawable.lightyellow_round_backgroud);
                } else if (it.identity == 2) {
                    newsHolder.identityText.setText(activity.getResources().getString(R.string.supermanager));
                    newsHolder.identityText.setBackgroundResource(R.drawable.lightgreen_round_backgroud);
                } else if (it.identity == 3) {
                    newsHolder.identityText.setText(activity.getResources().getString(R.string.manager));
                    newsHolder.identityText.setBackgroundResource(R.drawable.blue_round_backgroud);
                } else {
                    newsHolder.identityText.setVisibility(View.GONE);
                }
                // gender "1" picks the male icon; every other value, including null, picks the
                // female one.
                if ("1".equals(it.gender)) {
                    newsHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_male, 0);
                } else {
                    newsHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_female, 0);
                }
                // The collapsible text's inner views get the item as tag, so openNewsListener
                // finds it when they are tapped rather than the container.
                newsHolder.contentText.findViewById(R.id.desc_tv).setTag(it);
                newsHolder.contentText.findViewById(R.id.desc_op_tv_left).setTag(it);
                newsHolder.contentText.setOnClickListener(openNewsListener);
                // Question posts (type 6) show their text in the question card instead. Notices
                // get the circle_notice_tag prefix; other posts get a trailing space.
                if (it.content != null && it.content.length() > 0 && !it.news_type.equals("6")) {
                    String content = it.news_type.equals("2") ? new StringBuilder(activity.getResources().getString(R.string.circle_notice_tag)).append(it.content).toString()
                            :new StringBuilder(it.content).append(" ").toString();
                    newsHolder.contentText.setContent(content, openNewsListener, TextView.BufferType.SPANNABLE);
                    newsHolder.contentText.setVisibility(View.VISIBLE);
                } else {
                    newsHolder.contentText.setVisibility(View.GONE);
                }
                WquanImageLoader.getInstance().loadGlideImage(newsHolder.headImage, it.avatar, R.drawable.user60_60, true);
                newsHolder.chatOrDelText.setTag(it);
                newsHolder.nameText.setTag(it);
                newsHolder.menuIcon.setTag(it);

                newsHolder.menuIcon.setOnClickListener(moreClickListener);
                newsHolder.chatOrDelText.setOnClickListener(chatClickListener);
                // The chat button appears only outside mode 4, on another user's post whose
                // is_anonymous is "2". The talker_sl label is used only for zh-cn; other languages
                // show the icon alone.
                if (mode != 4 && !it.user_id.equals(UserInfo.getInstance().user_id) && "2".equals(it.getIs_anonymous())) {
                    newsHolder.chatOrDelText.setVisibility(View.VISIBLE);
                    newsHolder.chatOrDelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tochat_s, 0, 0, 0);
                    if (App.getInstance().getLanguage().equals("zh-cn")) {
                        newsHolder.chatOrDelText.setText(activity.getResources().getString(R.string.talker_sl));
                    } else {
                        newsHolder.chatOrDelText.setText("");
                    }
                } else {
                    if ((!it.circle_id.equals("1") && it.circle_permission == 1) || it.user_id.equals(UserInfo.getInstance().user_id)) {
                        newsHolder.chatOrDelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.del_logo, 0, 0, 0);
                        newsHolder.chatOrDelText.setText("");
                        newsHolder.chatOrDelText.setVisibility(View.GONE);
                    } else {
                        newsHolder.chatOrDelText.setVisibility(View.GONE);
                    }
                }
                newsHolder.headImage.setTag(it);
                // Avatars of anonymous posts (is_anonymous "1") open the post instead of the
                // poster's member page.
                newsHolder.headImage.setOnClickListener("1".equals(it.getIs_anonymous()) ? openNewsListener : circleMemberClickListener);
                // The grid's adapter is cached in the grid's tag and rebuilt only when the first
                // image URL differs, so rebinding the same post keeps its adapter.
                if (it.pic.size() > 0) {
                    NewsImageGridAdapter adapter = (NewsImageGridAdapter) newsHolder.imageGrid.getTag();
                    if (adapter == null) {
                        adapter = new NewsImageGridAdapter(activity, newsHolder.imageGrid, it.pic, 1);
                        newsHolder.imageGrid.setTag(adapter);
                        newsHolder.imageGrid.setAdapter(adapter);
                    } else {
                        if (!adapter.getFirstImageUrl().equals(it.pic.get(0).url)) {
                            adapter = new NewsImageGridAdapter(activity, newsHolder.imageGrid, it.pic,
                                    1);
                            newsHolder.imageGrid.setTag(adapter);
                            newsHolder.imageGrid.setAdapter(adapter);
                        }
                    }
                }
                // The comment button shows the count when it is above 0, and the plain
                // newsreview_tag label otherwise.
                if (it.comment_count > 0) {
                    newsHolder.reviewCountText.setText(String.format(activity.getResources().getString(R.string.comment_all), it.comment_count));
                } else {
                    newsHolder.reviewCountText.setText(activity.getResources().getString(R.string.newsreview_tag));
                }
                newsHolder.reviewCountText.setOnClickListener(commentClickListener);
                newsHolder.reviewCountText.setTag(it);
                newsHolder.inputText.setOnClickListener(commentClickListener);
                newsHolder.inputText.setTag(it);
                // 点赞
                newsHolder.praiseText.setOnClickListener(praiseClickListener);
                newsHolder.praiseText.setTag(it);
                if (it.is_praise == 1) {
                    newsHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_pre, 0, 0, 0);
                } else {
                    newsHolder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
                }
                // The first eight praise names are joined, each followed by "、". The name-to-id
                // map lets AnyClickableSpanTextView make each name tappable, and a repeated
                // nickname keeps only its last id. With praise_mun 12 and a non-empty list the
                // and-so-on text with 12 is used; with 5, the plain text with 5.
                if (it.praise_mun > 0) {
                    newsHolder.praiseText.setText(String.format(activity.getResources().getString(R.string.like_all), it.praise_mun));
                    StringBuilder sb = new StringBuilder();
                    HashMap<String, String> praiseMap = new HashMap<String, String>();
                    for (int i = 0; i < (it.praise_list.size() > 8 ? 8 : it.praise_list.size()); i++) {
                        // 存赞列表的昵称和id
                        praiseMap.put(it.praise_list.get(i).praise_nick_name,
                                it.praise_list.get(i).praise_user_id);
                        sb.append(it.praise_list.get(i).praise_nick_name);
                        sb.append("、");
                    }
                    if (it.praise_mun > 8 && it.praise_list.size() > 0) {// 点赞数量多于数据
                        sb.append(String.format(activity.getResources().getString(R.string.feel_praise_and_so_on), it.praise_mun));
                    } else {
                        sb.append(String.format(activity.getResources().getString(R.string.feel_praise), it.praise_mun));
                    }
                    newsHolder.praiseTagView.setClickableText(sb.toString(), praiseMap, it.circle_id, it.circle_name, it.user_id, it.nick_name, TextView.BufferType.SPANNABLE);
                    newsHolder.praiseTagView.setIs_in_circle(it.is_in_circle);
                    // The span callback runs the activity's membership check for the tapped span.
                    newsHolder.praiseTagView.setCallbacklistener(new AnyClickableSpanTextView.SpanClickListener() {

                        @Override
                        public void onSpanClick(View v) {
                            if(activity instanceof CircleNewsActivity){
                                ((CircleNewsActivity)activity).checkNotInCircle(v.getId());
                            }
                        }
                    });
                    newsHolder.praiseItemLayout.setVisibility(View.VISIBLE);
                } else {
                    newsHolder.praiseItemLayout.setVisibility(View.GONE);
                    newsHolder.praiseText.setText(activity.getResources().getString(R.string.like_tag));
                }
                // Up to three comments are shown inline. Pinned posts (is_top "1") hide the inline
                // list and divider even when comments exist, and sub-rows past count are hidden.
                int count = it.rlist.size();
                if (count > 0) {
                    newsHolder.dividerLine.setVisibility(View.VISIBLE);
                    if (it.is_top.equals("1")) {
                        newsHolder.reviewListLayout.setVisibility(View.GONE);// 回复列表、分割线消失
                        newsHolder.dividerLine.setVisibility(View.GONE);
                    } else {
                        newsHolder.reviewListLayout.setVisibility(View.VISIBLE);
                    }
                    newsHolder.reviewListLayout.setTag(it);
                    for (int i = 0; i < 3; i++) {
                        if (i < count) {
                            ReviewHolder reviewHolder = newsHolder.reviewHolders.get(i);
                            reviewHolder.reviewItemLayout.setVisibility(View.VISIBLE);
                            ReviewListItem reviews = it.rlist.get(i);
                            reviewHolder.reviewItemLayout.setTag(reviews);
                            reviewHolder.content.setModel(2);
                            String img = reviews.from_user_avatar;
                            StringBuilder sb = new StringBuilder();
                            // Builds the reply tag: the sender's name alone when to_userid equals
                            // from_userid, or sender, the reply word and receiver otherwise.
                            // Nicknames are escaped because the string is parsed as HTML.
                            sb.append("<font color='#78858E'>").append(escapeHtml(reviews.from_user_nick_name)).append("</font>");
                            if (!reviews.to_userid.equals(reviews.from_userid)) {
                                sb.append("<font color='#000000'>");// 回复文字
                                sb.append(activity.getResources().getString(R.string.reply)).append("</font>");
                                sb.append("<font color='#78858E'>").append(escapeHtml(reviews.to_user_nick_name)).append("</font>");
                            }
                            reviewHolder.tagText.setText(Html.fromHtml(sb.toString()));// 回复谁
                            StringBuilder sbd = new StringBuilder(reviews.comment);
                            sbd.append(" ");
                            // The comment gets a trailing space and is limited to three lines,
                            // matching setLine(3) at inflation.
                            reviewHolder.content.setContentWithLines(sbd.toString(), null, TextView.BufferType.SPANNABLE, 3);
                            reviewHolder.content.findViewById(R.id.desc_op_tv_left).setTag(it);
                            reviewHolder.time.setText(reviews.comment_time != null?TimeUtil.formatTime(activity, reviews.comment_time, 0):"");
                            reviewHolder.replyLayout.setTag(reviews);// 回复点击
                            reviewHolder.content.setTag(reviews);// 回复点击

                            reviewHolder.delete.setVisibility((reviews.can_del == 1) ? View.GONE : View.GONE);
                            reviewHolder.reviewItemLayout.setOnClickListener(reviewItemClickListener);
                            reviewHolder.content.setOnClickListener(reviewItemClickListener);
                            reviewHolder.reviewItemLayout.setOnLongClickListener(commentLongClickListener);
                            reviewHolder.content.setOnLongClickListener(commentLongClickListener);
                            // The time view's tag is the post, which reviewerClickListener reads.
                            // The row and content tags are the review, read by the long-press and
                            // item click listeners.
                            reviewHolder.time.setTag(it);
                            reviewHolder.head.setOnClickListener(reviewerClickListener);
                            WquanImageLoader.getInstance().loadGlideImage(reviewHolder.head, img, R.drawable.user60_60, true);
                        } else {
                            newsHolder.reviewHolders.get(i).reviewItemLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    newsHolder.dividerLine.setVisibility(View.GONE);
                    newsHolder.reviewListLayout.setVisibility(View.GONE);
                }
                // A null add_time is formatted as an empty string.
                newsHolder.timeText.setText(TimeUtil.formatTime(activity, it.add_time != null ? it.add_time : "", 0));
                // Hides the whole location line, not just the text, when the location is empty.
                if (it.localtion.length() > 0) {
                    ((View) newsHolder.locationText.getParent()).setVisibility(View.VISIBLE);
                    newsHolder.locationText.setText(it.localtion);
                } else {
                    ((View) newsHolder.locationText.getParent()).setVisibility(View.GONE);
                }

                // The from-circle line appears for sourceType 0 or when identities are hidden.
                // Posts in circle "1" show the my_friends_cir label instead of the circle name.
                if ((sourceType == 0) || hideIdentity) {
                    newsHolder.fromText.setText(String.format(activity.getString(R.string.come_from_circle), (it.circle_id.equals("1") ? activity.getResources().getString(R.string.my_friends_cir) : it.circle_name)));
                    newsHolder.fromText.setVisibility(View.VISIBLE);
                    newsHolder.fromText.setOnClickListener(sourceClickListener);
                    newsHolder.fromText.setTag(it);
                } else {
                    newsHolder.fromText.setVisibility(View.GONE);
                }
                // Any pinned post being bound raises visibleFlag for callers to read.
                if (it.is_top.equals("1")) {
                    setVisibleFlag(true);
                    newsHolder.setTopImage.setVisibility(View.VISIBLE);
                } else {
                    newsHolder.setTopImage.setVisibility(View.GONE);
                }
                // The forwarded-from line needs both the source circle name and the source user
                // name. A tap handler is attached only when from_circle_id is not "0".
                if (it.from_circle_name == null || it.from_circle_name.equals("")
                        || it.from_user_nick_name == null || it.from_user_nick_name.equals("")) {
                    newsHolder.retransmitCircle.setVisibility(View.GONE);
                } else {
                    newsHolder.retransmitCircle.setVisibility(View.VISIBLE);
                    String forwarding = String.format(activity.getResources().getString(R.string.retransmission_circle), new StringBuffer().append(it.from_user_nick_name).append("   (").append(it.from_circle_name).append(")").toString());
                    newsHolder.retransmitCircle.setText(forwarding);
                    if (!"0".equals(it.from_circle_id)) {
                        newsHolder.retransmitCircle.setOnClickListener(fromCircleListener);
                    }
                    newsHolder.retransmitCircle.setTag(it);
                }
                // The retransmit button is always visible. can_zhuan only picks the icon, and
                // retransmitListener decides what a tap does.
                newsHolder.retransmitText.setOnClickListener(retransmitListener);
                newsHolder.retransmitText.setText(activity.getResources().getString(R.string.retransmission));
                newsHolder.retransmitText.setTag(it);
                if (it.can_zhuan == 1) {
                    newsHolder.retransmitText.setVisibility(View.VISIBLE);
                    newsHolder.retransmitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.retransmission_s, 0, 0, 0);
                } else {
                    newsHolder.retransmitText.setVisibility(View.VISIBLE);
                    newsHolder.retransmitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.not_retransmission_s, 0, 0, 0);
                }
                newsHolder.checkAllText.setTag(it);
                newsHolder.checkAllText.setOnClickListener(openNewsListener);
                // Check-all appears when there are more comments than the three inline rows and
                // the post is not pinned, for example 4 comments on a normal post.
                if (it.comment_count <= 3) {
                    newsHolder.checkAllText.setVisibility(View.GONE);
                } else {
                    if (it.is_top.equals("1")) {
                        newsHolder.checkAllText.setVisibility(View.GONE);
                    } else {
                        newsHolder.checkAllText.setVisibility(View.VISIBLE);
                    }
                }
                convertView.setOnClickListener(rowClickListener);
                // Down records the raw y. Up returns true, consuming the event so no click fires,
                // when the finger moved more than 10 pixels: down at 500 and up at 505 still
                // clicks, up at 520 does not. Every move event is consumed as well.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    float y = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            y = event.getRawY();
                        } else if (event.getAction() == MotionEvent.ACTION_UP ? Math.abs(event.getRawY() - y) > 10.0F : event.getAction() == MotionEvent.ACTION_MOVE) {
                            return true;
                        }
                        return false;
                    }
                });
                break;

            case 3:
            case 8:
                // Special circle thumbnails load only when the URL is non-empty.
                if (!it.thumbnail_pic.equals("")) {
                    WquanImageLoader.getInstance().loadGlideImage(specialCircleHolder.image, it.thumbnail_pic,
                            R.drawable.no_image_bg, false);
                }
                specialCircleHolder.title.setText(it.title);
                specialCircleHolder.time.setText(it.date);
                specialCircleHolder.content.setText(it.pk_content);
                specialCircleHolder.title.setTag(it);
                break;
            case 4:
                // addCircleButton's parent is hidden first and shown again only in modes 1, 3 and
                // 9. Modes 5 to 8 show the big button labeled manage_circle. Modes 1, 3, 5 and 9
                // show the perform button only when there are no suggested circles.
                newcomerHolder.performButton.setOnClickListener(personInfoClickListener);
                newcomerHolder.establishButton.setOnClickListener(blankClickListener1);
                newcomerHolder.addCircleButton.setOnClickListener(blankClickListener2);
                ((View) newcomerHolder.addCircleButton.getParent()).setVisibility(View.GONE);
                newcomerHolder.addBigButton.setOnClickListener(schoolInfoClickListener);
                switch (mode) {
                    case 5:
                        if (findCircles.size() == 0) {
                            newcomerHolder.performButton.setVisibility(View.VISIBLE);
                        } else {
                            newcomerHolder.performButton.setVisibility(View.GONE);
                        }
                        newcomerHolder.addBigButton.setVisibility(View.VISIBLE);
                        newcomerHolder.addBigButton.setText(R.string.manage_circle);
                        break;
                    case 6:
                        newcomerHolder.performButton.setVisibility(View.GONE);
                        newcomerHolder.addBigButton.setVisibility(View.VISIBLE);
                        newcomerHolder.addBigButton.setText(R.string.manage_circle);
                        break;

                    case 7:
                        newcomerHolder.performButton.setVisibility(View.GONE);
                        newcomerHolder.addBigButton.setVisibility(View.VISIBLE);
                        newcomerHolder.addBigButton.setText(R.string.manage_circle);
                        break;

                    case 8:
                        newcomerHolder.performButton.setVisibility(View.GONE);
                        newcomerHolder.addBigButton.setVisibility(View.VISIBLE);
                        newcomerHolder.addBigButton.setText(R.string.manage_circle);
                        break;
                    case 1:
                        if (findCircles.size() == 0) {
                            newcomerHolder.performButton.setVisibility(View.VISIBLE);
                        } else {
                            newcomerHolder.performButton.setVisibility(View.GONE);
                        }
                        ((View) newcomerHolder.addCircleButton.getParent()).setVisibility(View.VISIBLE);
                        newcomerHolder.addBigButton.setVisibility(View.GONE);
                        break;
                    case 3:
                    case 9:
                        if (findCircles.size() == 0) {
                            newcomerHolder.performButton.setVisibility(View.VISIBLE);
                        } else {
                            newcomerHolder.performButton.setVisibility(View.GONE);
                        }
                        ((View) newcomerHolder.addCircleButton.getParent()).setVisibility(View.VISIBLE);
                        newcomerHolder.addBigButton.setVisibility(View.GONE);
                        break;
                }
                break;
            case 5: {
                // Circle "1" gets the begin_find and no_friend_welcome_notice strings, and every
                // other circle the begin_send and no_news_welcome_notice strings. The item rides
                // in the button's tag for welcomeClickListener.
                if (it.circle_id.equals("1")) {
                    writeHolder.beginSend.setText(activity.getResources().getString(R.string.begin_find));
                    writeHolder.tagView.setText(activity.getResources().getString(R.string.no_friend_welcome_notice));
                } else {
                    writeHolder.beginSend.setText(activity.getResources().getString(R.string.begin_send));
                    writeHolder.tagView.setText(activity.getResources().getString(R.string.no_news_welcome_notice));
                }
                writeHolder.beginSend.setOnClickListener(welcomeClickListener);
                writeHolder.beginSend.setTag(it);
            }
            break;

            case 9:// 仅当群精品首次进入显示
                break;

            case 10: {
                // Highlights the cirgroup_index and cir_system strings inside the empty notice
                // text.
                String s[] = new String[]{activity.getResources().getString(R.string.cirgroup_index),
                        activity.getResources().getString(R.string.cir_system)};
                CommonUtils2.highlightTexts(activity, noticeHolder.text, s,
                        R.color.color_55A9EE,
                        -1, -1, false,
                        null);
            }
            break;
        }
        return convertView;
    }


    /**
     * The parsed result is a SparseArray whose first key is the error number, and its value is the
     * server message. On success, key errorno + 1 (that is, 1) holds the packet's new status
     * string, which replaces the item's status. Permission flag 2 gives the no-permission toast on
     * either outcome. Otherwise success toasts the message only when the new status is "-1" and
     * the message is non-empty, and failure toasts it. Once any result arrives the animation state
     * drops to 2 and the list redraws.
     */
    private void grabHongbao(final AllNewsItem it) {
        HttpRequester requester = new HttpRequester(activity, true, ApiParams.robRedPacketParams(it.getPacket_id()),
                new ResponseParser(new TypeReference<String>() {}.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> resultArray, int flag) {
                if (null != resultArray) {
                    try {
                        int errorno = resultArray.keyAt(0);
                        Object result = resultArray.get(errorno);
                        if (errorno == 0) {
                            Object status = resultArray.get(errorno + 1);
                            AppLog.info("NewsAdapter", (String) status);
                            it.setPacket_status((String) status);
                            if (it.getPacket_flag() == 2) {
                                ToastUtils.showTextToast(activity, activity.getResources().getString(R.string.no_permission_to_accept_hongbao), Toast.LENGTH_SHORT);//没权限领宝
                            } else {
                                if (! StringUtils.isEmpty((String) result) && "-1".equals(it.getPacket_status())) {//手慢了，没红包了
                                    ToastUtils.showTextToast(activity, (String) result, Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            if (it.getPacket_flag() == 2) {
                                ToastUtils.showTextToast(activity, activity.getResources().getString(R.string.no_permission_to_accept_hongbao), Toast.LENGTH_SHORT);//没权限领宝
                            } else {
                                ToastUtils.showTextToast(activity, (String) result, Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    it.setIs_ani_palying(2);
                    notifyDataSetChanged();
                }
            }
        },activity);
        requester.request(null);
    }

    /**
     *打开新鲜事详情页
     */
    private void openNews(AllNewsItem it, View v) {
        // Stashes the item through setExtraData before leaving. Members open the detail for result
        // 222, with model 1 for the user's own post and 2 otherwise; non-members go to the circle
        // data page for result 401.
        if (it == null) return;
        if(activity instanceof CircleNewsActivity){
            if(((CircleNewsActivity)activity).checkNotInCircle(v.getId())) return;
        }
        activity.setExtraData(it);
        if (it.is_in_circle == 1) {
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("news_id", it.nid);
            intent.putExtra("user_id", it.user_id);
            intent.putExtra("is_firend", it.is_firend);
            intent.putExtra("model",
                    UserInfo.getInstance().user_id.equals(it.user_id) ? 1
                            : 2);
            intent.putExtra("tag", 0);
            intent.putExtra("hf_userid", it.user_id);
            intent.putExtra("hf_username", it.nick_name);
            intent.putExtra("send_notice", sendNoticeFlag);
            intent.putExtra("is_top", it.is_top);
            intent.putExtra("newsdetail", it);
            activity.startActivityForResult(intent, 222);
        } else {
            Intent intent = new Intent(activity, CircleDataActivity.class);
            intent.putExtra("circleId", it.circle_id);
            activity.startActivityForResult(intent, 401);
        }
    }

    /**
     * 展示评论弹出框
     *
     * @param view 当前消息View
     */
    private void showPopup(View view) {
        // The anchor's tag must be the ReviewListItem. It is passed to
        // DialogUtils.createCommentMenu with commentActionListener, whose copy action reads the
        // review back from the button tag.
        ReviewListItem item = (ReviewListItem) view.getTag();
        popupDialog = DialogUtils.createCommentMenu(activity, view, item, commentActionListener);
        popupDialog.show();
    }

    /**
     * On error number 0 the post becomes forwardable (can_zhuan 1) and the row redraws; the server
     * message is shown as a toast either way. A null result does nothing.
     */
    private void retransmitNews(final AllNewsItem it) {
        HttpRequester requester = new HttpRequester(activity, true, ApiParams.setNewsCanForwardParams(it.nid),
                new ResponseParser(new TypeReference<String>() {}.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> resultArray, int flag) {
                if (null != resultArray) {
                    int errorno = resultArray.keyAt(0);
                    final Object result = resultArray.get(errorno);
                    if (errorno == 0) {//假设返回的消息表示成功执行，就认为能转发了
                        it.can_zhuan = 1;
                        notifyDataSetChanged();
                        ToastUtils.showTextToast(activity, (String) result,
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showTextToast(activity, (String) result,
                                Toast.LENGTH_SHORT);
                    }
                }
            }

        },activity);
        requester.request(null);
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<AllNewsItem> getNewsItems() {
        return newsItems;
    }

    /**
     * Does not redraw, and rows already inflated keep the menu icon choice they made at inflation.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setCircleListener(View.OnClickListener circleListener) {
        this.circleListener = circleListener;
    }


    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    /**
     * Redraws, but a newcomer row that is already inflated keeps the adapter and list it was built
     * with.
     */
    public void setFindCircles(ArrayList<FindCircleData> findCircles) {
        this.findCircles = findCircles;
        notifyDataSetChanged();
    }


    /**
     * Replaces the list reference and redraws.
     */
    public void setNewsItems(List<AllNewsItem> newsItems) {
        this.newsItems = newsItems;
        notifyDataSetChanged();
    }


    /**
     * Opens above the anchor when it would not fit below. Take an anchor top at 1500, anchor
     * height 100, menu height 400, topOffset 0 and a 1920 pixel screen: 2000 exceeds 1920.
     * showAsDropDown then gets y offset -(100 + 400) = -500, with the upward animation and
     * background; otherwise show() is used.
     */
    private void showShareMenu(View view) {
        AllNewsItem item = (AllNewsItem) view.getTag();
        int[] location = CommonUtils2.getViewLocation(view);
        shareMenu = new ShareMenu(activity, item.nid, item.circle_id, item.content,
                item.pic.size() > 0 ? item.pic.get(0).url : "", view, 2, item.news_type);
        int vH = CommonUtils2.getViewHeight(view);
        int dialogH = CommonUtils2.getViewHeight(shareMenu.getContentView());
        AppLog.info("NewsAdapter", "loca[1]=" + location[1] + " vH=" + vH + " dialogH=" + dialogH + " App.getInstance().getMAX()=" + App.getInstance().getMaxScreenSide());
        if (location[1] + vH + dialogH + activity.topOffset > App.getInstance().getMaxScreenSide()) {
            shareMenu.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
            shareMenu.setContentBackground(R.drawable.share_menu_bg_up);
            shareMenu.showAsDropDown(view, 0, -(vH + dialogH));
        } else {
            shareMenu.show();
        }
    }

    /**
     * Gates the write button: onScroll and onScrollStateChanged animate it only while this is
     * true.
     */
    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public int getMode() {
        return mode;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    public void setEmptyClickListener(
            View.OnClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }


    public void setRootCircleId(String rootCircleId) {
        this.rootCircleId = rootCircleId;
    }


    /**
     * Enables the top menu slide in the scroll callbacks; it has no effect when the activity has
     * no top_menu view.
     */
    public void setTopBarEnabled(boolean topBarEnabled) {
        this.topBarEnabled = topBarEnabled;
    }

    public ShareMenu getShareMenu() {
        return shareMenu;
    }

    /**
     * Records the requested state and time before starting, so the scroll callbacks see the new
     * state at once and wait 300 ms before the next toggle.
     */
    private void animateTopBar(boolean shown) {
        topBarShown = shown;
        lastTopToggleTime = System.currentTimeMillis();
        if (shown) {
            if (null != slideOutAnimator) {
                slideOutAnimator.start();
            }
        } else {
            if (null != slideInAnimator) {
                slideInAnimator.start();
            }
        }
    }

    /**
     * The first call only finds the write_news view. 500 ms later, posted on that view, it
     * measures spacing and button height, builds both animators and runs the requested one. Calls
     * made during that half second find writeNewsButton set but both animators still null, so they
     * only update writeButtonShown and the time. Later calls start the prebuilt animator.
     */
    private void animateWriteButton(final boolean shown) {
        writeButtonShown = shown;
        lastWriteToggleTime = System.currentTimeMillis();
        if (writeNewsButton == null) {
            writeNewsButton = activity.findViewById(R.id.write_news);
            if (writeNewsButton != null) {
                writeNewsButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (spacingPx == 0)
                            spacingPx = activity.getResources().getDimensionPixelSize(R.dimen.dem10dip);
                        if (writeButtonHeight == 0)
                            writeButtonHeight = CommonUtils2.getViewHeight(writeNewsButton);
                        AppLog.info("NewsAdapter", "DY=" + writeButtonHeight);
                        // The shown position is the screen height less the button height, three
                        // spacings, and 96 pixels when SystemBarUtils reports a smart bar. With a
                        // 1920 screen, a 150 pixel button and 30 pixel spacing, that is 1920 - 150
                        // - 90 = 1680, entering from 2070.
                        PropertyValuesHolder up = PropertyValuesHolder.ofFloat("y",
                                activity.screenHeight + writeButtonHeight,
                                activity.screenHeight - writeButtonHeight - spacingPx * 3 - (SystemBarUtils
                                        .hasSmartBar() ? 96 : 0));
                        writeUpAnimator = ObjectAnimator.ofPropertyValuesHolder(writeNewsButton, up);
                        writeUpAnimator.setDuration(500L);
                        writeUpAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.setWriteNewsVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                        // Hiding runs from the same 1680, with no smart bar term at the start, to
                        // below the screen: 2070, plus 96 with a smart bar. On start it also hides
                        // whichever CircleNewsActivity guides exist.
                        PropertyValuesHolder down = PropertyValuesHolder.ofFloat("y",
                                activity.screenHeight - writeButtonHeight - spacingPx * 3,
                                activity.screenHeight + writeButtonHeight + (SystemBarUtils
                                        .hasSmartBar() ? 96 : 0));
                        writeDownAnimator = ObjectAnimator.ofPropertyValuesHolder(writeNewsButton, down);
                        writeDownAnimator.setDuration(500L);
                        writeDownAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                activity.setWriteNewsVisibility(View.VISIBLE);
                                if (activity instanceof CircleNewsActivity) {
                                    if (((CircleNewsActivity) activity).getAddCircleGuide() != null) {
                                        ((CircleNewsActivity) activity).getAddCircleGuide().hide();
                                    }

                                    if (((CircleNewsActivity) activity).getGuideNews() != null) {
                                        ((CircleNewsActivity) activity).getGuideNews().hide();
                                    }

                                    if (((CircleNewsActivity) activity).getGuideReview() != null) {
                                        ((CircleNewsActivity) activity).getGuideReview().hide();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.setWriteNewsVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });


                        if (writeNewsButton != null) {
                            if (shown) {
                                if (null != writeUpAnimator) {
                                    writeUpAnimator.start();
                                }
                            } else {
                                if (null != writeDownAnimator) {
                                    writeDownAnimator.start();
                                }
                            }
                        }
                    }
                }, 500L);
            }
        } else {
            if (shown) {
                if (null != writeUpAnimator) {
                    writeUpAnimator.start();
                }
            } else {
                if (null != writeDownAnimator) {
                    writeDownAnimator.start();
                }
            }
        }
    }

    public void setVisibleFlag(boolean b) {
        visibleFlag = b;
    }

    public boolean isTopBarEnabled() {
        return topBarEnabled;
    }

    public boolean isVisibleFlag() {
        return visibleFlag;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setFirstItemHidden(boolean hidden) {
        firstItemHidden = hidden;
    }

    public void setSendNoticeFlag(int sendNoticeFlag) {
        this.sendNoticeFlag = sendNoticeFlag;
    }

    public void setHideIdentity(boolean hideIdentity) {
        this.hideIdentity = hideIdentity;
    }

    public boolean isShowAction() {
        return showAction;
    }

    public AllNewsItem getNewsItem(int position) {
        return newsItems.get(position);
    }

    public boolean isFirstItemHidden() {
        return firstItemHidden;
    }

    public int getSendNoticeFlag() {
        return sendNoticeFlag;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getRootCircleId() {
        return rootCircleId;
    }

    @Override
    public int getCount() {
        // Size of the live list, so every entry, header and prompt rows included, counts as a row.
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getNewsItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Returns the item's own type field, which decides both the recycle pool and the layout chosen
     * in getView.
     */
    @Override
    public int getItemViewType(int position) {
        return newsItems.get(position).type;
    }


    /**
     * Called for every scroll event. It keeps both floating views visible while their features are
     * on. Once the list is idle after a downward drag, it shows whichever of them is hidden if its
     * last toggle was over 300 ms ago.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (writeNewsButton != null && showAction) {
            activity.setWriteNewsVisibility(View.VISIBLE);
        }
        if (topMenuView != null && topBarEnabled) {
            topMenuView.setVisibility(View.VISIBLE);
        }
        AppLog.info("NewsAdapter4", "scrollState=0 isDown=" + scrollingDown + " isshowing=" + writeButtonShown + " System.currentTimeMillis()-delay=" + (System.currentTimeMillis() - lastWriteToggleTime) + " isshow_action=" + showAction);
        if (scrollState == SCROLL_STATE_IDLE && scrollingDown && !writeButtonShown && System.currentTimeMillis() - lastWriteToggleTime > 300 && showAction) {
            animateWriteButton(true);
        }
        if (scrollState == SCROLL_STATE_IDLE && scrollingDown && topBarEnabled && !topBarShown && System.currentTimeMillis() - lastTopToggleTime > 300) {
            AppLog.info("NewsAdapter", "hidetop1");
            animateTopBar(true);
        }
    }

    /**
     * Idle reshows hidden views after a downward drag, while a touch scroll or fling hides views
     * that are shown. Both directions respect the 300 ms gap since the last toggle, and the write
     * button also requires showAction.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            this.scrollState = SCROLL_STATE_IDLE;
            AppLog.info("NewsAdapter1", "scrollState=0 isDown=" + scrollingDown + " isshowing=" + writeButtonShown + " System.currentTimeMillis()-delay=" + (System.currentTimeMillis() - lastWriteToggleTime) + " isshow_action=" + showAction);
            if (!writeButtonShown && scrollingDown && System.currentTimeMillis() - lastWriteToggleTime > 300 && showAction) {
                animateWriteButton(true);
            }
            if (!topBarShown && scrollingDown && topBarEnabled && System.currentTimeMillis() - lastTopToggleTime > 300) {
                AppLog.info("NewsAdapter", "showtop1");
                animateTopBar(true);
            }
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            this.scrollState = SCROLL_STATE_TOUCH_SCROLL;
            AppLog.info("NewsAdapter2", "scrollState=0 isDown=" + scrollingDown + " isshowing=" + writeButtonShown + " System.currentTimeMillis()-delay=" + (System.currentTimeMillis() - lastWriteToggleTime) + " isshow_action=" + showAction);
            if (writeButtonShown && System.currentTimeMillis() - lastWriteToggleTime > 300 && showAction) {
                animateWriteButton(false);
            }
            if (topBarShown && topBarEnabled && System.currentTimeMillis() - lastTopToggleTime > 300) {
                AppLog.info("NewsAdapter", "hidetop3");
                animateTopBar(false);
            }
        } else if (scrollState == SCROLL_STATE_FLING) {
            this.scrollState = SCROLL_STATE_FLING;
            AppLog.info("NewsAdapter3", "scrollState=0 isDown=" + scrollingDown + " isshowing=" + writeButtonShown + " System.currentTimeMillis()-delay=" + (System.currentTimeMillis() - lastWriteToggleTime) + " isshow_action=" + showAction);
            if (writeButtonShown && System.currentTimeMillis() - lastWriteToggleTime > 300 && showAction) {
                animateWriteButton(false);
            }
            if (topBarShown && topBarEnabled && System.currentTimeMillis() - lastTopToggleTime > 300) {
                AppLog.info("NewsAdapter", "hidetop2");
                animateTopBar(false);
            }
        }

    }
}
