/*
 * Shows one circle's news feed: a cover header, a paged list of posts fetched from the server, and
 * a bottom reply bar with an emoji panel that tracks the soft keyboard. onCreate runs initViews,
 * which reads the intent extras and builds the popups, dialogs, broadcast receiver and keyboard
 * listeners, and then initContent, which builds a fresh adapter and starts a list refresh. The
 * list's onRefresh2 and onLoadMore callbacks call loadCircleNews. On the first page,
 * loadCircleNews calls applyCircleInfo to read the circle settings, the title group tree and the
 * cover, and then merges the posts into newsItems through updateNewsItem. The activity owns
 * newsItems, and the adapter shares it. The isloading flag on paginationParam stops load requests
 * from overlapping. pendingNews, selectedReview and the send button's tag together mark the single
 * reply target, and CircleNewsReceiver applies changes that other screens broadcast to the loaded
 * items in place.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlalia.utils.StringUtils;
import com.tencent.tauth.Tencent;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elvoto.adapter.CircleNewsAdapter;
import elvoto.adapter.GroupMenuAdapter;
import lww.wecircle.App.App;
import lww.wecircle.circle.CircleJoinHelper;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.PraiseItem;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.SerializableMap;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.AppUpdater;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.utils.IdCardUtils;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.MentionUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.AddScoreView;
import lww.wecircle.view.DialogBuilder;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.GuidePopupWindow_ByView;
import lww.wecircle.view.MeetingInviteToast;
import lww.wecircle.view.MenuDialog;
import lww.wecircle.view.OptionMenuView;
import lww.wecircle.view.Pop_guideView;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.StrokeTextView;
import lww.wecircle.view.TaggedDialog;
import lww.wecircle.view.WriteNewsMenu;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;
import lww.wecircle.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 每一个圈子的新闻主页 */
public class CircleNewsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Registered once in initViews and unregistered in onDestroy; it updates newsItems in place
     * from broadcasts sent by detail, writer and comment screens.
     */
    private CircleNewsReceiver newsReceiver;
    // 圈子动态
    private XListView newsListView; // 动态列表控件
    // 画面缓存动态的bean
	private ArrayList<AllNewsItem> newsItems; // 朋友圈数据.
	/**
	 * Each initContent call builds a new adapter, so any state set on an older adapter (mode,
	 * show-action flag, source type) is lost on a circle switch.
	 */
	private CircleNewsAdapter newsAdapter;

	/**
	 * The cover-photo dialog from showPhotoLargeDialog. imageClickListener puts the image url on
	 * its "view large image" entry, and applyCircleInfo shows or hides its camera and gallery
	 * entries from isAllowModCover.
	 */
	private Dialog dialog;

	/**
	 * The same dialog also confirms "no longer see this user"; the tag on its yes button (a review
	 * or a post) decides whether confirming deletes a comment or hides the user's news.
	 */
	private YesNoDialog actionDialog; // 我的回帖操作对话框.

    // 圈子标题菜单adapter
	private GroupMenuAdapter groupMenuAdapter;
	/**
	 * The title-menu group chosen last; on the first page of each load it is passed to
	 * selectGroupItem so the menu highlights the matching entry. It may be null.
	 */
	private CirGroupDataItem currentGroup;
	/**
	 * The title text for the non-root case; initContent replaces it with the friends-circle label
	 * when circleId is "1".
	 */
	private String circleName;
	Uri imageUri;
	/**
	 * The per-post menu (set top, cancel top, report, delete, chat, no longer see).
	 * moreMenuClickListener fills it, and its cancel entry's tag holds the post that the menu
	 * actions read back.
	 */
	private PopupWindow inputPopup;
    // 分页参数
	private UrlReqPaginationParam paginationParam;
	private String circleCardAvatar;// 用户在圈子中的头像
	private String circleCardName;// 用户在圈子中的标识
	/**
	 * The reply bar. Its send button's tag holds the reply target (a post or a review), and the
	 * send button's parent's tag holds the post's comment count when a review is the target.
	 */
	private View footerView;
	/**
	 * The reply and emoji area. Its visibility is the shared "reply box open" state that the tap
	 * listeners, back handling, touch dispatch and the write button all check.
	 */
	private View bottomSmileLayout;
	private int currentIndex;
	/**
	 * The item that feeds the header. initContent builds it from the user profile in model 1, and
	 * applyCircleInfo builds it from the circle data; it is also stored as the actionPopup content
	 * tag for the action handlers.
	 */
	private AllNewsItem coverNewsItem;
	private View anchorView;
	/**
	 * The post being replied to directly; it is null while a review is the target.
	 */
	private AllNewsItem pendingNews;
	/**
	 * The view that opened the reply box, kept so the box can reopen and scroll to it after the @
	 * member picker returns.
	 */
	private View itemView;
	/**
	 * The review being replied to; it is null while a post is the target.
	 */
	private ReviewListItem selectedReview;
    // 当前类型
	private int model = 2;
    // 当前圈子id
	private String circleId = "1";
    // 当前根圈子id
	private String rootId = "0";
	// 顶层圈子的circle_id和name
	private String rootCircleId = "0";
	private final int pageSize;
	private boolean firstLoad;
	private String searchKey;
	private boolean refreshing;
	private int unreadCount;
	private int publishPermission;
    //发送消息否弹框提醒
	private int sendNotice; // 是否能发公告
	private int pageIndex;
	/**
	 * When circleType is 2 this holds the url of the next page of external news, not an error
	 * text; an empty string means there is no next page.
	 */
	private String errorMessage;
	/**
	 * 2 makes the feed come from an external url through loadNewsByUrl instead of the server's
	 * news_info list.
	 */
	private int circleType;
	/**
	 * From the server's islink field; it goes into the cover item together with link.
	 */
	private int isLink;
	private String link;
	private String linkTitle;
	private String newsType;
	private int commentCount;
	private int memberRole;
	private int displayMode;
	private int circlePrivacy;
	private int joinMode;
	private int reviewMode;
	private int noticeMode;
	private int auditState;
    //人数
	private String memberCount;
	private int cardMode;
	private final int maxRetryCount;
	private int currentPage;
	private boolean loadingMore;
	private int panelMarginX;

	/**
	 * Reset by applyCircleInfo and refreshed from the writer's result; it is sent back to the
	 * writer with the circle list so that screen knows whether the list is complete.
	 */
	private boolean hasLoadedAll = false;

	/**
	 * A flat id/name copy of the title groups, rebuilt by loadCircleGroups; it feeds the writer's
	 * circle picker and picks the circle scope for @ mentions in the root view.
	 */
	private ArrayList<CircleInfo> circleInfos;

    /**
     * Posts the delayed load-more and scroll-to-first-item runnables.
     */
    private Handler handler19;
    private PopupWindow menuPopup;
    // 圈子标题弟菜单
    private List<CirGroupDataItem> groupItems;
    // 上次加载完成的圈子id
    private String accountId;
    private TextView writeNewsButton;
    /**
     * The circle actions window; its content view's tag holds coverNewsItem, which the members,
     * QR, notice and chat handlers read.
     */
    private PopupWindow actionPopup;
    private ResizeLayout drawerLayout;
    /**
     * The measured keyboard height in pixels, or 0 while the keyboard is closed; the layout
     * listeners set it and the tap and emoji handlers test it.
     */
    private int faceState;
    /**
     * The visible frame height captured on the first layout pass; later passes take the keyboard
     * height as this baseline minus the current height.
     */
    private int baseScreenHeight;
    // The window lays out under the status bar on API 19 and later (BaseActivity hides its spacer there).
    private boolean translucentStatusBar = true;
    /**
     * Window coordinates of the view that opened the reply box, used to scroll that view clear of
     * the reply bar once the keyboard is up.
     */
    private int[] anchorLocation;
    private int anchorHeight;
    private View facePanel;
    private FaceRelativeLayout faceLayout;
    private EditText commentEdit;
    /**
     * True while restoreCommentDraft rewrites the text, so that a restored '@' does not open the
     * member picker again.
     */
    private boolean isFillingText;
    private String relateCircleId;//关联圈子的id
    /**
     * The text index at which '@' was typed; the picker result inserts the chosen member there.
     */
    private int memberFlag;
    private String lastNewsId;
    private AllNewsItem allNewsItem;
    private View hintView;
    private TextView groupChatView;
    private final String   TAG = CircleNewsActivity.class.getName();
    /**
     * Not a paging flag: it records whether the keyboard was open at the last layout pass, so the
     * close handling runs once per open/close cycle.
     */
    private boolean hasMore;
    /**
     * Holds the reply bar's measured height once the keyboard opens, used in the scroll distance.
     */
    private int loadedCount;
    private int listOffset;
    //圈子名称
    private String circleName2;
    private int canGotoCircle;
    /**
     * Caches the navigation bar height; it stays 0 until the keyboard first opens.
     */
    private int dialogState;
    View.OnClickListener actionClickListener;
    PopupWindow.OnDismissListener popupDismissListener;
    View.OnClickListener commentClickListener;
    View.OnClickListener reportClickListener;
    Comparator newsComparator;
    View.OnClickListener copyClickListener;
    View.OnClickListener popupClickListener;
	/**
	 * Shown as the title whenever the feed is inside a root tree.
	 */
	private String rootCircleName = "";
	// 是否弹出“加入顶层圈子”的提示窗
	private int showJoinRootTips = 2;
	private boolean firstPageFinished;
	private TextView write_newsBtn;
	private PopupWindow circleGroup_popup;
	private List<CirGroupDataItem> cirgroups;
	private GroupMenuAdapter cirgroup_adapter;
    //是否在当前群组
	private int isInCircle,groupVerify,circlePermission,circleIdentity;
	private View replyLayout;
	/**
	 * The members @-mentioned in the current draft. onCreate creates it after initViews,
	 * restoreCommentDraft replaces it, and postComment sends the ids of those still present in the
	 * text.
	 */
	private ArrayList<CircleMember> members;
	private EditText etext;
	private int[] pos;
	private GuidePopupWindow_ByView guideNotice, writeNews_guide, guideIdentity;
	/**
	 * The per-group counts of new posts, returned to the caller when the screen finishes; only
	 * keys created by initCircleNumMap are ever incremented.
	 */
	private Map<String, Object> cirCount_map;
	OptionMenuView.OnOptionListener optionListener;
	View.OnClickListener menuClickListener;
	View.OnClickListener reviewClickListener;
	View.OnClickListener headClickListener;
	View.OnClickListener shareClickListener;
	// 记录当前圈子身份，是否为顶层圈子
    // 若rootId不为0的情况下此值有效,true:全部,false当前圈子
    private boolean isRootCircle = false; // 是否看根圈子标识
    /**
     * 1 shows the circle_use button after a load, and any other value hides it.
     */
    private int circleUseMode;
    private Button sendButton;
    /**
     * Passed to loadCircleNews as setRootCircleInfo; when true, a successful load calls
     * switchCircle again with the server's circle name.
     */
    private boolean flagShown;
    private String auth;
    //cover图
    private String circlePic;
    /**
     * A non-empty value makes each user-started load (tag 0) open the share dialog.
     */
    private String lastGroupName;
    /**
     * True only when the latest load was page 1, so the delayed scroll does not jump back after a
     * load-more.
     */
    private boolean firstPageLoaded;
    Uri uri;
    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;
    AdapterView.OnItemClickListener groupItemClickListener;
	private XListView mListView;
	private ArrayList<AllNewsItem> allNews;
	/**
	 * The title group menu, created once by loadCircleGroups and toggled from the title text.
	 */
	private PopupWindow popupMenu;
	private List<CirGroupDataItem> cirGroupItems;
	private GroupMenuAdapter mGroupMenuAdapter;
	private String lastNotice;
	private String circleKey;
	private Map<String,Object> circleNewsCountMap;
	private int[] location;
	private int height;
	private EditText etWriteNews;
	private SharedPreferences preferences;
	private PopupWindow guidePopup;
	private String lastCircleGroupName;
	private AllNewsItem coverAllNews;
	private View headerView;
	private SharedPreferences.Editor prefsEditor;
	private int show_joinroot_tips = 2;
	private int isAllowModCover;
	private String adPic;
	/**
	 * "1" shows the ad image under the cover, loaded from adPic.
	 */
	private String ad_flag;
	/**
	 * Passed to updateMenuVisibility as hasCirGrop: 0 hides the group entry, and 2 shows it with
	 * the "not created yet" mark.
	 */
	private int iscircleincircle;
	private int listState;
	private int loadState;
	private int errorState;
	private int isrelatecircle;
	private int flag_group_chat;
	private String member_count;
	MenuDialog.OnMenuListener menuListener;
	OnLongClickListener deitemLongClickListener;
	OnClickListener unjoinClickListener;
	OnClickListener moreClickListener;
	Comparator groupsComparator;
    Uri photoUri;
    private TextView writeNewsView;
    // 圈子标签
    private TextView cirGroupIndexView;
    private Gson gson;
    DialogBuilder.DialogCallback dialogCallback;
    View.OnClickListener commentButtonListener;
    AdapterView.OnItemClickListener circleItemClickListener;
	private int sendNoticeFlag;
	private EditText comment;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private Handler handler;
	private PopupWindow groupPopup;
	private GuidePopupWindow_ByView addCircleGuide;
	private GuidePopupWindow_ByView guideNews;
	private GuidePopupWindow_ByView guideReview;
	DialogBuilder.DialogCallback commentCallBack;
	OnClickListener itemViewClickListener;
	Comparator itemComparator;
	OnClickListener footerClickListener;
	OnClickListener guideClickListener;

	/**
	 * Defaults for the first load; applyCircleInfo overwrites most of the circle settings on every
	 * first page.
	 */
	public CircleNewsActivity() {
		pageSize = 10;
		firstLoad = true;
		searchKey = "";
		refreshing = false;
		unreadCount = 0;
		publishPermission = 2;
		sendNotice = 2;
		pageIndex = 1;
		errorMessage = "";
		circleType = 1;
		isLink = -1;
		link = null;
		linkTitle = null;
		newsType = "2";
		commentCount = 2;
		memberRole = 2;
		displayMode = 2;
		circlePrivacy = 2;
		joinMode = 2;
		reviewMode = 2;
		noticeMode = 1;
		auditState = 2;
		memberCount = null;
		cardMode = 2;
		maxRetryCount = 3;
		currentPage = 1;
		loadingMore = false;
		panelMarginX = 0;
		hasLoadedAll = false;
		circleInfos = null;
	}
 
	
	/**
	 * DialogBuilder is installed as the title's touch listener, and a double tap on the title
	 * jumps the feed back to position 1.
	 */
	DialogBuilder.DialogCallback scrollListener = new DialogBuilder.DialogCallback() {

		@Override
		public void onDoubleTap() {
			newsListView.setSelection(1);
		}
	};
	
 
	/**
	 * For the "set top" confirm dialog: the yes button's tag holds the dialog and the no button's
	 * tag holds the post, both set in onClick's news_settop case.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Dialog dialog = (Dialog)v.getTag();
			AllNewsItem newsItem = (AllNewsItem)dialog.findViewById(R.id.no).getTag();
			setNewsTop(newsItem);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
		}
	}; 
	
	/**
	 * Puts the down arrow back on the title when the group menu closes; the titletext click
	 * switches it to the up arrow while the menu is open.
	 */
	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {

			((TextView)findViewById(R.id.titletext)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_tag_down, 0);
		}
	};

				// Tapping while the dialog is open just closes it.
					// With no image url, the "view large image" entry is hidden.
					// If the take-photo section is hidden, a url image opens full screen straight
					// away and a non-url tag does nothing; otherwise the dialog is shown.
	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String imageUrl = (String) v.getTag();
			// The url is copied onto the "view large image" entry so that onClick's
			// look_largeimage case can read it back.
			dialog.findViewById(R.id.look_largeimage).setTag(imageUrl);
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				} else {
					// Once hidden, the entry stays hidden until the next applyCircleInfo makes it
					// visible again.
					if (imageUrl == null || imageUrl.length() <= 0) {
						dialog.findViewById(R.id.look_largeimage)
								.setVisibility(View.GONE);
					}
					if (dialog.findViewById(R.id.lay_by_take_photo)
							.getVisibility() == View.GONE) {
						if (CommonUtils2.isUrl(imageUrl)) { // 如果是url
							ArrayList<String> imagePathList = new ArrayList<String>();
							imagePathList.add(imageUrl);
							Intent intent = new Intent(CircleNewsActivity.this,
									LookLargeImageActivity.class);
							intent.putExtra("begin_show_id", 0);
							intent.putExtra("imagepath", imagePathList);
							intent.putExtra("model", 2);
							startActivity(intent);
						}
					} else {
						dialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Does nothing and returns false, so the long press is left unconsumed.
	 */
	View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};
	

						// The item is read three parents up; if the layout changes the lookup
						// fails silently and the tap does nothing.
						// rootId "0" means there is no root circle, so the plain member page is
						// used; otherwise the group identity page gets the root circle id as well.
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!checkNotInCircle(v.getId())){
				// In model 1 the avatar opens the user's own news list instead of a member page.
				if (model == 1) {
					Intent intent = new Intent(CircleNewsActivity.this,
							NewsListActivity.class);
					intent.putExtra("name", getString(R.string.haoyou_q));
	
					intent.putExtra("model", 1);
					intent.putExtra("user_id", UserInfo.getInstance().user_id);
					intent.putExtra("member_count", memberCount);
					startActivity(intent);
				} else {
					AllNewsItem newsItem = null;
					try {
						newsItem = (AllNewsItem) ((View) v.getParent().getParent()
								.getParent()).findViewById(R.id.name).getTag();
					} catch (Exception e) {
					}
					if (newsItem != null) {
						if(!"0".equals(rootId)){
							Intent intent = new Intent(CircleNewsActivity.this,
									CircleGroupIdentityActivity.class);
							intent.putExtra("circle_id", newsItem.circle_id);
							intent.putExtra("root_circle_id", rootCircleId);
							intent.putExtra("user_id", UserInfo.getInstance().user_id);
							intent.putExtra("circle_name", newsItem.circle_name);
							startActivity(intent);
						}else{
							Intent intent = new Intent(CircleNewsActivity.this,
									CircleMemberInfoActivity.class);
							intent.putExtra("circle_id", newsItem.circle_id);
							intent.putExtra("user_id", UserInfo.getInstance().user_id);
							intent.putExtra("circle_name", newsItem.circle_name);
							startActivity(intent);
						}
					}
				}
			}

		}
	};
	

	/**
	 * Opens the group chat screen through BaseActivity's startActivityOf.
	 */
	View.OnClickListener avatarClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				startActivityOf(GroupChatActivity.class);

		}
	};

	/**
	 * Circle "1" opens the friend member list; other circles open the member list with the user's
	 * card name and avatar for this circle.
	 */
	View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (circleId.equals("1")) {
				Intent intent = new Intent(CircleNewsActivity.this,
						MyFCMembersActivity.class);
				intent.putExtra("buttomtitleHeight", 0);
				startActivity(intent);
			} else {
				Intent intent = new Intent(CircleNewsActivity.this,
						CircleMembersActivity.class);
				intent.putExtra("circleid", circleId);
				intent.putExtra("circlename", circleName);
				intent.putExtra("circle_card_avatar", circleCardAvatar);
				intent.putExtra("circle_card_name", circleCardName);
				intent.putExtra("model", model);
				startActivity(intent);
			}

		}
	};
	

			// 单击回复
				// Replying to a post clears selectedReview, and replying to a review clears
				// pendingNews, so the send button acts on exactly one target.
				// The reply box opens only while the emoji panel is hidden.
	View.OnClickListener newsCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				itemView = v;
				selectedReview = null;
				pendingNews = (AllNewsItem) v.getTag();
				// The send button carries the target so that onClick's send case and
				// saveCommentDraft know which post the text belongs to.
				footerView.findViewById(R.id.send)
						.setTag(pendingNews);
				if(bottomSmileLayout.getVisibility()==View.GONE){
					showReplyBox(v,true);
				}
			}
		}
	};
	
			// The news item is found at a different depth for each tapped view, so both lookups
			// depend on the row layout's nesting.
			//点别人的回帖会弹出回复框,对我的回帖弹出删除框
				// Tapping another user's review opens a reply box; tapping your own review offers
				// to delete it instead.
	View.OnClickListener reviewItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			AllNewsItem newsItem = null;
			if (v.getId() == R.id.review_item_rl) {
				newsItem = (AllNewsItem) ((View) v.getParent()).getTag();
			} else if (v.getId() == R.id.desc_tv) { 
				newsItem = (AllNewsItem) ((View) v.getParent().getParent().getParent().getParent().getParent()).getTag();
			}
			
			itemView = v;
			pendingNews = null;
			selectedReview = (ReviewListItem) v.getTag();
			if(newsItem!=null){
				if (!selectedReview.from_userid.equals(UserInfo.getInstance().user_id)) {
					footerView.findViewById(R.id.send).setTag(selectedReview);
					((View)footerView.findViewById(R.id.send).getParent()).setTag(Integer.valueOf(newsItem.comment_count));
					if(bottomSmileLayout.getVisibility()==View.GONE){
						showReviewReplyBox(v,true);
					}
				} else {
					if(actionDialog.isShowing()){
						actionDialog.dismiss();
					}else{
						// The yes button's tag and its parent's tag give the delete confirmation
						// the review and the comment count it needs for deleteComment.
						actionDialog.getContentView().findViewById(R.id.yes).setTag(selectedReview);
						actionDialog.setYesTextResource(R.string.delete);
						((View)actionDialog.getContentView().findViewById(R.id.yes).getParent()).setTag(Integer.valueOf(newsItem.comment_count));
						((TextView)actionDialog.getContentView().findViewById(R.id.pop_tag)).setText(R.string.delmycomment);
						actionDialog.show();
					}
				}
			}
		}
	};
	


	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AllNewsItem newsItem = (AllNewsItem) v.getTag();
			Intent intent = new Intent(CircleNewsActivity.this,
					RelevanceCircleActivity2.class);
			// Inside a root tree the root circle's relevant circles are shown, and otherwise the
			// current circle's.
			intent.putExtra("circleid",
					rootId.equals("0") ? circleId : rootId);
			
			String cover = "";
			if(newsItems!=null && newsItems.size()>0){
				cover = coverNewsItem.signnature_image_url;
			}
			
			intent.putExtra("circle_permission",newsItem.circle_permission);
			intent.putExtra("circle_name",newsItem.circle_name);
			startActivity(intent);
		}
	};

	
	

			// 列表点击,切换到所选圈子
					// Recommended circles (is_rec 1) open their detail page instead of switching
					// the feed.
						// Circle "1" uses model 1 and every other circle uses model 2; the adapter
						// has to get the new model before initContent() reloads the feed.
						// The unread badge is cleared locally as soon as the circle is opened.
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0 and count−1 are skipped as non-item rows, so only real items respond.
			if (position > 0 && position < parent.getCount() - 1) {

				{
					CircleDataItem itemData = (CircleDataItem) view
							.findViewById(R.id.unread_num).getTag();

					if(itemData.is_rec==1){
						openCircleDetail();
					}else{
						// Only the fields change here; initContent rebuilds the adapter and title
						// and starts the refresh for the new circle.
						circleId = itemData.circle_id;
						circleName = itemData.circle_name;
						if (itemData.circle_id.equals("1")) {
							model = 1;
	
						} else {
							model = 2;
						}
						itemData.unread_new_count = 0;
						newsAdapter.setMode(model);
						initContent();
					}

				}
			}
		}
	};

	// 打开朋友圈操作菜单
				// Users cannot hide their own posts, so "no longer see" is offered only for other
				// users' news.
				// Report is offered only for other users' posts outside circle "1".
				// set_top 1 offers "set top", and 2 offers "cancel top"; any other value shows
				// neither option.
				// The cancel entry carries the news item so cancelClickListener can switch to that
				// item's circle.
				// A second tap on the same menu button closes the menu instead of reopening it.
					// If a popup opened below the anchor would run past the longer screen side, it
					// opens upward instead, with an up-pointing background and an animation that
					// runs the other way.
						// Shifting by the negative popup width right-aligns the popup with the
						// anchor, then moves it back by dem18; the y offset of -(height +
						// btnheight) lifts it fully above the anchor.
	View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(!checkNotInCircle(v.getId())){
				// The menu button's tag is the post whose options are being shown.
				AllNewsItem newsItem = (AllNewsItem) v.getTag();
			
				View contentView = inputPopup.getContentView();
				TextView setText = (TextView) contentView
						.findViewById(R.id.news_settop);
	
				TextView cancelTopText = (TextView) contentView
						.findViewById(R.id.news_canceltop);
	
				TextView reportText = (TextView) contentView
						.findViewById(R.id.news_report);
	
				TextView delText = (TextView) contentView
						.findViewById(R.id.news_del);
	
				TextView noLongerSeeText = (TextView) contentView
						.findViewById(R.id.no_longer_see_ta);
	
				TextView cancelText = (TextView) contentView
						.findViewById(R.id.news_menu_cancel);
	
				if (newsItem.user_id.equals(UserInfo.getInstance().user_id)) {
					noLongerSeeText.setVisibility(View.GONE);
				} else {
					noLongerSeeText.setVisibility(View.VISIBLE);
				} 
	
				if (!newsItem.user_id.equals(UserInfo.getInstance().user_id)
						&& !"1".equals(newsItem.circle_id)) {
					reportText.setVisibility(View.VISIBLE);
				} else {
					reportText.setVisibility(View.GONE);
				}
	
				setText.setVisibility(newsItem.set_top == 1 ? View.VISIBLE
						: View.GONE);
				delText.setVisibility(newsItem.can_del == 1 ? View.VISIBLE
						: View.GONE);
				cancelTopText.setVisibility(newsItem.set_top == 2 ? View.VISIBLE
						: View.GONE);
	
				cancelText.setTag(newsItem);
	
				if (inputPopup.isShowing()) {
					inputPopup.dismiss();
				} else {
					// Screen position and height of the tapped button, and the menu's own height,
					// decide whether the menu fits below it.
					int[] location = CommonUtils2.getViewLocation(v);
					int height = CommonUtils2.getViewHeight(v);
					int btnheight = CommonUtils2.getViewHeight(inputPopup
							.getContentView());

					int offX = getResources().getDimensionPixelSize(
							R.dimen.dem18);
	
					// For example, a button at y 1500 with height 60, a 400-pixel menu and
					// topOffset 0 gives 1960, which is more than a 1920-pixel long side, so the
					// menu opens upward.
					if (location[1] + height + btnheight + topOffset > App.getInstance().getMaxScreenSide()) {
						inputPopup
								.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
						inputPopup.getContentView().setBackgroundResource(
								R.drawable.list_menu_bg_up);
						inputPopup.showAsDropDown(v, -CommonUtils2
								.getViewWidth(inputPopup.getContentView())
								+ offX, -(height + btnheight));
					} else {
						inputPopup
								.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
						inputPopup.getContentView().setBackgroundResource(
								R.drawable.list_menu_bg);
						inputPopup.showAsDropDown(v, -CommonUtils2
								.getViewWidth(inputPopup.getContentView())
								+ offX, 0);
					}
				}
			
			}

		}
	};

			// Tapping the circle tag of a post already in the root circle does nothing.
				// Members, or items with permission "1", switch the feed to that circle; all
				// others see its public profile.
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AllNewsItem newsItem = (AllNewsItem) v.getTag();
			if(!newsItem.circle_id.equals(rootId)){
				if (newsItem.is_in_circle == 1 || "1".equals(newsItem.permission)) { 
					
					// Looked up by both id and name so the title menu can highlight the entry
					// after the reload; it is null when no group matches.
					currentGroup = findCircleGroup(newsItem.circle_id, newsItem.circle_name);
					String circleId = newsItem.circle_id;
					if(circleId.equals(rootId)){
						circleId = rootCircleId;
					}
					// Passing true keeps the title as it is and only recomputes isRootCircle;
					// because flagShown becomes true, the load then calls switchCircle with the
					// server's name to update the title.
					switchCircle(circleId, newsItem.circle_name, true);
				} else {
					new IntentRouter(CircleNewsActivity.this).toCircleData(
							newsItem.circle_id).start();
				}
			}
		}
	};

			// As above, the first and last positions are excluded; a row with an nname view is a
			// post, and a row with a title view opens its url in the web view.
					// Only members open the detail screen; everyone else is sent to the circle
					// detail.
						// model 1 marks the viewer as the post's author, and 2 marks anyone else.
	AdapterView.OnItemClickListener newsItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position > 0 && position < parent.getCount() - 1) {
				View nameView = view.findViewById(R.id.nname);
				View titleView = view.findViewById(R.id.title);
				if (nameView != null) {
					AllNewsItem newsItem = (AllNewsItem) nameView.getTag();
					// Stores the post in BaseActivity so onActivityResult (request 222, 400 or
					// 401) can update this same object when the detail screen reports back.
					setExtraData(newsItem);
					if (newsItem.is_in_circle == 1) {
						Intent intent = new Intent(CircleNewsActivity.this,
								NewsDetailActivity.class);
						intent.putExtra("news_id", newsItem.nid);
						intent.putExtra("user_id", newsItem.user_id);
						intent.putExtra("is_firend", newsItem.is_firend);
						intent.putExtra("model", UserInfo.getInstance().user_id.equals(newsItem.user_id) ? 1 : 2);
						intent.putExtra("tag", 0);
						intent.putExtra("hf_userid", newsItem.user_id);
						intent.putExtra("hf_username", newsItem.nick_name);
						intent.putExtra("send_notice", sendNotice);
						intent.putExtra("is_top", newsItem.is_top);
						intent.putExtra("newsdetail", newsItem);
						intent.putExtra("root_id", rootId);
						intent.putExtra("circle_group_name", newsItem.getCircle_group_name());
						// Request 222 is handled in onActivityResult, which puts an updated copy
						// of the post back into newsItems.
						startActivityForResult(intent, 222);
					} else {
						openCircleDetail();
					}
				} else if (titleView != null) {
					AllNewsItem newsItem = (AllNewsItem) titleView.getTag();
					Intent intent = new Intent(CircleNewsActivity.this,
							mWebview.class);
					intent.putExtra("url", newsItem.url);
					intent.putExtra("model", 0);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Same detail launch as the row tap, but the item is read from the nname view inside the
	 * tapped view, and non-members are stopped by checkNotInCircle instead of the item's
	 * is_in_circle.
	 */
	View.OnClickListener newsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				AllNewsItem newsItem = (AllNewsItem) v.findViewById(R.id.nname).getTag();
				setExtraData(newsItem);
				Intent intent = new Intent(CircleNewsActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("news_id", newsItem.nid);
				intent.putExtra("user_id", newsItem.user_id);
				intent.putExtra("is_firend", newsItem.is_firend);
				intent.putExtra("model", UserInfo.getInstance().user_id.equals(newsItem.user_id) ? 1 : 2);
				intent.putExtra("tag", 0);
				intent.putExtra("hf_userid", newsItem.user_id);
				intent.putExtra("hf_username", newsItem.nick_name);
				intent.putExtra("send_notice", sendNotice);
				intent.putExtra("is_top", newsItem.is_top);
				intent.putExtra("newsdetail", newsItem);
				intent.putExtra("root_id", rootId);
				intent.putExtra("circle_group_name", newsItem.getCircle_group_name());
				startActivityForResult(intent, 222);
			}
		}
	};

	/**
	 * Marks the post's notice as received; receiveNotice updates the item in the button's tag when
	 * the server agrees.
	 */
	View.OnClickListener newsActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				AllNewsItem newsItem = (AllNewsItem) v.getTag();
				receiveNotice(newsItem.nid, newsItem.circle_id, v);
			}
		}
	};

	// 按未读数从多到少排序
			// Sorts by unread count from highest to lowest; equal counts return 0, so their
			// relative order is kept by a stable sort.
	Comparator unreadComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return ((CirGroupDataItem) o1).getUnread_new_count() < ((CirGroupDataItem) o2).getUnread_new_count() ? 1
					: ((CirGroupDataItem) o1).getUnread_new_count() > ((CirGroupDataItem) o2).getUnread_new_count()
					? -1 : 0;
		}
	};

	/**
	 * Toggles the current user's praise; praiseNews rebuilds the praise list from the server's
	 * reply.
	 */
	View.OnClickListener praiseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				AllNewsItem newsItem = (AllNewsItem) v.getTag();
				praiseNews(newsItem);
			}
		}
	};

			// The item is marked as received and restyled before the page opens, so the row shows
			// the new state right away.
			// Your own flower post is opened with isBuy 0, and anyone else's with 1.
	View.OnClickListener circleMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			AllNewsItem newsItem = (AllNewsItem) v.getTag();
			newsItem.is_recieveflower = "1";
			v.setBackgroundResource(R.drawable.has_receive_bg);
			((TextView) v).setTextColor(getResources().getColor(
					R.color.lightgrey));
			
			int isBuy = 1;
			if(UserInfo.getInstance().user_id.equals(newsItem.user_id)){
				isBuy = 0;
			}
			
			openFlower(newsItem.flower_id, isBuy);

		}
	};
 

 
				// A request failure can arrive before pagination is set up, so loading is only
				// reset when the parameter exists; onLoadComplete(0) ends the list's loading state
				// with no new items.
				// The anchor view is shown and the write-news entry is hidden while this warning
				// is pending.
				// The local errorMessage shadows the field of the same name, so the field is never
				// updated by this dialog.
								// Giving up on the warning leaves the screen entirely.
									// Clearing the flag tells the dismiss listener not to finish
									// the activity, leaving the auth dialog up on top of it.
								// Closing this dialog by any means finishes the activity unless
								// the yes listener has cleared the auto-dismiss flag first, so
								// "next" is the only path that keeps the screen open.
	private Handler uiHandler = new Handler() {
		// Runs on the main thread. Message 1111 reports a failed request, and message 1 shows the
		// warning that applyCircleInfo posts for non-members of the main circle.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	
			case 1111:
				ToastUtils
						.showToast(CircleNewsActivity.this,
								R.string.requrlexception,
								0);
				if (paginationParam != null) {
					paginationParam.setIsloading(false);
					onLoadComplete(0);
				}
				break;
		
			case 1:
				
				anchorView.setVisibility(View.VISIBLE);
				setWriteNewsVisibility(View.GONE);

				String errorMessage = (String) msg.obj;

				errorMessage = errorMessage.replaceAll("\\n","\n");

				// Built with outside cancel turned off, so only the two buttons, or dismissing
				// through code, can close it.
				new YesNoDialog(CircleNewsActivity.this, 0)
						.setInputMaxHeight(0)
						.setOutsideCancelable(false)
						.setBigTitle(getString(R.string.warning))
						.setNoText(getString(R.string.give_up))
						.setYesText(getString(R.string.next))
						.setWrappedMessage(errorMessage, true,"1")
						.setMessageTextColor(getResources().getColor(R.color.black))
						.setNoListener(new YesNoDialog.OnInputConfirmListener() {
							
							@Override
							public void onConfirm(YesNoDialog dialog, String text) {
								dialog.dismiss();
								finish();
							}
						})
						.setYesListener(new YesNoDialog.OnInputConfirmListener() {

							@Override
							public void onConfirm(YesNoDialog dialog,
									String text) {
							 
									dialog.dismiss();
									dialog.setAutoDismiss(false);
									
									Dialog authDialog = DialogUtils.createAuthDialog(CircleNewsActivity.this, closeClickListener);
									authDialog.show();
							}
						}).addDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(((YesNoDialog)dialog).isAutoDismiss()){
									finish();
								}
								
							}
						}).show();

				break;

			default:
				break;
			}

			// Every message is also handed to the base Handler after the switch.
			super.handleMessage(msg);
		}

	};

			// The checks run in order (name, ID number, ID format, age, consent box), and each
			// failure returns early, so only the first problem is highlighted or toasted.
			// Any nonzero code from validate() counts as an invalid ID number.
			// The age comes from the ID number itself, so a ticked box cannot stand in for someone
			// under 18.
				// The trimmed values are saved, while the checks above ran on the untrimmed text.
	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The confirm button's tag holds the auth dialog, and the name, ID and age fields are
			// found in the button's parent layout.
			Dialog authDialog = (Dialog)v.getTag();
			View layout = (View)v.getParent();
			final EditText name_et = (EditText) layout.findViewById(R.id.name_et);
			final EditText id_card_no_et = (EditText) layout.findViewById(R.id.id_card_no_et);
			final CheckBox cb = (CheckBox) layout.findViewById(R.id.years_old_18_cb);
			if (StringUtils.isEmpty(name_et.getText().toString())) {
				new ErrorHighlighter(CircleNewsActivity.this).highlight(new View[]{name_et});
				return;
			}
			if (StringUtils.isEmpty(id_card_no_et.getText().toString())) {
				new ErrorHighlighter(CircleNewsActivity.this).highlight(new View[]{id_card_no_et});
				return;
			}
			 
			IdCardUtils ic = new IdCardUtils(id_card_no_et.getText().toString());
			int errorNo = ic.validate();
			if(errorNo!=0){
				ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.idcard_error), Toast.LENGTH_SHORT);
				return;
			}
			
			if(IdCardUtils.getAge(id_card_no_et.getText().toString())<18){
				ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.years_old_18_notice2), Toast.LENGTH_SHORT);
				return;
			}

		 
			if (cb.isChecked()) {
				// rootCircleId goes in as the first argument; on success the auth dialog is tagged
				// 2 and dismissed.
				saveIdcardAndNotify(rootCircleId,name_et.getText().toString().trim(),id_card_no_et.getText().toString().trim(),authDialog);
			} else {
				ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.years_old_18_notice), Toast.LENGTH_SHORT);
			}
		}
	};

    /**
     * Must run before initContent: it reads the circle id, name and model from the intent and
     * creates the popups, dialogs, group list, list view and receiver that initContent and the
     * load callbacks use. A missing "circle_id" extra leaves circleId null, and the later equals
     * calls would fail.
     */
    private void initViews() {
        if (getIntent().hasExtra("can_goto_cir")){
            canGotoCircle = getIntent().getExtras().getInt("can_goto_cir");
        }
        if (getIntent().hasExtra("last_news")){
            lastNewsId = getIntent().getExtras().getString("last_news");
        }

        circleId = getIntent().getExtras().getString("circle_id");
        relateCircleId = getIntent().getExtras().getString("relate_circle_id");
        // Starting accountId equal to circleId means the first completed load does not trigger
        // onLoadComplete's scroll; only a later circle change does.
        accountId = circleId;
        AppLog.info("CircleNewsActivity","circle_id="+circleId);
        circleName = getIntent().getExtras().getString("titlename");
        model = getIntent().getExtras().getInt("model");

        inputPopup = CommonUtils2.showNewsOperateMenu(this,this);
        actionPopup = CommonUtils2.showCircleActionsWindow(this,this);
        // Models 1, 5 and 6 hide the info action; models 5 and 6 also hide the QR action, which
        // model 1 keeps.
        if (model == 1 || model == 5 || model == 6){
            actionPopup.getContentView().findViewById(R.id.action2).setVisibility(View.GONE);
            if (model!=1){
                actionPopup.getContentView().findViewById(R.id.action3).setVisibility(View.GONE);
            }
        }
        if (model == 1){
            ((TextView)actionPopup.getContentView().findViewById(R.id.action1)).setText(getResources().getString(R.string.friends));
        }
        if (model == 2 || model == 3){
            // A missing extra becomes "0", meaning no root is known until the server sends one.
            rootCircleId = getIntent().getExtras().getString("root_circle_id");
            rootCircleId = rootCircleId==null?"0":rootCircleId;
            if (model==3)
                isRootCircle = true;
        }

        commentEdit = (EditText) findViewById(R.id.edittext);
        // 禁用发送按钮点击事件
        findViewById(R.id.send).setEnabled(false);
        // 设置回复框内容变化监听
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the member picker only when exactly one character was typed and it is '@',
                // and never while a draft is being restored. For example, typing '@' after "hi "
                // gives start 3, so memberFlag becomes 3.
                if(!isFillingText&&count==1&&s.length()>0&&"@".equals(""+s.charAt(start))){//输入@符号
                    memberFlag = start;
                    Intent intent = new Intent(CircleNewsActivity.this,CircleChatAddMemberActivity.class);
                    intent.putExtra("type",6);
                    intent.putExtra("group_id","-1");
                    // Inside a root tree the mention scope is the reply target's circle; otherwise
                    // it is the first group in the root "all" view, or else the current circle.
                    if (!"0".equals(rootId)){
                        Object obj = findViewById(R.id.send).getTag();
                        String circle_id = obj instanceof AllNewsItem ? ((AllNewsItem)obj).circle_id :
                                obj instanceof ReviewListItem?((ReviewListItem)obj).circle_id:null;
                        intent.putExtra("circle_id",circle_id);
                    }else{
                        if (isRootCircle&&circleInfos!=null&&circleInfos.size()>0){
                            intent.putExtra("circle_id",circleInfos.get(0).circle_id);
                        }else{
                            intent.putExtra("circle_id",circleId);
                        }
                    }
                    // Request 102 comes back to onActivityResult, which inserts the chosen member
                    // at memberFlag and reopens the reply box.
                    startActivityForResult(intent,102);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while there is text, and each edit, including clearing the
                // box, saves or removes the draft.
                findViewById(R.id.send).setEnabled(s.length() > 0);
                saveCommentDraft();
            }
        });
        hintView = findViewById(R.id.hyhh_nodatabg);
        // The mask over the feed while the circle's warning notice is up.
        anchorView = findViewById(R.id.anchor_view);

        findViewById(R.id.title).setOnTouchListener(new DialogBuilder(scrollListener));
        findViewById(R.id.send).setOnClickListener(this);

        facePanel = findViewById(R.id.ll_facechoose);
        footerView = findViewById(R.id.smilell);
        faceLayout = (FaceRelativeLayout) findViewById(R.id.review_buttom_rl);
        bottomSmileLayout = findViewById(R.id.bottom_smilerl);
        // Returning true consumes every touch on the emoji area so it does not reach the list
        // beneath; a press also closes the keyboard and brings back the write button.
        bottomSmileLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        CommonUtils2.hideSoftInputView(CircleNewsActivity.this, commentEdit);
                        setWriteNewsVisibility(View.VISIBLE);
                        newsAdapter.setShowAction(true);
                        break;
                }
                return true;
            }
        });

        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap brings up the keyboard only while none is measured as open.
                if(faceState==0){
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    CommonUtils2.showSoftInput(commentEdit);
                }
            }
        });
        groupChatView = (TextView) findViewById(R.id.to_groudchat_cir);
        groupChatView.setOnClickListener(this);

        dialog = CommonUtils2.showPhotoLargeDialog(this, -1, 1, 0, this);

        // Confirming decides by the yes button's tag: a review is deleted with the comment count
        // from the parent's tag, and a post hides all news by its author in that circle.
        actionDialog = new YesNoDialog(this, getString(R.string.delmycomment), null, new YesNoDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(YesNoDialog dialog, String input) {
                View view = dialog.getContentView().findViewById(R.id.yes);
                Object tag = view.getTag();
                if (tag instanceof ReviewListItem){
                    ReviewListItem item=(ReviewListItem)view.getTag();
                    int position = (Integer)((View)view.getParent()).getTag();
                    deleteComment(item.news_id, item.id,position+"");
                }else if (tag instanceof AllNewsItem){
                    AllNewsItem item = (AllNewsItem)view.getTag();
                    shieldUserNews(item.user_id,item.circle_id);
                }

                dialog.dismiss();
            }
        });
        // Created once; loadCircleGroups clears and refills this same list, so the adapter keeps
        // one reference to it.
        groupItems = new ArrayList<>();
        groupMenuAdapter = new GroupMenuAdapter(this,groupItems,this);
        setTitleRight(0, R.string.circle_data, true, this);
        setTitleBackground(R.drawable.title_bg,1);
        handler19= new Handler();

        anchorLocation = new int[2];
        newsItems = new ArrayList<>();
        newsListView = (XListView) findViewById(R.id.newslist);
        newsListView.setCacheColorHint(Color.TRANSPARENT);
        newsListView.setPullLoadEnable(false);
        newsListView.setXListViewListener(this);
        // A placeholder listener; initContent replaces it with newsItemClickListener once the
        // adapter is set.
        newsListView.setOnItemClickListener(itemClickListener);

        // The guard keeps the receiver from being registered twice if this setup runs again.
        if (newsReceiver == null){
            newsReceiver = new CircleNewsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.wec.circle.update");
            filter.addAction("cn.wec.create.circle.update");
            filter.addAction("has_changed_head");
            filter.addAction("update_review");
            filter.addAction("update_delete_myreview");
            filter.addAction("remove_new_detail_state");
            filter.addAction("feedback");
            filter.addAction("delete_circle_call_back");
            filter.addAction("lww.shieldusernews");
            filter.addAction("lww.action.hasreceived_notice");
            filter.addAction("catch_or_accept_hongbao_result");
            registerReceiver(newsReceiver, filter);
        }

        // 软键盘控制
        drawerLayout = (ResizeLayout) findViewById(R.id.drawer_layout);
        // On API 19 and later the keyboard height is measured from the visible display frame on
        // each layout pass; older releases use the ResizeLayout size callback in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && translucentStatusBar){
            newsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes are ignored while this activity is not among the running
                    // activities.
                    if (!ImageViewUtils.getRunningActivities(getApplicationContext()).contains(CircleNewsActivity.this.getClass().getSimpleName()))
                        return;
                    try {
                        Rect r = new Rect();
                        newsListView.getWindowVisibleDisplayFrame(r);
                        // For example, a 1920-pixel baseline and a frame now 1100 pixels high give
                        // 820, which is over the 200-pixel threshold, so the keyboard counts as
                        // open.
                        int screenHeight = r.height();
                        if (baseScreenHeight==0)
                            baseScreenHeight = screenHeight;
                        int keyBoardHeight=baseScreenHeight-screenHeight;
                        if (keyBoardHeight>200) {
                            // The emoji button's tag: 1 right after showOrHideFaceUI ran, and 2
                            // after any other finger lift, as set in dispatchTouchEvent.
                            int type = ((Integer) findViewById(R.id.bq).getTag()).intValue();
                            if (faceState != keyBoardHeight){
                                faceState = keyBoardHeight;//缓冲矫正高度
                                if (bottomSmileLayout.getVisibility() == View.GONE&&type != 1) {
                                    bottomSmileLayout.setVisibility(View.VISIBLE);

                                    if (dialogState==0){
                                        // The emoji panel is sized to the keyboard height minus
                                        // the navigation bar, so it takes the same space as the
                                        // keyboard it replaces.
                                        dialogState = getNavigationBarHeight(CircleNewsActivity.this);
                                    }
                                    ((RelativeLayout.LayoutParams)facePanel.getLayoutParams()).height=faceState-dialogState;
                                    facePanel.requestLayout();
                                    faceLayout.setParamsByKeyboardH(faceState-dialogState);
                                    // The 500 ms delay lets the reply bar finish layout before its
                                    // height is read. The scroll distance is anchor y + bar height
                                    // + anchor height + topOffset − long screen side; for example
                                    // 1700 + 150 + 120 + 50 − 1920 = 100 pixels.
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override public void run() {
                                            loadedCount = footerView.getHeight();
                                            ((EditText)footerView.findViewById(R.id.edittext)).setFocusableInTouchMode(true);
                                            ((EditText)footerView.findViewById(R.id.edittext)).requestFocus();
                                            AppLog.info("CircleNewsActivity", "keyBoardHeight=" + faceState + "键盘升起" + "  smilell_H=" + loadedCount);
                                            newsListView.smoothScrollBy(anchorLocation[1]+loadedCount+
                                                    anchorHeight+topOffset-((App)getApplication()).getMaxScreenSide(), 500);
                                            setWriteNewsVisibility(View.GONE);
                                            newsAdapter.setShowAction(false);
                                        }
                                    },500);
                                }
                            }
                        }else {
                            // When the keyboard goes away, the reply area closes only if the emoji
                            // button was not the last thing tapped (tag 2); with tag 1 the emoji
                            // panel takes the keyboard's place.
                            if (faceState!=0){
                                if (((Integer) findViewById(R.id.bq).getTag()).intValue()==2){
                                    bottomSmileLayout.setVisibility(View.GONE);
                                }
                            }
                            faceState = 0;
                        }
                        AppLog.info("CircleNewsActivity", "keyBoardHeight=" + faceState);
                        // Edge detection: the write button and post actions change once when the
                        // keyboard closes, not on every layout pass.
                        if (faceState > 200 && !hasMore) {//键盘已打开
                            hasMore = true;
                        } else if (faceState == 0 && hasMore) {//键盘关闭
                            AppLog.info("CircleNewsActivity", "keyBoardHeight=" + faceState + "键盘隐藏");
                            hasMore = false;
                            if (bottomSmileLayout.getVisibility()==View.VISIBLE){
                                setWriteNewsVisibility(View.GONE);
                                newsAdapter.setShowAction(false);
                            }else{
                                newsAdapter.setShowAction(true);
                                setWriteNewsVisibility(View.VISIBLE);
                            }
                        }
                    }catch (Exception e){
                        AppLog.info("CircleNewsActivity","页面布局树结构变化异常");
                    }
                }
            });
        }else{
            // Here the keyboard height is the drop in this layout's height; for example oldh 1800
            // and h 1000 give 800.
            drawerLayout.setOnResizeListener(new ResizeLayout.SizeChangedListener() {
                @Override
                public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                    if (faceState != oldh-h && bottomSmileLayout.getVisibility()==View.GONE) {
                        faceState = oldh-h;
                        bottomSmileLayout.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)facePanel.getLayoutParams()).height=faceState;
                        facePanel.requestLayout();
                        faceLayout.setParamsByKeyboardH(faceState);

                        AppLog.info("CircleNewsActivity","w="+w+"  h="+h+"  oldw="+oldw+"  oldh="+oldh);
                        setWriteNewsVisibility(View.GONE);
                        newsAdapter.setShowAction(false);
                        uiHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                // Same scroll formula as the API 19 path, without topOffset.
                                newsListView.smoothScrollBy(anchorLocation[1]+loadedCount+anchorHeight-((App)getApplication()).getMaxScreenSide(), 500);
                            }
                        },500);
                    }else{
                        if (faceState!=0){
                            if (((Integer) findViewById(R.id.bq).getTag()).intValue()==2){
                                bottomSmileLayout.setVisibility(View.GONE);
                            }
                        }
                        faceState = 0;
                        if (bottomSmileLayout.getVisibility()==View.VISIBLE){
                            setWriteNewsVisibility(View.GONE);
                            newsAdapter.setShowAction(false);
                        }else{
                            newsAdapter.setShowAction(true);
                            setWriteNewsVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets paging, sets the title and group label, builds a new adapter on the shared newsItems
     * and starts a refresh. Switching circles from the list, setNewsTop and the circle-created and
     * feedback broadcasts all come through here.
     */
    private void initContent() {
        initPagination();
        if (CommonUtils2.isNetworkConnected(this)) {
            // Runs the version check only when a network is available.
            showRefreshTip();
        }
        setTitleLeftIcon(R.drawable.title_back,true, this);
        boolean isOrigin=false;
        if (model == 1 || circleId.equals("1")) {
            circleName = getString(R.string.my_friends_cir);
        }
        // isOrigin marks the root circle itself opened in model 3 (not circle "1", and with a
        // known root), which selects source type 0 and shows the group label.
        if ( model == 3&&!circleId.equals("1")&&!rootCircleId.equals("0")&&circleId.equals(rootCircleId)){
            isOrigin = true;
        }
        setTitleTextNoColor(isOrigin?""+circleName:circleName,9);
        showCirGroupIndex(isOrigin);
        if (model == 1) {
            // In model 1 the header comes from the user's own profile, not from the server's
            // circle data.
            coverNewsItem = new AllNewsItem(0,
                    UserInfo.getInstance().persion_bg_url,
                    UserInfo.getInstance().avatar,
                    UserInfo.getInstance().nick_name,
                    "",
                    "1","",model==1?1:2,1,-1,null,"-1",null,"-1",0,2,2,getString(R.string.c_members),2,"");
            actionPopup.getContentView().setTag(coverNewsItem);
            newsAdapter = new CircleNewsAdapter(this, model,isOrigin?0:1, newsListView,
                    newsItems, imageClickListener, itemLongClickListener, avatarClickListener, newsClickListener, cancelClickListener,
                    newsActionClickListener, headerClickListener, null, circleMenuClickListener, moreMenuClickListener, praiseClickListener, deleteClickListener,
                    newsCommentClickListener, reviewItemClickListener,this);
            // The header is attached before setAdapter; ListView only accepts header views before
            // an adapter is set on older Android releases.
            bindNewsHeader(coverNewsItem);
            newsListView.setAdapter(newsAdapter);
            newsListView.setOnItemClickListener(newsItemClickListener);
        } else{
            newsAdapter = new CircleNewsAdapter(this, model,isOrigin?0:1, newsListView,
                    newsItems, imageClickListener, itemLongClickListener, avatarClickListener, newsClickListener, cancelClickListener,
                    newsActionClickListener, headerClickListener, null, circleMenuClickListener, moreMenuClickListener, praiseClickListener, deleteClickListener,
                    newsCommentClickListener, reviewItemClickListener,this);
            // The square circle hides poster identities in its rows.
            updateSquareMode(circleId);
            newsListView.setAdapter(newsAdapter);
            newsListView.setOnItemClickListener(newsItemClickListener);
        }
        // Starts the list's refresh; the page-1 load itself is requested from onRefresh2, the
        // XListView listener callback.
        newsListView.startRefresh();
    }

    /**
     * 初始化分页参数
     */
    private void initPagination() {
        // A new object replaces the old one, so a request still in flight updates its own captured
        // object's loading flag, not this one.
        paginationParam = new UrlReqPaginationParam(
                1,
                10,
                true,
                false,
                0);
    }

    /**
     * Played after a successful join: the button rolls out, switches to the "begin send" icon and
     * text halfway, rolls back in, and then the feed refreshes so it shows member content.
     */
    private void animateWriteButton() {
        Animation rollIn = AnimationUtils.loadAnimation(this, R.anim.rotate_scale_in);
        final Animation rollOut = AnimationUtils.loadAnimation(this, R.anim.rotate_scale_out);
        rollIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                writeNewsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.write_news_s, 0, 0);
                writeNewsView.setText(R.string.begin_send);
                writeNewsView.startAnimation(rollOut);
            }
        });
        rollOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                newsListView.startRefresh();
            }
        });
        writeNewsView.startAnimation(rollIn);
    }

    private void handleActionMenu() {
        AllNewsItem newsEntity = (AllNewsItem) actionPopup.getContentView().getTag();
        // The notice list is opened for the circle described by the cover item in the action
        // window's tag.
        openNoticesActivity(newsEntity);
    }

    private void openGroupManager() {
        Intent intent = new Intent(this,CirGroupManagerActivity.class);
        // Inside a root tree the root is managed, and otherwise the current circle; request 300
        // has no case in onActivityResult.
        intent.putExtra("circleid",rootId.equals("0")?circleId:rootId);
        intent.putExtra("model",1);
        intent.putExtra("type",1);
        intent.putExtra("can_goto_cir",canGotoCircle);
        startActivityForResult(intent,300);
    }

    private void openRelevantCircles() {
        Intent intent = new Intent(this,RelevanceCircleActivity2.class);
        intent.putExtra("circleid",rootId.equals("0")?circleId:rootId);
        // is_root tells the next screen whether the id passed is a root tree's id.
        intent.putExtra("is_root",!rootId.equals("0"));
        String bgImageRed="";
        // The background image is read from coverNewsItem when any news is loaded; it is not added
        // to the intent.
        if(newsItems!=null&&newsItems.size()>0){
            bgImageRed = coverNewsItem.signnature_image_url;
        }
        intent.putExtra("circle_permission",circlePermission);
        intent.putExtra("circle_name",circleName2);
        startActivity(intent);
    }

    private void openQrCode() {
        AllNewsItem newsEntity = (AllNewsItem) actionPopup.getContentView().getTag();
        Intent intent = new Intent(this, RQCodeCircleActivity.class);
        intent.putExtra("circleid", circleId);
        // Circle "1" uses the personal cover and model 2, while other circles pass their key, name
        // and cover with model 1.
        if (circleId.equals("1")) {
            intent.putExtra("signnature_image", UserInfo.getInstance().persion_bg_url);
            intent.putExtra("model", 2);
        } else {
            intent.putExtra("circle_key", newsEntity.circle_key);
            intent.putExtra("circlename", newsEntity.circle_name);
            intent.putExtra("signnature_image", newsEntity.signnature_image_url);
            intent.putExtra("model", 1);
        }
        startActivity(intent);
    }

    private void openCircleDetail() {
        // Circle "1" has no detail page, so its friend member list opens instead; request 800 lets
        // the detail page rename the circle or close this screen.
        if ("1".equals(circleId)) {
            Intent intent = new Intent(this, MyFCMembersActivity.class);
            intent.putExtra("buttomtitleHeight", 0);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CircleDataActivity.class);
            intent.putExtra("circleId",circleId);
            startActivityForResult(intent,800);
        }
    }

    private void openCircleMembers() {
        AllNewsItem newsEntity = (AllNewsItem) actionPopup.getContentView().getTag();
        // The choice between friend members and circle members uses the cover item's circle, while
        // the member page gets the current circleId.
        if (newsEntity.circle_id.equals("1")) {
            Intent intent = new Intent(this, MyFCMembersActivity.class);
            intent.putExtra("buttomtitleHeight", 0);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CircleMembersActivity.class);
            intent.putExtra("circleid", circleId);
            intent.putExtra("circlename", circleName);
            intent.putExtra("circle_card_avatar", circleCardAvatar);
            intent.putExtra("circle_card_name", circleCardName);
            intent.putExtra("model", model);
            startActivity(intent);
        }
    }

	/**
	 * Every group except the synthetic "all" entry starts at 0; existing keys are also reset, and
	 * adjustUnreadCount only ever increments keys created here.
	 */
	private void initCircleNumMap() {
		if (cirCount_map == null) {
			cirCount_map = new Hashtable<String, Object>();// key circle_id,value
															// cir_news_num
		}
		for (CirGroupDataItem item : groupItems) {
			if (item.getCircle_name().contains(getResources().getString(R.string.cirgroup_index2)) == false) {
				cirCount_map.put(item.getCircle_id(), 0);
			}
		}
	}

	private void scrollToNewsItem() {
		handler19.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Skipped unless the latest load was page 1, so a load-more finishing within the
				// delay does not jump the list.
				if (firstPageLoaded) {
					newsListView.smoothScrollToPosition(1);
				}
			}
		}, 500L);
	}

	// 设置带回的圈子数目
	private void finishWithCircleNumMap() {
		// The map stays null when no root tree was loaded, and then the caller receives a wrapper
		// around null.
		Intent data = new Intent();
		SerializableMap map = new SerializableMap();
		map.setMap(cirCount_map);
		data.putExtra("cir_news_num_map",  map);
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	// 缓存评论的草稿到内存
	private void saveCommentDraft() {
		// The draft key is news id followed by author id; for example news "88" by user "5" gives
		// "885". Non-empty text is stored with the mention list, and empty text removes both.
		final String comment = commentEdit.getText().toString();
		Object tag = findViewById(R.id.send).getTag();
		String nid = null;
		String uid = null;
		if (tag instanceof AllNewsItem) {
			nid = ((AllNewsItem) tag).nid;
			uid = ((AllNewsItem) tag).user_id;
		} else if (tag instanceof ReviewListItem) {
			nid = ((ReviewListItem) tag).news_id;
			uid = ((ReviewListItem) tag).from_userid;
		}
		if (nid != null && uid != null) {
			if (comment.length() > 0) {
				((App) getApplication()).putInputCache(nid + uid, comment);
				((App) getApplication()).saveCircleMembers(nid + uid, members);
			} else {
				((App) getApplication()).removeInputCache(nid + uid);
				((App) getApplication()).removeCircleMembers(nid + uid);
			}
		}
	}

	// 在标题右侧按钮下方显示圈子信息提示
	private void showCirInfoTip() {
		// The tip is added to the base layout on each call, under the title's right button.
		View inputTip = LayoutInflater.from(this).inflate(R.layout.cirinfo_tip, null);
		int[] pos = new int[2];
		View titleView = this.findViewById(R.id.titleright);
		
		titleView.getLocationInWindow(pos);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.base); 
		p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.base);
		// The right margin centres the tip under that button: for example a 1080-pixel short side,
		// button x 960 and width 120 give 1080 − 960 − 60 = 60.
		p1.setMargins(0, CommonUtils2.dpToPx(this, 50.0), App.getInstance().getMinScreenSide()-pos[0]-titleView.getWidth()/2, 0);
		inputTip.setLayoutParams(p1);
		inputTip.setId(R.id.cirinfo_tip);
		rl.addView(inputTip);
		inputTip.bringToFront();
	}

	private void showRefreshTip() {
		AppUpdater.getInstance(this).checkVersion(1);
	}

	// 圈子选项
	private List<Map<String, Object>> initData(List<Integer> except) {
		// Option names and icons are matched by index, so the string array must have no more than
		// six entries; an icon in except drops its option.
		String[] options = getResources().getStringArray(R.array.circle_options);
		int[] icons = new int[] { R.drawable.option_circle_member,
				R.drawable.option_circle_sys, R.drawable.option_circle_asso,
				R.drawable.option_circle_noti, R.drawable.option_circle_info,
				R.drawable.option_circle_qr };
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < options.length; i++) {
			if (listContains(except, icons[i]) == false) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("option_resId", icons[i]);
				map.put("option_text", options[i]);
				datas.add(map);
			}
		}
		return datas;
	}

	// 查找指定圈子群
	private CirGroupDataItem findCircleGroup(String circleId, String groupName) {
		// Both id and name must match, because the "all" entry shares its id with the root circle;
		// it returns null when nothing matches.
		Iterator<CirGroupDataItem> it = groupItems.iterator();
		CirGroupDataItem ret = null;
		while (it.hasNext()) {
			ret = it.next();
			if (circleId.equals(ret.getCircle_id())
					&& groupName.equals(ret.getCircle_name()))
				return ret;
		}

		return null;
	}

	private void updateMenuVisibility(int hasQr, int hasSys, int isBlack,
			int hasInfo, int permission, int hasCirGrop, int hasRelative,
			int identity, int joinNews, int hasGroudChat,int groupNum,int show_online) {
		// identity is the circle's send_news value, and the last argument is the load's tag, so
		// guides appear only on user-started loads (0) while the warning mask is hidden.
		circleIdentity=identity;
		circlePermission=permission;
		actionPopup.getContentView().findViewById(R.id.action7).setVisibility(hasSys == 1 ? View.VISIBLE : View.GONE);
		actionPopup.getContentView().findViewById(R.id.action5).setVisibility(View.VISIBLE);
		actionPopup.getContentView().findViewById(R.id.action4).setVisibility(hasRelative == 1 ? View.VISIBLE : View.GONE);

		if (identity == 2) {
			// A non-member outside the root view gets the write button, which becomes a "join
			// circle" button on user-started loads; members with identity 2, and the root view,
			// get no write button and no post actions.
			if (!isRootCircle && isInCircle == 2){
				addWriteNewsButton();
				setWriteNewsVisibility(View.VISIBLE);
				if (show_online == 0) {
					writeNewsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_addcir_s, 0, 0);
					writeNewsView.setText(R.string.lw_add_circle);
				}
				
				newsAdapter.setShowAction(true);
				if (show_online == 0 && anchorView.getVisibility() != View.VISIBLE) {
					int baseLoca[] = new int[2];
					findViewById(R.id.base).getLocationInWindow(baseLoca);
					guideNotice = new GuidePopupWindow_ByView(CircleNewsActivity.this, writeNewsView, findViewById(R.id.base), 0, baseLoca[1] + CommonUtils2.dpToPx(this, 33.0),App.getInstance().getMinScreenSide() / 2, CommonUtils2.dpToPx(this, 96.0), Gravity.TOP|Gravity.RIGHT).setGuideText3(getResources().getString(R.string.guide_add_cir_notice_onnews)).setGuideTextSize3(16.0F).setGuideType(Pop_guideView.GUIDE_TYPE.BOTTOM_RIGHT).setKey("guide.add.cir.onnews");
					guideNotice.show();
				}
			} else{
				setWriteNewsVisibility(View.GONE);
				newsAdapter.setShowAction(false);
			}
		} else {
			// Any identity other than 2 gets the normal write button and post actions, with the
			// write guide and, for members of a circle other than "1", the identity guide.
			addWriteNewsButton();
			writeNewsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.write_news_s, 0, 0);
			writeNewsView.setText(R.string.begin_send);
			newsAdapter.setShowAction(true);
			if (show_online == 0 && anchorView.getVisibility() != View.VISIBLE) {
				if(guideNotice!=null) guideNotice.hide();
				writeNews_guide = new GuidePopupWindow_ByView(CircleNewsActivity.this, writeNewsView, findViewById(R.id.base), 0,
					0, App.getInstance().getMaxScreenSide() / 2, CommonUtils2.dpToPx(this, 76.0), Gravity.BOTTOM|Gravity.RIGHT).setGuideText3(getResources().getString(R.string.guide_writenews_notice)).setGuideTextSize3(16.0F).setGuideType(Pop_guideView.GUIDE_TYPE.RIGHT).setKey("guide.writenews.onnews");
				writeNews_guide.show();
				
				if (!"1".equals(circleId) && isInCircle==1) {
					guideIdentity = new GuidePopupWindow_ByView(CircleNewsActivity.this, findViewById(R.id.head_ll), findViewById(R.id.base), 0,
							0, App.getInstance().getMinScreenSide() / 2 + CommonUtils2.dpToPx(this, 16.0), CommonUtils2.dpToPx(this, 106.0),Gravity.TOP| Gravity.RIGHT)
							.setGuideText3(getResources().getString(R.string.guide_circle_identity_notice)).setGuideTextSize3(16.0F).setGuideType(Pop_guideView.GUIDE_TYPE.TOP_RIGHT).setKey("guide.to.identity.onnews");
					guideIdentity.show();
				}
			}
		}
		// The info and QR actions follow the server flags here, which overrides what initViews set
		// from the model.
		actionPopup.getContentView().findViewById(R.id.action2).setVisibility(hasInfo == 1 ? View.VISIBLE : View.GONE);
		actionPopup.getContentView().findViewById(R.id.action3).setVisibility(hasQr == 1 ? View.VISIBLE : View.GONE);
		List<Integer> ext = new ArrayList<Integer>();
		if (hasQr != 1) {
			ext.add(new Integer(R.drawable.option_circle_qr));
		}
		if (hasInfo != 1) {
			ext.add(new Integer(R.drawable.option_circle_info));
		}
		if (hasRelative != 1) {
			ext.add(new Integer(R.drawable.option_circle_asso));
			findViewById(R.id.to_relative_cir_ll).setVisibility(View.GONE);
		}else {
			findViewById(R.id.to_relative_cir_ll).setVisibility(View.VISIBLE);
		}
		if (hasCirGrop == 0) {
			ext.add(new Integer(R.drawable.option_circle_sys));
			findViewById(R.id.to_cirgroup_ll).setVisibility(View.GONE);
			findViewById(R.id.not_create_yet).setVisibility(View.GONE);
		} else {
			findViewById(R.id.to_cirgroup_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.not_create_yet).setVisibility(hasCirGrop==2?View.VISIBLE:View.GONE);
		}
		findViewById(R.id.to_cirgroup_ll).setOnClickListener(this);
		findViewById(R.id.to_relative_cir_ll).setOnClickListener(this);
		// A divider is shown only when the entries on both sides of it are visible.
		if (isViewVisible(R.id.to_cirgroup_ll) && isViewVisible(R.id.to_relative_cir_ll)) {
			findViewById(R.id.between).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.between).setVisibility(View.GONE);
		}
		
		findViewById(R.id.to_groudchat_ll).setVisibility(hasGroudChat==1?View.VISIBLE:View.GONE);
		findViewById(R.id.between2).setVisibility((isViewVisible(R.id.to_cirgroup_ll) || isViewVisible(R.id.to_relative_cir_ll))&&isViewVisible(R.id.to_groudchat_ll) ? View.VISIBLE : View.GONE);
		// The top menu hides when the circle has neither relevant circles nor groups, or in the
		// root "all" view with groups but no relevant circles.
		if(hasRelative!=1&&hasCirGrop==0){
			findViewById(R.id.top_menu).setVisibility(View.GONE);
			newsAdapter.setTopBarEnabled(false);
		}
		else if(!rootCircleId.equals("0")&&isRootCircle&&hasRelative!=1&&hasCirGrop!=0){
			findViewById(R.id.top_menu).setVisibility(View.GONE);
			newsAdapter.setTopBarEnabled(false);
		}
		else{
			findViewById(R.id.top_menu).setVisibility(View.VISIBLE);
			findViewById(R.id.top_menu).setOnClickListener(null);
			newsAdapter.setTopBarEnabled(true);
		}
		if (hasSys != 1)
			ext.add(new Integer(R.drawable.option_circle_noti));
	}

	private void joinCircleGroup(int permission, String targetCircleId) {
		// Inside a root tree, a non-member cannot join a circle other than the root from here and
		// only gets a toast.
		if (!"0".equals(rootId) && !rootId.equals(targetCircleId) && isInCircle == 2) {
			ToastUtils.showToast(this,R.string.not_add_circlegroup_notice, Toast.LENGTH_SHORT);
			return;
		}
		// Circles that verify joins send the user to the question page, which passes along the
		// root tips flag and the user's card name.
		if (groupVerify == 1) {
			Intent verifyIntent = new Intent(this,CirgroupVeirifyQuestionActivity.class);
			verifyIntent.putExtra("circle_id", targetCircleId);
			verifyIntent.putExtra("circle_permission",circlePermission);
			verifyIntent.putExtra("circle_name", circleName2);
			verifyIntent.putExtra("root_circle_id", rootCircleId);
			verifyIntent.putExtra("root_circle_name", rootCircleName);
			verifyIntent.putExtra("show_joinroot_tips", showJoinRootTips);
			verifyIntent.putExtra("fromUserId", "");
			verifyIntent.putExtra("my_card_name",circleCardName);
			startActivity(verifyIntent);
			return;
		}
		
		new CircleJoinHelper(this, targetCircleId, new CircleJoinHelper.JoinResultListener() {
			@Override
			public void onResult(Object data, int code) {
				// The result is a one-entry SparseArray whose key is the status: 0 plays the join
				// animation and refreshes, and any other key shows its message.
				if (data != null) {
					SparseArray<Object> tmp = (SparseArray<Object>) data;
					int codeStatus = tmp.keyAt(0);
					Object obj = tmp.get(codeStatus);
					if (codeStatus == 0) {
						animateWriteButton();
					} else {
						ToastUtils.showTextToast(getApplicationContext(),(String) obj, Toast.LENGTH_SHORT);
					}
				}
			}
		}).handleJoin(circlePermission, circleName2, rootCircleId, rootCircleName, showJoinRootTips, "");	
	}

	/**
	 * 显示评论
	 */
	private void showReplyBox(View v, boolean restore) {
		// restore is false when returning from the @ picker, so the text typed so far stays and is
		// not replaced by the saved draft.
		setWriteNewsVisibility(View.GONE);
		newsAdapter.setShowAction(false);
		commentEdit.setHint(String.format(getString(R.string.huifu),pendingNews.nick_name));
		if (restore) restoreCommentDraft(pendingNews.nid + pendingNews.user_id);
		// The tapped view's position and height feed the scroll distance that the keyboard
		// listener computes.
		v.getLocationInWindow(this.anchorLocation);
		anchorHeight = v.getHeight();
		CommonUtils2.toggleKeyboard(this);
	}

	// 接收动态通知
	private void receiveNotice(String newId, String targetCircleId, final View btn) {
		// A post without an id is ignored and no request is made.
		if (newId == null)
			return;
		String url = App.BASE_URL + "/Hyhh/Notice/ReceiveNotice";
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("news_id", newId));
		values.add(new BasicNameValuePair("circle_id", targetCircleId));
		showLoading(true, R.string.connecting);
		new HttpRequester(this, values, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int code) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					try {
						JSONObject jsonobject = new JSONObject(((String) result));
						String resultCode = jsonobject.getString("code");
						String msg = jsonobject.getString("msg");
						if (resultCode != null && resultCode.equals("0")) {
							// The item comes from the button's tag, so only the post that was
							// tapped is marked, and the list is rebound to show it.
							AllNewsItem tempitem = (AllNewsItem) btn.getTag();
							tempitem.notice_reply = "1";
							newsAdapter.setNewsItems(newsItems);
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

	/***
	 * 删除评论
	 * 
	 * @param newid
	 * @param comment_id
	 * @param cm_num
	 */
	private void deleteComment(final String newid, final String comment_id, final String cm_num) {
		// On success the broadcast reaches this activity's own receiver, which removes the preview
		// and lowers the post's comment count by one.
		showLoading(true, R.string.connecting);
		String url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/DeleteComment").toString();
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("comment_id", comment_id));
		new HttpRequester(this, values, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int code) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					try {
						JSONObject jsonobject = new JSONObject(((String) result));
						String resultCode = jsonobject.getString("code");
						jsonobject.getString("msg");
						if (resultCode != null && resultCode.equals("0")) {
							ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.lh_delete_success),Toast.LENGTH_SHORT);
							if (actionDialog.isShowing()) {
								actionDialog.dismiss();
							}
							Intent i = new Intent("update_delete_myreview");
							i.putExtra("news_id", newid);
							i.putExtra("comment_id", comment_id);
							i.putExtra("comment_count", cm_num);
							sendBroadcast(i);
						} else if (resultCode.equals("2440")) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/**
	 * 提交评论
	 * 
	 * @param newid
	 * @param reply_userid
	 * @param content
	 * @param comment_num
	 * @param touid
	 */
	private void postComment(final String newid, final String reply_userid,
			final String content, final int comment_num,
			final String touid) {
		// The reply goes to reply_userid on the post; the answer's comment object is broadcast so
		// every open feed showing the post can add it.
		showLoading(true, R.string.connecting);
		String url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/CommentNews").toString();
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("news_id", newid));
		values.add(new BasicNameValuePair("reply_userid", reply_userid));
		values.add(new BasicNameValuePair("content", content));
		// Only members still mentioned in the current text are sent, as comma-joined ids; for
		// example members 3 and 7 give "3,7".
		if(members.size()>0){
			ArrayList<CircleMember> reminds=MentionUtils.findMentionedMembers(this, commentEdit, members);
			StringBuffer ids=new StringBuffer();
			for(CircleMember member:reminds){
				ids.append(member.user_id);
				if(reminds.indexOf(member)<reminds.size()-1) ids.append(",");
			}
			values.add(new BasicNameValuePair("reminds", ids.toString()));
		}
		new HttpRequester(this, values, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int code) {
				showLoading(false, R.string.connecting);
				if (result != null) {
					try {
						JSONObject jsonobject = new JSONObject(((String) result));
						String resultCode = jsonobject.getString("code");
						if (resultCode != null && resultCode.equals("0")) {
							commentEdit.setText("");
							String data = jsonobject.getString("data");
							JSONObject j = new JSONObject(data);
							ReviewListItem n = new ReviewListItem(
									j.getString("comment"),
									j.getString("comment_time"),
									j.getString("from_user_avatar"),
									j.getString("from_user_nick_name"),
									j.getString("from_userid"),
									j.getString("id"), j.getString("news_id"),
									j.getString("to_user_avatar"),
									j.getString("to_user_nick_name"),
									j.getString("to_userid"), 1, touid);
							// The broadcast count is the count from the send button's parent plus
							// one.
							int currentCount = comment_num + 1;
							Intent i = new Intent("update_review");
							i.putExtra("news_id", newid);
							i.putExtra("newscomment", n);
							i.putExtra("comment_count", currentCount);
							sendBroadcast(i);
							commentEdit.setHint(getString(R.string.newsreview_tag));
							commentEdit.setText("");
							((App) getApplication()).removeInputCache(newid + reply_userid);
							((App) getApplication()).removeCircleMembers(newid + reply_userid);
							// The draft under news id + reply user id is removed so the box opens
							// empty next time.
							bottomSmileLayout.setVisibility(View.GONE);
						} else {
							String msg = jsonobject.getString("msg");
							ToastUtils.showTextToast(CircleNewsActivity.this,msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/**
	 * Sends the real-name data; on success it stores "name#id" in default preferences, tags and
	 * closes the auth dialog, shows the circle info tip, and refreshes the feed once the notice
	 * dialog is dismissed.
	 */
	private void saveIdcardAndNotify(final String username,final String units, final String idcard,final Dialog dialog) {
		showLoading(true, -1);
		new HttpRequester(this, true, ApiParams.realNameVerifyParams(username, units, idcard), new ResponseParser(new TypeReference<String>() {}.getType()),new ResponseCallback() {

					@Override
					public void onResult(SparseArray<Object> data, int code) {
						showLoading(false, -1);
						if (data != null) {
							int codeStatus = data.keyAt(0);
							Object obj = data.get(codeStatus);
							if (codeStatus == 0) {
								new YesNoDialog(CircleNewsActivity.this, getString(R.string.hyhh_exitcir_notice), "",
										new YesNoDialog.OnInputConfirmListener() {
											@Override
											public void onConfirm(YesNoDialog dialog,String text) {
												dialog.dismiss();
												View v = findViewById(R.id.cirinfo_tip);
												if (v != null) v.setVisibility(View.GONE);
											}
										}).setBigTitle(getResources().getString(R.string.hyhh_exitcir_notice_title))
										.setSingleButtonText(getResources().getString(R.string.ikonw))
										.addDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface arg0) {
												newsListView.startRefresh();
											}
										}).show();
								// 更新本地存储
								UserInfo.getInstance().idcard_no = idcard;
								// For example, name "A" and ID "123" are stored as "A#123".
								String value = new StringBuilder(units).append("#").append(idcard).toString();
								try {
									SharedPreferencesHelper.INSTANCE.save(getApplicationContext(), SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, 
											"idcard_no", new mObject<String>(value));
								} catch (Exception e) {
									e.printStackTrace();
								}
								((TaggedDialog) dialog).setTag(2);
								dialog.dismiss();
								showCirInfoTip();
								ToastUtils.showTextToast(getApplicationContext(),(String) obj, Toast.LENGTH_SHORT);
							} else {
								ToastUtils.showTextToast(getApplicationContext(),(String) obj, Toast.LENGTH_SHORT);
							}
						}
					}
				}, this).request(null);
	}

	private void showShareDialog(final String title, final String desc,final String newsId, final String url, String excerpt) {
		DialogUtils.createBelieveInRecordDialog(this, title, desc, newsId, url, excerpt).show();
	}

    /**
     * With isSameCircle false, the title and isRootCircle are updated now; with true only
     * isRootCircle is recomputed, and flagShown makes the load update the title from the server's
     * name. Both paths reset paging and refresh.
     */
    private void switchCircle(String circleId, String circleName, boolean isSameCircle)
    {
        if (!isSameCircle)
        {
            switchCircle(circleId, circleName);
        }
        else
        {
            // The root "all" view is chosen only when the id is the root circle's and the name
            // carries the "all" label.
            if (circleId.equals(rootCircleId)
                    && circleName.contains(this.getResources().getString(R.string.cirgroup_index2)))
            {
                // 如果根圈子id是一样的,根据圈名去判断一下啊
                isRootCircle = true;
            }
            else
            {
                isRootCircle = false;
            }
        }
        initPagination();
        updateSquareMode(circleId);
        flagShown = isSameCircle;
        this.circleId = circleId;
        newsListView.startRefresh();
    }

    /**
     * Loads one page of external news from a full url (used when circleType is 2), stores the next
     * page's url in errorMessage and merges the rows into newsItems; an empty url returns without
     * a request.
     */
    private void loadNewsByUrl(String url, final UrlReqPaginationParam pagination)
    {
        if (url == null || url.length() == 0)
        {
            return;
        }
        HttpRequester httpRequester = new HttpRequester(CircleNewsActivity.this, null, false, false,
                new ObjectIntCallback()
        {
            @Override
            public void onItemEvent(Object object, int tag)
            {
                // The captured pagination object is released before any check, so an early return
                // below still frees loading.
                pagination.setIsloading(false);
                if (tag == 0)
                {
                    CircleNewsActivity.this.showLoading(false, -1);
                }
                // A tag-1 result for page 1 is dropped once the list already holds more than one
                // item.
                if (tag == 1 && newsItems.size() > 1 && pagination.getCurrentpage() == 1)
                {
                    return;
                }
                try
                {
                    if (object != null)
                    {
                        JSONObject jsonObject = new JSONObject((String) object);
                        // Rows are read only when stat is "1"; the title and group handling below
                        // still run for any parsed reply.
                        if (jsonObject.getString("stat").equals("1"))
                        {
                            String data = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(data);
                            if (dataObj.has("next_url"))
                            {
                                errorMessage = dataObj.getString("next_url");
                            }
                            else
                            {
                                errorMessage = "";
                            }
                            if (errorMessage.length() > 0)
                            {
                                // The page size is appended to the next url, for example
                                // "…&num=10".
                                errorMessage = errorMessage + "&num=10";
                            }

                            String json = dataObj.getString("list");
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // External rows are type 3, and rows without a thumbnail become
                                // type 8; missing size fields default to "0".
                                AllNewsItem item = new AllNewsItem(3, jsonArray
                                        .getJSONObject(i).getString("pk"), jsonArray.getJSONObject(i).getString("title"),
                                        jsonArray.getJSONObject(i).getString("url"), (jsonArray.getJSONObject(i).has(
                                        "thumbnail_pic_m") ? jsonArray.getJSONObject(i).getString("thumbnail_pic_m")
                                        : ""), (jsonArray.getJSONObject(i).has("thumbnail_pic_h") ? jsonArray
                                        .getJSONObject(i).getString("thumbnail_pic_h") : "0"),
                                        (jsonArray.getJSONObject(i).has("thumbnail_pic_w") ? jsonArray.getJSONObject(i)
                                                .getString("thumbnail_pic_w") : "0"), jsonArray.getJSONObject(i)
                                                .getString("author_name"), (jsonArray.getJSONObject(i).has("category") ? jsonArray
                                                .getJSONObject(i).getString("category") : ""), jsonArray.getJSONObject(i)
                                                .getString("content"), jsonArray.getJSONObject(i).getString("date"));
                                if (item.thumbnail_pic.equals(""))
                                {
                                    // item without a thumbnail
                                    item.type = 8;
                                }
                                updateNewsItem(newsItems, item);
                            }
                            newsAdapter.setNewsItems(newsItems);
                        }
                        if (!"0".equals(rootId))
                        {
                            // Inside a root tree the first group after sorting becomes current,
                            // which is the "all" entry whenever loadCircleGroups added one.
                            currentGroup = groupItems.get(0);
                            setTitleMiddleButton(R.drawable.title_more_down_s, true,
                                    CircleNewsActivity.this);
                            setTitleTextNoColor(
                                    "" + rootCircleName,
                                    9);
                            showCirGroupIndex(true);
                            newsAdapter.setSourceType(0);
                        }
                        else
                        {
                            setTitleBar(0,
                                    R.drawable.title_more_down_s, 0, R.string.circle_data, 0, true,
                                    CircleNewsActivity.this);
                            setTitleTextNoColor(circleName, 9);
                            showCirGroupIndex(false);
                            newsAdapter.setSourceType(1);
                        }
                        if (pagination.getCurrentpage() == 1)
                        {
                            if (currentGroup != null)
                            {
                                selectGroupItem(currentGroup.getCircle_id(),
                                        currentGroup.getCircle_name());
                            }
                            else
                            {
                                selectGroupItem(circleId, circleName2);
                            }
                        }
                    }
                    onLoadComplete(tag);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, CircleNewsActivity.this);
        httpRequester.request(url);
    }

    /**
     * Requests one page of the circle's feed. Page 1 applies the circle settings, clears newsItems
     * and rebuilds the header; every page merges its posts, updates the title, and on user-started
     * loads (tag 0) advances the page or prompts non-members to join. onLoadComplete runs at the
     * end unless an early return happens.
     */
    private void loadCircleNews(final String circleId, final UrlReqPaginationParam pagination,
                                final boolean setRootCircleInfo)
    {
        StringBuffer url = new StringBuffer(App.BASE_URL).append("/Hyhh/News/NewsList");
        // From page 2 on, external-news circles follow the stored next url; a non-member outside
        // the root view gets the join prompt at page 2 instead.
        if (circleType == 2 && errorMessage != null && errorMessage.length() > 0
                && pagination.getCurrentpage() > 1)
        {
            if (!isRootCircle && isInCircle == 2 && paginationParam.getCurrentpage() == 2)
            {
                checkNotInCircle(0);
                onLoadComplete(0);
            }
            else
            {
                loadNewsByUrl(errorMessage, pagination);
            }
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The page number and page size come from the captured pagination object.
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("page", String.valueOf(pagination.getCurrentpage())));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(pagination.getPagesize())));
        // 在根圈子下拉是下一级圈子列表就要加一个type,param
        if (!rootCircleId.equals("0") && circleId.equals(rootCircleId) && isRootCircle)
        {
            // Type 3 asks for the news of the whole root tree.
            params.add(new BasicNameValuePair("type", "3"));
        }
        if (relateCircleId != null)
        {
            // The related circle id is sent with one request only and cleared right after.
            params.add(new BasicNameValuePair("relate_circle_id", relateCircleId));
            relateCircleId = null;
        }
        HttpRequester httpRequester = new HttpRequester(CircleNewsActivity.this, params, true, true,
                new ObjectIntCallback()
        {
            @Override
            public void onItemEvent(Object object, int tag)
            {
                pagination.setIsloading(false);
                if (tag == 0)
                {
                    CircleNewsActivity.this.showLoading(false, -1);
                }
                if (tag == 1 && newsItems.size() > 1 && pagination.getCurrentpage() == 1)
                {
                    return;
                }
                try
                {
                    if (object != null)
                    {
                        JSONObject jsonObject = new JSONObject((String) object);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if (code != null && code.equals("0"))
                        {
                            // Load-more is enabled once any page loads with code 0.
                            newsListView.setPullLoadEnable(true);
                            // 没有到最后一页
                            String newsJson = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(newsJson);

                            if (pagination.getCurrentpage() == 1)
                            {
                                // Must run before the rows below are parsed, because it clears
                                // newsItems and sets circleType, rootId and the header.
                                applyCircleInfo(dataObj, circleId, tag);
                                firstPageLoaded = true;
                                if (!"0".equals(rootId))
                                {
                                    if (JsonUtil.optInt(dataObj, "is_first_in", 2) == 1)
                                    {
                                    }
                                    if (JsonUtil.optInt(dataObj, "has_group_news", 2) == 2)
                                    {
                                        newsListView
                                                .setFooterNotice(
                                                        getResources()
                                                                .getString(
                                                                        R.string.cirgroupnews_index_notice),
                                                        -1, -1, -1, -1, 15, true);
                                    }
                                }
                            }
                            else
                            {
                                firstPageLoaded = false;
                            }

                            if (circleType == 2)
                            {
                                if (pagination.getCurrentpage() == 1)
                                {
                                    // For external-news circles, page 1 takes its list url from
                                    // the zaker_api_url field and loads it at once.
                                    String zaker_api_url = dataObj.getString("zaker_api_url");
                                    errorMessage = zaker_api_url;
                                }

                                loadNewsByUrl(errorMessage, pagination);
                            }
                            else
                            {
                                String jsonArray = dataObj.getString("news_info");

                                JSONArray jsonDatas = new JSONArray(jsonArray);
                                // An empty page on a user-started load means no more pages, and
                                // the footer then shows "loaded".
                                if (jsonDatas.length() == 0)
                                {
                                    if (tag == 0)
                                    {
                                        pagination.setHasmore(false);
                                    }
                                }
                                for (int i = 0; i < jsonDatas.length(); i++)
                                {
                                    ArrayList<NewsPicData> pics = new ArrayList<NewsPicData>();
                                    ArrayList<ReviewListItem> reviews = new ArrayList<ReviewListItem>();
                                    ArrayList<PraiseItem> praiseItems = new ArrayList<PraiseItem>();
                                    String pic = jsonDatas.getJSONObject(i).getString("pic");
                                    String review = jsonDatas.getJSONObject(i)
                                            .getString("comment_info");
                                    String praise = jsonDatas.getJSONObject(i).getString("zan_list");
                                    JSONArray jsonImages = new JSONArray(pic);
                                    // Go by the contents, not the names: jsonReviews holds
                                    // zan_list (praises) and jsonPraiseItems holds comment_info
                                    // (comments).
                                    JSONArray jsonReviews = new JSONArray(praise);
                                    JSONArray jsonPraiseItems = new JSONArray(review);
                                    for (int j = 0; j < jsonImages.length(); j++)
                                    {
                                        NewsPicData data = new NewsPicData(jsonImages
                                                .getJSONObject(j).getString("id"), jsonImages
                                                .getJSONObject(j).getString("nid"),
                                                Integer.parseInt(jsonImages.getJSONObject(j)
                                                        .getString("thumb_height")), Integer
                                                .parseInt(jsonImages.getJSONObject(j).getString(
                                                        "thumb_width")), jsonImages
                                                .getJSONObject(j).getString("url"));
                                        pics.add(data);
                                    }

                                    for (int k = 0; k < jsonReviews.length(); k++)
                                    {
                                        PraiseItem data = new PraiseItem(jsonReviews
                                                .getJSONObject(k).getString("user_id"), jsonReviews
                                                .getJSONObject(k).getString("nick_name"),
                                                jsonReviews.getJSONObject(k).getString("avatar"));
                                        praiseItems.add(data);
                                    }

                                    for (int l = 0; l < jsonPraiseItems.length(); l++)
                                    {
                                        ReviewListItem data = new ReviewListItem(jsonPraiseItems
                                                .getJSONObject(l).getString("comment"),
                                                jsonPraiseItems.getJSONObject(l).getString(
                                                        "comment_time"), jsonPraiseItems
                                                .getJSONObject(l).getString("from_user_avatar"),
                                                jsonPraiseItems.getJSONObject(l).getString(
                                                        "from_user_nick_name"), jsonPraiseItems
                                                .getJSONObject(l).getString("from_userid"),
                                                jsonPraiseItems.getJSONObject(l).getString("id"),
                                                jsonPraiseItems.getJSONObject(l).getString("news_id"),
                                                jsonPraiseItems.getJSONObject(l).getString("to_user_avatar"),
                                                jsonPraiseItems.getJSONObject(l).getString(
                                                        "to_user_nick_name"),
                                                jsonPraiseItems.getJSONObject(l).getString("to_userid"),
                                                jsonPraiseItems.getJSONObject(l).getInt("can_del"),
                                                JsonUtil.optString(jsonDatas.getJSONObject(i),
                                                        "circle_id", circleId));
                                        reviews.add(data);
                                    }
                                    // Missing optional fields fall back to defaults (permission
                                    // "1", set_top 2, can_del 2 and so on); a missing required
                                    // field throws, and the catch below drops the rest of the
                                    // page.
                                    AllNewsItem item = new AllNewsItem(
                                            jsonDatas
                                            .getJSONObject(i).getString("add_time"), jsonDatas
                                            .getJSONObject(i).getString("avatar"),
                                            JsonUtil.optString(jsonDatas
                                                    .getJSONObject(i), "circle_id", circleId),
                                            JsonUtil.optString(jsonDatas
                                                    .getJSONObject(i), "circle_name",
                                                    circleName2),
                                            jsonDatas.getJSONObject(i).getString("content"),
                                            jsonDatas.getJSONObject(i).getString("is_firend"),
                                            jsonDatas.getJSONObject(i).getString("localtion"),
                                            jsonDatas.getJSONObject(i).getString("new_pic"),
                                            jsonDatas.getJSONObject(i).getString("nick_name"),
                                            jsonDatas.getJSONObject(i).getString("sex"),
                                            jsonDatas.getJSONObject(i).getString("nid"),
                                            jsonDatas.getJSONObject(i).getString("user_id"), pics,
                                            reviews, praiseItems, jsonDatas.getJSONObject(i)
                                            .getString("do_noticed"), jsonDatas.getJSONObject(i)
                                            .getString("feedback"), jsonDatas.getJSONObject(i)
                                            .getString("circle_member_count"),
                                            jsonDatas.getJSONObject(i).getString("notice_reply"),
                                            jsonDatas.getJSONObject(i).getString(
                                                    "notice_reply_count"), jsonDatas
                                            .getJSONObject(i).getString("type"),
                                            Integer.parseInt(jsonDatas.getJSONObject(i).getString(
                                                    "comment_count")),
                                            Integer.parseInt(JsonUtil.optString(
                                                    jsonDatas.getJSONObject(i),
                                                    "circle_permission", "1")),
                                            JsonUtil.optString(jsonDatas.getJSONObject(i),
                                                    "permission", "1"), JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "flower_id", null), jsonDatas
                                            .getJSONObject(i).getString("is_top"), jsonDatas
                                            .getJSONObject(i)
                                            .getString("is_received_flower"),jsonDatas.getJSONObject(i)
                                            .getString("my_nickname"),jsonDatas.getJSONObject(i).getString("my_avatar"),jsonDatas.getJSONObject(i).getInt("zan_num"),jsonDatas.getJSONObject(i).getInt("has_zan")
                                            ,jsonDatas.getJSONObject(i).getString("from_user_id"),jsonDatas.getJSONObject(i).getString("from_user_nick_name")
                                            ,jsonDatas.getJSONObject(i).getString("from_user_avatar"),jsonDatas.getJSONObject(i).getString("from_circle_id")
                                            ,jsonDatas.getJSONObject(i).getString("from_circle_name"),jsonDatas.getJSONObject(i).getString("from_nid"),jsonDatas.getJSONObject(i).getInt("can_zhuan")
                                            ,JsonUtil.optInt(jsonDatas.getJSONObject(i), "is_in_circle", 2),
                                            jsonDatas.getJSONObject(i).getString("web_title"),jsonDatas.getJSONObject(i).getString("web_pic"),jsonDatas.getJSONObject(i).getString("web_url"),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "identity", -1),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "set_top", 2),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "can_del", 2),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "can_chat", 1),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "vote_type", 1),
                                            JsonUtil.optLong(jsonDatas.getJSONObject(i), "vote_endtime", 1L),
                                            JsonUtil.optString(jsonDatas.getJSONObject(i), "vote_remark", ""),
                                            JsonUtil.optInt(jsonDatas.getJSONObject(i), "vote_expired", 2));
                                    item.setFrom_is_in_circle(JsonUtil.optInt(jsonDatas.getJSONObject(i),
                                            "from_is_in_circle", 2));
                                    item.setFrom_circle_permission(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "from_circle_permission", "1"));
                                    item.setPacket_id(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "packet_id", "0"));
                                    item.setPacket_cost(Double.parseDouble(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "packet_cost", "0.00")));
                                    item.setPacket_num(Integer.parseInt(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "packet_num", "0")));
                                    item.setPacket_status(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "packet_status", "0"));
                                    item.setPacket_type(JsonUtil.optString(jsonDatas.getJSONObject(i),
                                            "packet_type", "1"));
                                    item.setPacket_unionfee(Double.parseDouble(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "packet_unionfee", "0.00")));
                                    item.setPacket_flag(JsonUtil.optInt(jsonDatas.getJSONObject(i),
                                            "packet_flag", 2));
                                    item.setIs_anonymous(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "is_anonymous", "2"));
                                    item.setCircle_level(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "circle_level", ""));
                                    item.setQues_done(JsonUtil.optInt(jsonDatas
                                            .getJSONObject(i), "ques_done", 2));
                                    item.setQues_endtime(Long.parseLong(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "ques_endtime", "0")));
                                    item.setQues_expired(JsonUtil.optInt(jsonDatas
                                            .getJSONObject(i), "ques_expired", 2));
                                    item.setQues_remark(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "ques_remark", ""));
                                    item.setQues_title(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "ques_title", ""));
                                    item.setCircle_group_name(JsonUtil.optString(jsonDatas
                                            .getJSONObject(i), "circle_group_name", ""));
                                    // Posts already in the list replace their copy, and new ones
                                    // are added and counted per group.
                                    updateNewsItem(newsItems, item);
                                }
                                newsAdapter.notifyDataSetChanged();
                            }
                            if (setRootCircleInfo)
                            {
                                // Re-runs the title switch with the server's circle name once the
                                // load succeeds.
                                switchCircle(circleId, circleName2);
                            }
                        }
                        else if (code.equals("2440"))
                        {
                            // Code 2440 means there is no more data; page 1 still applies the
                            // circle settings, and circle "1" gets a type-5 placeholder row.
                            pagination.setHasmore(false);
                            newsListView.getXListViewFooter().setmHintViewText(
                                    R.string.loaded_finish);

                            String newsJson = jsonObject.getString("data");
                            JSONObject dataObj = new JSONObject(newsJson);

                            if (pagination.getCurrentpage() == 1)
                            {
                                applyCircleInfo(dataObj, circleId, tag);
                                if (circleId.equals("1"))
                                {
                                    newsItems.add(new AllNewsItem(
                                            5,
                                            circleId));
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                        }
                        else if (code.equals("2560"))
                        {
                            // Code 2560 closes the screen with a toast.
                            ToastUtils.showToast(CircleNewsActivity.this,
                                    R.string.thecirclehadbroken, Toast.LENGTH_LONG);
                            finish();
                        }
                        else if (code.equals("2420"))
                        {
                            // 非成员
                            if (tag == 0)
                            {
                                // Code 2420 (not a member) on a user-started load opens the circle
                                // detail and closes this feed; on other tags it falls through to
                                // the title handling.
                                ToastUtils.showToast(CircleNewsActivity.this,
                                        R.string.youarenotthiscirclesmember, Toast.LENGTH_LONG);
                                openCircleDetail();
                                finish();
                                return;
                            }
                        }
                        else
                        {
                            // Any other code shows the server message and closes the screen,
                            // unless this load was only refreshing the title.
                            ToastUtils.showTextToast(CircleNewsActivity.this, msg, Toast.LENGTH_LONG);
                            if (!setRootCircleInfo)
                            {
                                CircleNewsActivity.this.finish();
                            }
                            return;
                        }
                        if (!"0".equals(rootId))
                        {
                            currentGroup = groupItems.get(0);
                            setTitleMiddleButton(R.drawable.title_more_down_s, true,
                                    CircleNewsActivity.this);
                            setTitleTextNoColor(
                                    "" + rootCircleName,
                                    9);
                            showCirGroupIndex(true);
                            newsAdapter.setSourceType(0);
                            // When exactly one item is loaded inside a root tree, a type-10
                            // placeholder is added and load-more is turned off.
                            if (newsItems.size() == 1)
                            {
                                newsItems
                                        .add(new AllNewsItem(
                                                10));
                                newsListView.setPullLoadEnable(false);
                            }
                        }
                        else
                        {
                            setTitleBar(0,
                                    R.drawable.title_more_down_s, 0, R.string.circle_data, 0, true,
                                    CircleNewsActivity.this);
                            setTitleTextNoColor(circleName, 9);
                            showCirGroupIndex(false);
                            newsAdapter.setSourceType(1);
                        }
                        if (circleUseMode == 1)
                        {
                            sendButton = (Button) findViewById(R.id.circle_use);
                            sendButton.setVisibility(View.VISIBLE);
                            sendButton.setOnClickListener(CircleNewsActivity.this);
                        }
                        else
                        {
                            sendButton = (Button) findViewById(R.id.circle_use);
                            sendButton.setVisibility(View.GONE);
                        }

                        if (pagination.getCurrentpage() == 1)
                        {
                            // Page 1 also scrolls to the first post after a delay and highlights
                            // the current group in the title menu.
                            scrollToNewsItem();
                            if (currentGroup != null)
                            {
                                selectGroupItem(currentGroup.getCircle_id(),
                                        currentGroup.getCircle_name());
                            }
                            else
                            {
                                // 更新根圈子tag数据
                                selectGroupItem(circleId, circleName2);
                            }
                        }
                        AppLog.info(TAG, "is_in_circle=" + isInCircle
                                + "  current_UrlReqPaginationParam.getCurrentpage()="+paginationParam.getCurrentpage());

                        if (tag == 0)
                        {
                            // Trace for a non-member: page 1 loads and the page becomes 2; the
                            // next load-more fetches page 2, which shows the join prompt and
                            // leaves the page at 2, so each later load-more fetches page 2 again.
                            if (!isRootCircle && isInCircle == 2 && paginationParam.getCurrentpage() == 2)
                            {
                                checkNotInCircle(0);
                            }
                            else
                            {
                                if (paginationParam.isHasmore())
                                {
                                    // For members, the page only advances while more data is
                                    // expected, so the next onLoadMore asks for the following
                                    // page.
                                    paginationParam.setCurrentpage(paginationParam.getCurrentpage() + 1);
                                }
                            }

                            if (!StringUtils.isEmpty(lastGroupName))
                            {
                                CircleNewsActivity.this.showShareDialog(lastGroupName, rootCircleName,
                                        circlePic, auth, newsItems.size() > 1 ? newsItems.get(1).content : "");
                            }
                        }
                        newsAdapter.setNewsItems(newsItems);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Runs for every outcome that did not return early, including parse failures.
                onLoadComplete(tag);
            }
        }, CircleNewsActivity.this);
        httpRequester.request(url.toString());
    }

	private void updateNewsItem(List<AllNewsItem> allNews, AllNewsItem ni) {
		if (allNews != null) {
			// Matching uses AllNewsItem.equals; a new item also adds one to its circle's count in
			// cirCount_map.
			if (allNews.contains(ni)) {
				allNews.set(allNews.indexOf(ni), ni);
			} else {
				allNews.add(ni);
				adjustUnreadCount(ni.circle_id, 1);
			}
		}
	}

	/**
	 * Inside a root tree the notices of the root are shown, and otherwise those of the current
	 * circle.
	 */
	private void openNoticesActivity(AllNewsItem coverNews) {
		Intent intent = new Intent(CircleNewsActivity.this, CirNoticesActivity.class);
		intent.putExtra("circle_id", rootId.equals("0")?circleId:rootId);
		intent.putExtra("circle_name", coverNews.circle_name);
		intent.putExtra("send_notice", sendNotice);
		intent.putExtra("circle_permission", coverNews.circle_permission);
		intent.putExtra("circle_card_name", coverNews.circle_card_name);
		intent.putExtra("circle_card_avatar", coverNews.circle_card_avatar);
		startActivity(intent);
	}

	/**
	 * Reads the page-1 circle data, in this order: root ids first, because loadCircleGroups and
	 * the adapter need them, then the groups, cards and flags; after that it clears newsItems and
	 * rebuilds the cover and menus. production 0 marks a user-started load, the only kind that
	 * shows score, meeting and warning popups.
	 */
	private synchronized void applyCircleInfo(JSONObject respJson, String curCircleId, int production) throws JSONException {
		hasLoadedAll = false;
		circleUseMode = JsonUtil.getInt(respJson, "flag_show_app", 2);
		groupVerify = JsonUtil.getInt(respJson, "circle_group_verify", 2);
		rootCircleId = JsonUtil.getString(respJson, "root_circle_id", "0");
		lastGroupName = JsonUtil.getString(respJson, "last_circle_group_name", "0");
		rootId = JsonUtil.getString(respJson, "root_id", "0");
		newsAdapter.setCircleId(rootId);
		newsAdapter.setRootCircleId(rootCircleId);
		AppLog.info("CircleNewsActivity", "root_id="+rootId);
		rootCircleName = JsonUtil.getString(respJson, "root_circle_name", "");
		showJoinRootTips = JsonUtil.getInt(respJson, "showJoinRootTips", 2);
		isInCircle = JsonUtil.getInt(respJson, "is_in_circle", 2);

		String jsonGroups = respJson.has("header_circles") ? respJson.getString("header_circles") : "[]";
		loadCircleGroups(rootCircleId, rootId, jsonGroups);

		// These fields are required; a missing one throws, and the caller's catch skips the rest
		// of the page.
		circleCardAvatar = respJson.getString("circle_card_avatar");
		circleCardName = respJson.getString("circle_card_name");

		if (production == 0) {
			int score_tips = JsonUtil.getInt(respJson, "score_tips", 0);
			String vmeeting_info = JsonUtil.getString(respJson, "vmeeting_info", "");

			showAddScore(score_tips);
			if (!StringUtils.isEmpty(vmeeting_info)) {
				JSONObject jo = new JSONObject(vmeeting_info);
				String meeting_id = JsonUtil.getString(jo, "meeting_id", "");
				String meeting_name = JsonUtil.getString(jo, "meeting_name", "");
				String password = JsonUtil.getString(jo, "password", "");

				// The meeting tip gets one string of id, name, password and the user's card name
				// joined by '|'.
				showMeetingTip(meeting_id+"|"+meeting_name+"|"+password+"|"+circleCardName);
			}
		}

		lastNotice = JsonUtil.getString(respJson, "last_notice", "");

		circleName2 = respJson.getString("circle_name");
		circleKey = respJson.getString("circle_key");
		circlePic = respJson.getString("circle_pic");
		// send_news is stored as the identity that updateMenuVisibility and the circle apps check.
		circleIdentity = Integer.parseInt(respJson.getString("send_news"));
		sendNotice = Integer.parseInt(JsonUtil.getString(respJson, "send_notice", "2"));
		newsAdapter.setSendNoticeFlag(sendNotice);
		iscircleincircle = JsonUtil.getInt(respJson, "iscircleincircle", 2);
		isrelatecircle = JsonUtil.getInt(respJson, "isrelatecircle", 2);
		flag_group_chat = JsonUtil.getInt(respJson, "flag_group_chat", 2);
		circleType = Integer.parseInt(JsonUtil.getString(respJson, "circle_type", "1"));
		circlePermission = Integer.parseInt(respJson.getString("circle_permission"));
		isLink = Integer.parseInt(respJson.getString("islink"));
		link = respJson.getString("link");
		ad_flag = respJson.has("ad_flag") ? respJson.getString("ad_flag") : "2";
		adPic = respJson.has("ad_pic") ? respJson.getString("ad_pic") : null;
		auth = respJson.getString("auth");
		memberCount = respJson.getString("memberCount");
		
		isAllowModCover = Integer.parseInt(respJson.getString("isAllowModCover"));
		String circle_remind = JsonUtil.getString(respJson, "circle_remind", "");
		try {
			// The warning appears only for non-members of the main circle when the server sends a
			// remind text on a user-started load; the mask stays until the warning is handled.
			if (isInCircle == 2 && App.MAIN_CIRCLE_ID.equals(rootCircleId) && !StringUtils.isEmpty(circle_remind) && production == 0) {
				// 展示顶部公告
				Message uiMessage = uiHandler.obtainMessage(1);
				uiMessage.obj = circle_remind;
				uiHandler.sendMessage(uiMessage);
				anchorView.setVisibility(View.VISIBLE);
			}else {
				anchorView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog.findViewById(R.id.look_largeimage).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.lay_by_take_photo).setVisibility(isAllowModCover == 1 ? View.VISIBLE : View.GONE);
		dialog.findViewById(R.id.lay_by_gallery).setVisibility(isAllowModCover == 1 ? View.VISIBLE : View.GONE);

		// Cleared after the settings are read, so the caller's loop refills the list from scratch
		// for page 1.
		newsItems.clear();

		// Without a root tree the cover belongs to the current circle; inside one it belongs to
		// the root (rootId).
		if ("0".equals(rootId)) {
			coverNewsItem = new AllNewsItem(0, circlePic, circleCardAvatar, circleCardName, circleName2,
					curCircleId, circleKey, circlePermission,
					isAllowModCover, isLink, link, auth, adPic,
					ad_flag, 0, iscircleincircle, isrelatecircle, memberCount,
					2, lastNotice);
			newsAdapter.setVisibleFlag(false);
			actionPopup.getContentView().setTag(coverNewsItem);
			bindNewsHeader(coverNewsItem);
		}else {
			newsAdapter.setVisibleFlag(false);
			coverNewsItem = new AllNewsItem(0, circlePic, circleCardAvatar, circleCardName, circleName2,
					rootId, circleKey, circlePermission,
					isAllowModCover, isLink, link, auth, adPic,
					ad_flag, 0, iscircleincircle, isrelatecircle, memberCount,
					2, lastNotice);
			actionPopup.getContentView().setTag(coverNewsItem);
			bindNewsHeader(coverNewsItem);
		}
		// The last argument passes the load's tag through as show_online.
		updateMenuVisibility(listState, loadState, panelMarginX, errorState,
				circlePermission, iscircleincircle, isrelatecircle,
				circleIdentity, circleType, flag_group_chat, model, production);
	}

	/**
	 * Any failure in the preference helper returns the default value.
	 */
	private boolean getBooleanPreference(String circle_id, boolean defaultValue) {
		try {
			return (Boolean) SharedPreferencesHelper.INSTANCE.getValue(this, SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, circle_id, new mObject<Boolean>(defaultValue)).getValue();
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	private boolean listContains(List<Integer> integers, int i) {
		for (Integer item : integers) {
			if (item.intValue() == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same setup as showReplyBox, but the hint and draft key come from the review's author.
	 */
	private void showReviewReplyBox(View anchor, boolean fromActionButton) {
		setWriteNewsVisibility(View.GONE);
		newsAdapter.setShowAction(false);
		commentEdit.setHint(String.format(getString(R.string.huifu), selectedReview.from_user_nick_name));
		if (fromActionButton) {
			// The draft key is news id + author id, as saveCommentDraft writes it, so each reply
			// target keeps its own unsent text.
			String key = selectedReview.news_id + selectedReview.from_userid;
			restoreCommentDraft(key);
		}
		anchor.getLocationInWindow(anchorLocation);
		anchorHeight = anchor.getHeight();
		CommonUtils2.toggleKeyboard(this);
	}

	/**
	 * 切换当前圈圈并更新标题
	 */
	private void switchCircle(String selectedId, String title) {
		// For example, selecting the root circle's id with a name containing the "all" label turns
		// on the root view and shows rootCircleName as the title.
		if (selectedId.equals(rootCircleId) && title.contains(getResources().getString(R.string.cirgroup_index2))) {
			isRootCircle = true;
		} else {
			isRootCircle = false;
		}
		setTitleTextNoColor(isRootCircle ? "" + rootCircleName : title, 9);
		showCirGroupIndex(isRootCircle);
		circleId = selectedId;
	}

	/**
	 * Rebuilds the title groups from the server's tree, puts the synthetic "all" entry in front
	 * when allowed, sorts them, and copies ids and names into circleInfos; an empty tree turns the
	 * title menu off.
	 */
	private void loadCircleGroups(String rootCircleId, String rootId, String treeData) {
		groupItems.clear();
		final TextView titleText = (TextView) findViewById(R.id.titletext);
		// The menu is created once and keeps using the same adapter, which setItems refreshes.
		if (popupMenu==null) {
			popupMenu = CommonUtils2.showMainTopMenu(this, 0, groupMenuAdapter, this);
		}
		try {
			JSONArray JSONs = new JSONArray(treeData);

			if (JSONs.length() > 0) {
				for (int i = 0; i < JSONs.length(); i++) {
					parseCircleTree(JSONs.getJSONObject(i), String.valueOf(-1), 0);
				}
				titleText.setOnClickListener(this);
				titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_tag_down, 0);
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() { //指引添加圈圈组标签
						// The guide shows only while this user's flag is true and clears the flag,
						// so it appears at most once per flag.
						if (sp.getBoolean("is_guide_notice_circlegroup"+UserInfo.getInstance().user_id, false)) {
							try {
								int[] drawableSize = BitmapUtil.getResourceSize(CircleNewsActivity.this, R.drawable.main_top_h);
								guidePopup.showAsDropDown((View) findViewById(R.id.titletext).getParent().getParent().getParent(),
										App.getInstance().getMinScreenSide()/2 - guidePopup.getWidth()/2,
										-drawableSize[1]*2);
								editor.putBoolean("is_guide_notice_circlegroup"+UserInfo.getInstance().user_id, false);
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, 800);
			} else {
				titleText.setOnClickListener(null);
				titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			AppLog.info("CircleNewsActivity", "root_circle_id="+rootCircleId);
			// When the root circle id is anything other than "2228", a synthetic "all" entry for
			// rootId is put in front of the groups; its unread count of Integer.MAX_VALUE makes it
			// sort first under unreadComparator, which orders by unread count
			// descending.
			if (!"2228".equals(rootCircleId)) {
				CirGroupDataItem group = new CirGroupDataItem(rootId, String.valueOf(-1), 0, 1, 0, true);
				group.setCircle_name(getResources().getString(R.string.cirgroup_index2));
				group.setUnread_new_count(Integer.MAX_VALUE);
				groupItems.add(0, group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when parsing failed, so the menu always matches whatever groups were
		// collected.
		Collections.sort(groupItems, unreadComparator);
		groupMenuAdapter.setItems(groupItems);

		if (circleInfos==null) {
			circleInfos = new ArrayList<CircleInfo>();
		}
		circleInfos.clear();
		for (CirGroupDataItem item : groupItems) {
			CircleInfo circleInfo = new CircleInfo();
			circleInfo.circle_id = item.getCircle_id();
			circleInfo.circle_name = item.getCircle_name();
			circleInfos.add(circleInfo);
		}

		// Counts are only kept inside a root tree.
		if (!"0".equals(rootId)) {
			initCircleNumMap();
		}
	}

	/**
	 * 顶部封面显示及初始化
	 * */
	private void bindNewsHeader(AllNewsItem coverAllNews) {
		// Inflated and added as a list header only once; later calls rebind the same views.
		if (headerView==null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.allnews_top, null);
			// 加入listView容器中
			newsListView.addHeaderView(headerView);
		}
		final ImageView iv_signnature_bg = (ImageView) headerView.findViewById(R.id.signnature_image);
		TextView change_bg = (TextView) headerView.findViewById(R.id.change_bg);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) iv_signnature_bg.getLayoutParams();
		layoutParams2.width = ((App) getApplication()).getMinScreenSide();
		// The cover is kept at 2:1: for example a 1080-pixel short side gives 1080 × 540.
		layoutParams2.height = layoutParams2.width / 2;
		iv_signnature_bg.setLayoutParams(layoutParams2);
		ImageView head_riv = (ImageView) headerView.findViewById(R.id.head_riv);		
		StrokeTextView name = (StrokeTextView) headerView.findViewById(R.id.name);
		TextView relate_circle = (TextView) headerView.findViewById(R.id.relate_circle);
		TextView members = (TextView) headerView.findViewById(R.id.members);
		TextView circle_app = (TextView) headerView.findViewById(R.id.circle_app);
		LinearLayout cmanager_ll = (LinearLayout) headerView.findViewById(R.id.cmanager_ll);
		ImageView dividing_line_3 = (ImageView) headerView.findViewById(R.id.dividing_line_3);
		ImageView dividing_line_2 = (ImageView) headerView.findViewById(R.id.dividing_line_2);
		ImageView dividing_line_1 = (ImageView) headerView.findViewById(R.id.dividing_line_1);
		TextView circle_organization = (TextView) headerView.findViewById(R.id.circle_organization);
		mImageView link_image = (mImageView) headerView.findViewById(R.id.link_image);
		TextView last_notice = (TextView) headerView.findViewById(R.id.last_notice);
		link_image.setRoundPx(12);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) link_image.getLayoutParams();
		params2.width = ((App) getApplication()).getMinScreenSide() - getResources().getDimensionPixelSize(R.dimen.dem10dip);
		// The ad strip is one eighth as high as it is wide.
		params2.height = params2.width / 8;

		iv_signnature_bg.setOnClickListener(imageClickListener);
		iv_signnature_bg.setOnLongClickListener(itemLongClickListener);
		head_riv.setOnClickListener(avatarClickListener);

		iv_signnature_bg.setTag(coverAllNews.signnature_image_url);
		// "Change background" shows only when cover changes are allowed and no cover image is set
		// yet.
		change_bg.setVisibility(coverAllNews.isAllowModCover ==1 && StringUtils.isEmpty(coverAllNews.signnature_image_url) ? View.VISIBLE : View.GONE);
		if (newsAdapter.getMode()==9) {
			if (coverAllNews.is_show_hotnews == 1) {
			}
			cmanager_ll.setVisibility(View.GONE);
			WquanImageLoader.getInstance().loadGlideImage(iv_signnature_bg, coverAllNews.signnature_image_url, CommonUtils2.getRandomBgRes(), false);
		}else {
			cmanager_ll.setVisibility(View.GONE);
			String circle_id = coverAllNews.circle_id!=null?coverAllNews.circle_id:"-1";
			if (circle_id.equals(App.RESOURCE_CIRCLE_ID)) {
				members.setVisibility(View.GONE);
				dividing_line_2.setVisibility(View.GONE);
			}else {
				members.setVisibility(View.VISIBLE);
				members.setText(String.format(getString(R.string.member_count), coverAllNews.member_count));
				dividing_line_2.setVisibility(View.VISIBLE);
			}
			circle_app.setOnClickListener(newsAdapter.openCircleAppListener);
			circle_app.setTag(coverAllNews);
			dividing_line_2.setVisibility(View.VISIBLE);

			// This if has no braces: it wraps the whole inner if/else, and the final else below
			// belongs to it, so circle "1" always hides the organization entry.
			if (!coverAllNews.circle_id.equals("1"))
			if (coverAllNews.is_circle_in_circle==1) { //是隶属圈圈
				circle_organization.setVisibility(View.VISIBLE);
				dividing_line_3.setVisibility(View.VISIBLE);
				circle_organization.setOnClickListener(newsAdapter.managerClickListener);
			}else {
				circle_organization.setVisibility(View.GONE);
				dividing_line_3.setVisibility(View.GONE);
				circle_organization.setOnClickListener(null);
			}else {
				circle_organization.setVisibility(View.GONE);
				dividing_line_3.setVisibility(View.GONE);
			}
			members.setOnClickListener(headerClickListener);

			//是否具备关联圈圈功能
			if (coverAllNews.is_relate_circle==1) {
				// The relevant-circle entry carries the cover item and opens through
				// deleteClickListener.
				relate_circle.setVisibility(View.VISIBLE);
				dividing_line_1.setVisibility(View.VISIBLE);
				relate_circle.setTag(coverAllNews);
				relate_circle.setOnClickListener(deleteClickListener);
			}else {
				dividing_line_1.setVisibility(View.GONE);
				relate_circle.setVisibility(View.GONE);
			}

			AppLog.info("CircleNewsActivity", "ni.circle_id="+coverAllNews.circle_id);

			// Both branches load the same image; only the long-press listener differs, and
			// cover-change setting 2 removes it in any case.
			if (coverAllNews.circle_permission==1) {
				iv_signnature_bg.setOnLongClickListener(itemLongClickListener);
				WquanImageLoader.getInstance().loadGlideImage(iv_signnature_bg, coverAllNews.signnature_image_url, CommonUtils2.getRandomBgRes(), false);
			}else {
				iv_signnature_bg.setOnLongClickListener(null);
				WquanImageLoader.getInstance().loadGlideImage(iv_signnature_bg, coverAllNews.signnature_image_url, CommonUtils2.getRandomBgRes(), false);
			}
			if (coverAllNews.isAllowModCover==2) { //不允许更改封面
				iv_signnature_bg.setOnLongClickListener(null);
			}

			if (coverAllNews.ad_flag!=null && coverAllNews.ad_flag.equals("1")) {
				link_image.setVisibility(View.VISIBLE);
				WquanImageLoader.getInstance().loadGlideImage(link_image, coverAllNews.ad_pic, R.drawable.topbar_bg, false);
				// The ad is shown even without a valid link; a non-http link only shows a toast on
				// each bind.
				if (CommonUtils2.isHttpUrl(coverAllNews.link)) {
					link_image.setOnClickListener(newsAdapter.linkClickListener);
				}else {
					ToastUtils.showToast(this, R.string.lh_error_url, Toast.LENGTH_SHORT);
				}
			}else {
				link_image.setVisibility(View.GONE);
			}
		}

		name.setTag(coverAllNews);
		name.setText(coverAllNews.name);
		WquanImageLoader.getInstance().loadGlideImage(head_riv, coverAllNews.head_image_url, R.drawable.user60_60, true);

		AppLog.info("CircleNewsActivity", "ni.signnature_image_url="+coverAllNews.signnature_image_url);

		// The notice text starts with the "notice" label, which is then coloured red.
		last_notice.setText(getResources().getString(R.string.c_notice)+"  "+coverAllNews.last_notice);
		CommonUtils2.highlightText(this, last_notice, getResources().getString(R.string.c_notice),
				getResources().getColor(R.color.red), -1, 1, false, null);
		last_notice.setOnClickListener(this);
		last_notice.setTag(coverAllNews);
		if (!StringUtils.isEmpty(coverAllNews.last_notice)) {
			last_notice.setVisibility(View.VISIBLE);
		}else {
			last_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * Depth-first: each circle is added before its children, which get its id as parent and level
	 * + 1. For example root A with child B gives A at level 0 with parent "-1", and B at level 1
	 * with parent A's id.
	 */
	private void parseCircleTree(JSONObject obj, String parendId, int level) {
		CirGroupDataItem group = new CirGroupDataItem();
		try {
			group.setCircle_id(obj.getString("circle_id"));
			group.setCircle_name(obj.getString("circle_name"));
			group.setParendId(parendId);
			group.setType(1);
			
			group.setUnread_new_count(JsonUtil.getInt(obj, "unread_new_count", 0));

			group.setLevel(level);
			group.setExpanded(true);
			String cjson = obj.has("child") ? obj.getString("child") : "[]";
			JSONArray carray = new JSONArray(cjson);
			group.setChildren(carray.length());
			// A duplicate entry (by equals) is not added again, but its children are still parsed.
			if (!groupItems.contains(group)) {
				groupItems.add(group);
			}
			if (carray.length() > 0) {
				for (int i = 0; i < carray.length(); i++) {
					parseCircleTree(carray.getJSONObject(i), group.getCircle_id(), level + 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 未读消息数累加
	 * @param circleId
	 * @param count
	 */
	private void adjustUnreadCount(String circleId, int count) {
		// Circles that are not in the map are ignored, so only counts created by initCircleNumMap
		// grow.
		if (cirCount_map!=null) {
			if (cirCount_map.get(circleId)!=null)
			cirCount_map.put(circleId, (int)cirCount_map.get(circleId) + count);
		}
	}

	private void shieldUserNews(final String user_id, final String circle_id) {
		String url = new StringBuffer(App.BASE_URL)
				.append("/Hyhh/News/ShieldUserNews").toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circle_id));
		params.add(new BasicNameValuePair("user_id", user_id));
		// flag "1" turns hiding on; success is broadcast so the receiver drops the user's posts
		// from this and any other open feed.
		params.add(new BasicNameValuePair("flag", "1"));
		new HttpRequester(this, params, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object item, int even) {
						if (item != null) {
							try {
								JSONObject json = new JSONObject(
										(String) item);
								String code = json.getString("code");
								String message = json
										.getString("msg");
								if (code != null
										&& code.equals("0")) {
									Intent intent = new Intent(
											"lww.shieldusernews");
									intent.putExtra("user_id", user_id);
									intent.putExtra("circle_id", circle_id);
									sendBroadcast(intent);
								} else {
									ToastUtils.showTextToast(
											CircleNewsActivity.this,
											message, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this).request(url);
	}

	/**
	 * Sends the item's set_top value as is_top, so 1 asks to set top and 2 to cancel. On success
	 * the feed reloads from scratch in the post's circle with model 2.
	 */
	private void setNewsTop(final AllNewsItem ni) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/News/CircleNews_SetTop";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", ni.nid));
		params.add(new BasicNameValuePair("is_top", String.valueOf(ni.set_top)));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object item, int even) {
				showLoading(false, R.string.connecting);
				try {
					if (item != null) {
						JSONObject json = new JSONObject((String) item);
						String code = json.getString("code");

						if (code != null && code.equals("0")) {
							if (ni.set_top==1) {
								ToastUtils.showTextToast(CircleNewsActivity.this,
										CircleNewsActivity.this.getString(R.string.top_success), Toast.LENGTH_SHORT);
							}else {
								ToastUtils.showTextToast(CircleNewsActivity.this,
										CircleNewsActivity.this.getString(R.string.cancel_top_success), Toast.LENGTH_SHORT);
							}
							CircleNewsActivity.this.circleId = ni.circle_id;
							CircleNewsActivity.this.circleName = ni.circle_name;
							CircleNewsActivity.this.model = 2;
							initContent();
							dismissPopup(inputPopup);
						} else {
							String message = json.getString("msg");
							ToastUtils.showTextToast(CircleNewsActivity.this, message, Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}

    /**
     * 标题下方的圈子标签，第一次调用时创建
     */
    private void showCirGroupIndex(boolean show) {
        // Created once under the title's middle block; later calls only change its visibility.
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
        // Type 0 (the viewer's own flower) looks at it, and anything else receives it; the
        // server's data is a url opened in the web view. A null flower id makes no request.
        if (flowerId != null) {
            String receiveUrl = App.BASE_URL + "/Hyhh/Flower/Recieve_Flower";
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
        // Matches are collected first and removed together, so the list is not changed while it is
        // being iterated.
        List<AllNewsItem> removed = new ArrayList<>();
        for (AllNewsItem item : newsItems) {
            if (item.user_id != null && item.user_id.equals(userId) && item.circle_id != null
                    && item.circle_id.equals(newsCircleId)) {
                removed.add(item);
            }
        }
        newsItems.removeAll(removed);
        newsAdapter.setNewsItems(newsItems);
        // Circle "1" also deletes the user's posts from the local database.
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
        // Someone else's post goes to the manager delete endpoint, which also needs the circle id.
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
                            // The post and its locally stored replies are removed only after the
                            // server confirms.
                            CircleNewsActivity.this.newsItems.remove(newsItem);
                            CircleNewsActivity.this.newsAdapter.setNewsItems(CircleNewsActivity.this.newsItems);
                            DatabaseManager.getInstance().deleteDynmReply(newsId);
                            ToastUtils.showToast(CircleNewsActivity.this, R.string.delete_news_suss, Toast.LENGTH_SHORT);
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
        // Exactly the entries matching both id and name are marked selected and others cleared;
        // selection zeroes the unread count, except on the "all" entry, which keeps
        // Integer.MAX_VALUE so it still sorts first.
        for (CirGroupDataItem item : groupItems) {
            if (groupCircleId.equals(item.getCircle_id()) && circleName.equals(item.getCircle_name())) {
                item.setTag(1);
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
                            // The new count is taken from the length of the returned praise list,
                            // not from zan_num; every loaded copy of the post is updated.
                            int has_zan = jsonObject.getInt("has_zan");
                            jsonObject.getInt("zan_num");
                            String zan_list = jsonObject.getString("zan_list");
                            JSONArray menuListArray = new JSONArray(zan_list);
                            for (int i = 0; i < newsItems.size(); i++) {
                                if (newsItems.get(i).nid.equals(allNewsItem.nid)) {
                                    newsItems.get(i).praise_mun = menuListArray.length();
                                    newsItems.get(i).is_praise = has_zan;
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
        // For example, on a 1080 × 1920 screen at density 3 the size is 180 and x is 150 − 512 =
        // −362.
        int size = App.getInstance().getScreenWidth() / 6;
        int x = CommonUtils2.dpToPx(this, 50.0) - App.getInstance().getScreenHeight() * 4 / 15;
        int y = CommonUtils2.dpToPx(this, 50.0);
        tipView.setContent(message).setPosition(size, size, x, y).animateIn();
    }

    /**
     * 上传圈子封面图
     */
    private void uploadCircleCover(String coverCircleId, String image) {
        // On success the returned url becomes both circlePic and the cover's image, and the header
        // is rebound.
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
                            CircleNewsActivity.this.circlePic = CircleNewsActivity.this.coverNewsItem.signnature_image_url = json.getString("data");
                            CircleNewsActivity.this.bindNewsHeader(CircleNewsActivity.this.coverNewsItem);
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
        // For example, a 1080-pixel-wide screen at density 3 gives a width of 1080 − 183 = 897.
        int width = App.getInstance().getScreenWidth() - CommonUtils2.dpToPx(this, 61.0);
        int top = App.getInstance().getScreenHeight() / 2;
        int left = App.getInstance().getScreenWidth() / 2 - CommonUtils2.dpToPx(this, 27.0);
        scoreView.setScore(score).setAnimationBounds(width, width, top, left).playAnimation();
    }

    private void updateSquareMode(String currentCircleId) {
        if (currentCircleId.equals(App.SQUARE_CIRCLE_ID)) {
            newsAdapter.setHideIdentity(true);
        } else {
            newsAdapter.setHideIdentity(false);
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
        // The report is remembered on this device under "viewer id-news id-reported user id",
        // stored only after the server accepts it, so a second report is refused locally.
        String reportKey = prefs.getString("id", null) + "-" + newsId + "-" + reportedUserId;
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
                                ToastUtils.showToast(CircleNewsActivity.this, R.string.report_suss, Toast.LENGTH_SHORT);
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
            showLoading(false, R.string.connecting);
            ToastUtils.showTextToast(this, getString(R.string.repeat_to_report), Toast.LENGTH_LONG);
        }
    }

    /**
     * 上传个人封面图
     */
    private void uploadPersonCover(String image) {
        // In model 1 the new url also replaces the saved personal cover in the user profile and
        // app settings.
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
                            if (CircleNewsActivity.this.model == 1) {
                                UserInfo.getInstance().persion_bg_url = json.getString("data");
                                AppLog.debug("CircleNewsActivity",
                                        " UserInfo.getInstance().persion_bg_url="
                                        + UserInfo.getInstance().persion_bg_url);
                                ((App) CircleNewsActivity.this.getApplication())
                                        .saveSetting("persion_bg_url", UserInfo.getInstance().persion_bg_url);
                            }
                            CircleNewsActivity.this.bindNewsHeader(CircleNewsActivity.this.coverNewsItem);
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
        // The views that stay usable for non-members; checkNotInCircle lets taps on these ids
        // through.
        boolean found = false;
        int[] ids = {R.id.write_news, R.id.look_largeimage,
                R.id.titleleft, R.id.titleright,
                R.id.networknotice, R.id.to_cirgroup_ll,
                R.id.to_relative_cir_ll, R.id.titletext,
                R.id.main_top_menu_ll};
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

    public void setWriteNewsVisibility(int visibility) {
        View writeNews = findViewById(R.id.write_news);
        if (writeNews != null) {
            View smileBottomll = findViewById(R.id.bottom_smilerl);
            // This method never shows the write button while the reply area is open.
            if (smileBottomll != null && smileBottomll.getVisibility() == View.VISIBLE && visibility == View.VISIBLE) {
                writeNews.setVisibility(View.GONE);
            } else {
                writeNews.setVisibility(visibility);
            }
        }
    }

    private void finishWithResult(int resultCode) {
        // The caller gets the current circle and root circle ids with the result code.
        Intent intent = new Intent();
        intent.putExtra("circle_id", circleId);
        intent.putExtra("root_circle_id", rootCircleId);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Only what 0 ends the visible loading state. The list scrolls to the first post only when the
     * circle has changed since the last completed load.
     */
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
        // Created on first use and placed above the bottom bar; later calls only show it.
        if (writeNewsView == null) {
            writeNewsView = new TextView(this);
            writeNewsView.setId(R.id.write_news);
            writeNewsView.setOnClickListener(this);
            writeNewsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.write_news_s, 0, 0);
            writeNewsView.setText(R.string.begin_send);
            writeNewsView.setGravity(Gravity.CENTER);
            addViewAbove(writeNewsView, R.id.basebottom);
        } else {
            setWriteNewsVisibility(View.VISIBLE);
        }
    }

    private void ensureAddScoreView() {
        // Must exist before applyCircleInfo calls showAddScore, so onCreate adds it before the
        // first load.
        View scoreView = findViewById(R.id.add_score);
        ViewGroup group = (ViewGroup) findViewById(R.id.base);
        if (scoreView == null) {
            View newView = new AddScoreView(this);
            newView.setId(R.id.add_score);
            newView.setVisibility(View.GONE);
            group.addView(newView);
        }
    }

    private void ensureMeetingTipView() {
        // Added to the content view, hidden, with the title as its front view, before any meeting
        // tip can be shown.
        View tipView = findViewById(R.id.news_videomeeting_topv);
        ViewGroup group = (ViewGroup) getContentView();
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
        // The right title button is hidden for SERVICE_ID_A unless the root view is shown.
        if (circleId.equals(App.SERVICE_ID_A) && !isRootCircle) {
            super.setTitleBar(leftIcon, titleText, rightIcon, rightText, titleBackground, false, listener);
        } else {
            super.setTitleBar(leftIcon, titleText, rightIcon, rightText, titleBackground, rightVisible, listener);
        }
    }

    public void startWriteNews(String circleId, WriteNewsMenu.NewsType newsType) {

        // Ignored while a page is loading, and non-members are sent to join instead.
        if (paginationParam.isIsloading())
            return;

        if (isInCircle != 1) {
            joinCircleGroup(-1, circleId);
            return;
        }
        Intent intent = new Intent(this, WriteNewsActivity.class);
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
        // The list of circles is passed only in the root "all" view, so the writer can choose the
        // target circle; the result comes back as request 100.
        if (!"0".equals(rootId) && isRootCircle && circleInfos != null && circleInfos.size() > 0) {
            intent.putExtra("circles", circleInfos);
            intent.putExtra("root_circle_id", rootCircleId);
            intent.putExtra("isAll", isRootCircle);
            intent.putExtra("has_load_all", hasLoadedAll);
            intent.putExtra("root_id", rootId);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * 确认后执行：1 删除动态，2 举报动态，3 加入圈子
     */
    public void showNewsActions(final AllNewsItem newsItem, final int which, int messageId) {
        // which picks the action: 1 deletes the post, 2 reports it and 3 starts a join; the post
        // menu is closed after any confirm.
        DialogHelper.getInstance().showNotice(this, getString(messageId), new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (which == 1) {
                    deleteNews(newsItem);
                } else if (which == 2) {
                    reportNews(newsItem.nid, newsItem.user_id);
                } else if (which == 3) {
                    joinCircleGroup(-1, circleId);
                }
                dismissPopup(inputPopup);
            }

            @Override
            public void onCancel() {}
        });
    }

    @Override
    public void onIndices(int... codes) {
        super.onIndices(codes);
        // A failed request reported by the base class ends the loading state so the list does not
        // stay stuck refreshing.
        if (codes[1] == 0 && paginationParam != null) {
            paginationParam.setIsloading(false);
            onLoadComplete(0);
        }
    }

    @Override
    public void onRefresh2() {

        // The loading flag keeps a refresh from starting while any page request is in flight.
        if (paginationParam.isIsloading())
            return;

        paginationParam.setIsloading(true);
        paginationParam.setHasmore(true);
        paginationParam.setCurrentpage(1);
        if (model == 1) {}
        loadCircleNews(circleId, paginationParam, flagShown);
    }

    @Override
    protected void setTitleBarText(int titleText, int rightIcon, boolean rightVisible, View.OnClickListener listener) {
        if (circleId.equals(App.SERVICE_ID_A) && !isRootCircle) {
            super.setTitleBarText(titleText, rightIcon, false, listener);
        } else {
            super.setTitleBarText(titleText, rightIcon, rightVisible, listener);
        }
    }

    @Override
    public void onLoadMore() {
        // The 200 ms delay runs before the loading check, so a refresh that starts in between
        // wins.
        handler19.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (paginationParam.isIsloading())
                    return;

                paginationParam.setIsloading(true);
                // With no more pages the footer shows "loaded" and no request is made.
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
        // Each finger lift outside the emoji button, input and emoji panel closes the reply area.
        // The tag is reset to 2 before the event is dispatched, so a tap on the emoji button sets
        // it back to 1 only for that tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View smileView = findViewById(R.id.bq);
            // 点在表情按钮、输入框和表情面板之外时收起评论区
            if (!ImageViewUtils.isTouchInView(smileView, event) && !ImageViewUtils.isTouchInView(commentEdit, event)
                    && !ImageViewUtils.isTouchInView(faceLayout, event)) {
                bottomSmileLayout.setVisibility(View.GONE);
                setWriteNewsVisibility(View.VISIBLE);
                newsAdapter.setShowAction(true);
            }
            smileView.setTag(Integer.valueOf(2));
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 恢复保存的评论草稿及其中 @ 的成员
     */
    public void restoreCommentDraft(String key) {
        // Loads the draft text and its mention list for key, shows the text with emoji rendered
        // and highlights the mentions; a missing draft leaves the box empty and the list cleared.
        isFillingText = true;
        String text = ((App) getApplication()).getInputCachePreferences().getString(key, "");
        String membersJson = ((App) getApplication()).getCommentMemberPreferences().getString(key, "");
        members.clear();
        commentEdit.getText().clear();
        if (!membersJson.equals("")) {
            members = gson.fromJson(membersJson, new TypeToken<List<CircleMember>>() {}.getType());
        }
        commentEdit.getText().insert(0, TextFormatter.getInstance().formatFaceText(this, text, 1));
        MentionUtils.highlightMentions(this, commentEdit, members);
        isFillingText = false;
    }

	/** 不在圈子中时，除允许的控件外一律提示并拦截点击 */
	public boolean checkNotInCircle(int viewId) {
		// Non-members get the join confirmation for any view not in the fixed list, and the tap is
		// reported as handled.
		if (this.isInCircle == 2 && false == isFixedViewId(viewId)) {
			showNewsActions(null, 3, R.string.not_in_circle_noyice);
			return true;
		}
		return false;
	}

	@Override
	public void hideActionButton() {
		// While the reply area is open the action button is dismissed directly instead of through
		// the base class.
		if (bottomSmileLayout.getVisibility() == View.VISIBLE) {
			dismissActionButton();
		} else
			super.hideActionButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 222:
			// The detail screen returns its updated post as "aniitem", which replaces the copy
			// found by equals.
			if (resultCode == 222) {
				Bundle extras = data.getExtras();
				int is_in_circle = extras.getInt("from_is_in_circle");
				Object extraData = getExtraData();
				if (extraData != null && extraData instanceof AllNewsItem) {
					((AllNewsItem) extraData).setFrom_is_in_circle(is_in_circle);
				}
				if (data.hasExtra("aniitem")) {
					AllNewsItem updatedNews = (AllNewsItem) extras.getParcelable("aniitem");
					int ind = newsItems.indexOf(updatedNews);
					if (ind != -1) {
						newsItems.set(ind, updatedNews);
						newsAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 400:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				int is_in_circle = extras.getInt("has_joinin_cir");
				Object extraData = getExtraData();
				if (extraData != null && extraData instanceof AllNewsItem) {
					((AllNewsItem) extraData).setFrom_is_in_circle(is_in_circle);
				}
			}
			break;
		case 401:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				int is_in_circle = extras.getInt("has_joinin_cir");
				Object extraData = getExtraData();
				if (extraData != null && extraData instanceof AllNewsItem) {
					((AllNewsItem) extraData).is_in_circle = is_in_circle;
				}
			}
			break;
		case 402:
			if (resultCode == 110) {
				finishWithResult(110);
			}
			break;
		case 800:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				circleName = extras.getString("circlename");
				// This local model hides the field of the same name; a returned model 1 closes
				// this feed after the refresh starts.
				int model = extras.getInt("model");
				if (circleName != null && circleName.length() > 0) {
					setTitleTextNoColor(circleName, 6);
				}
				newsListView.startRefresh();
				if (model == 1) {
					finish();
				}
			}
			break;
		case 100:
			// The writer reports success with a result code equal to the writenews layout id;
			// sendtag 1 reloads the feed from page 1.
			if (resultCode == R.layout.writenews) {
				Bundle extras = data.getExtras();
				int sendtag = extras.getInt("sendnews_tag");
				circleInfos = (ArrayList<CircleInfo>) data.getSerializableExtra("circles");
				hasLoadedAll = extras.getBoolean("has_load_all", false);
				if (sendtag == 1) {
					initPagination();
					if (this.model == 1) {
					}
					newsListView.startRefresh();
				}
			}
			break;
		case MediaHelper.REQUEST_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// Both camera and album results go to a crop at the short screen side by half of
				// it, a 2:1 shape like the header cover.
				photoUri = MediaHelper.startCropFromCamera(this, ((App) getApplication()).getMinScreenSide(),
						(((App) getApplication()).getMinScreenSide()) / 2, 2, 1);
			}
			break;
		case MediaHelper.REQUEST_ALBUM:
			if (resultCode == Activity.RESULT_OK && data != null) {
				photoUri = MediaHelper.startCropFromUri(this, data.getData(),
						((App) getApplication()).getMinScreenSide(), (((App) getApplication()).getMinScreenSide()) / 2,
						2, 1);
			}
			break;
		case MediaHelper.REQUEST_CROP:
			if (data == null) {
				return;
			}
			// photoUri was set when the crop was started by REQUEST_CAMERA or REQUEST_ALBUM. If it is null, the
			// crop never began in this instance.
			if (resultCode == Activity.RESULT_OK && photoUri != null) {
				// In model 1 the personal cover is saved and uploaded; otherwise the circle cover
				// goes to the root circle when there is one.
				Bitmap bitmap = BitmapUtil.decodeUri(this, photoUri);
				if (model == 1) {
					BitmapUtil.saveBitmap(MediaHelper.photoDir, "persion_bg_url.jpg", bitmap, 90, true);
					uploadPersonCover(MediaHelper.personBgPhotoPath);
				} else {
					BitmapUtil.saveBitmap(MediaHelper.photoDir, "circle.jpg", bitmap, 90, true);
					uploadCircleCover(!"0".equals(rootId) ? rootId : circleId, MediaHelper.circlePhotoPath);
				}
			}
			break;
		// 选择@的成员后高亮显示
		case 102:
			// A chosen member is inserted at memberFlag and highlighted; whether chosen or
			// cancelled, the box for the same target reopens without reloading the draft.
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				CircleMember selectedMember = (CircleMember) extras.getSerializable("circleMember");
				MentionUtils.toggleMention(commentEdit, selectedMember, memberFlag);
				members.add(selectedMember);
				MentionUtils.highlightMentions(this, commentEdit, members);
				if (pendingNews != null) {
					showReplyBox(itemView, false);
				} else if (selectedReview != null) {
					showReviewReplyBox(itemView, false);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (pendingNews != null) {
					showReplyBox(itemView, false);
				} else if (selectedReview != null) {
					showReviewReplyBox(itemView, false);
				}
			}
			// The keyboard is toggled back after 600 ms, once the reply box has been rebuilt.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CommonUtils2.toggleKeyboard(CircleNewsActivity.this);
				}
			}, 600);

			break;
		default:

			break;
		}
		// This request code is forwarded to the Tencent SDK's result handler with the share
		// listener from the adapter's share menu.
		if (requestCode == 10103) {
			App app = (App) getApplication();
			app.getTencent();
			Tencent.onActivityResultData(requestCode, resultCode, data, newsAdapter.getShareMenu().getShareSender().getUiListener());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes the reply area first, then the action dialog, and only then finishes with
		// the count map.
		if (bottomSmileLayout.getVisibility() == View.VISIBLE) {
			bottomSmileLayout.setVisibility(View.GONE);
			setWriteNewsVisibility(View.VISIBLE);
			newsAdapter.setShowAction(true);
		} else if (actionDialog.isShowing()) {
			actionDialog.dismiss();
		} else {
			finishWithCircleNumMap();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click goes through the non-member check first; only the fixed view ids get past it
		// for non-members.
		if (checkNotInCircle(v.getId())) {
			return;
		}
		switch (v.getId()) {
		case R.id.titleright:
			// Inside a root tree, the right button opens the group info page with request 402,
			// whose result 110 closes this screen with that code.
			if (!"0".equals(rootId)) {
				Intent intentGroup = new Intent(CircleNewsActivity.this, CirgroupInfoActivity.class);
				// 往子圈详情页里传值是根圈根圈的名字
				intentGroup.putExtra("root_circle_id", rootCircleId);
				intentGroup.putExtra("root_circle_name", rootCircleName);
				startActivityForResult(intentGroup, 402);
				break;
			}
			openCircleDetail();
			break;
		case R.id.titleright_action2:
			if (!(circleId.equals("1"))) {
				openCircleDetail();
			}
			break;
		case R.id.titleleft:
			finishWithCircleNumMap();
			break;
		case R.id.begin_send:
			if (circleId.equals("1")) {
				Intent membersIntent = new Intent(this, MyFCMembersActivity.class);
				membersIntent.putExtra("buttomtitleHeight", 0);
				startActivity(membersIntent);
			} else if (model == 7) {
				startWriteNews(circleId, WriteNewsMenu.NewsType.Normal_Type);
			}
			break;
		case R.id.titletext:
			if (popupMenu != null) {
				if (popupMenu.isShowing()) {
					popupMenu.dismiss();
				} else {
					((TextView) findViewById(R.id.titletext)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.menu_tag_up, 0);
					int[] drawableSize = BitmapUtil.getResourceSize(CircleNewsActivity.this,
							R.drawable.main_top_h);
					togglePopupAsDropDown(popupMenu, (View) v.getParent().getParent().getParent(),
							(App.getInstance().getMinScreenSide() - popupMenu.getWidth()) / 2, -2 * drawableSize[1],
							dismissListener);
				}
			}
			break;
		case R.id.main_top_menu_ll:
			View nameView = v.findViewById(R.id.maintopmenu_tv);
			currentGroup = (CirGroupDataItem) nameView.getTag();
			final String id = currentGroup.getCircle_id();
			if (App.SERVICE_ID_E.equals(id)) {
				startActivity(new Intent(CircleNewsActivity.this, HYHHApplytoMapIndexActivity.class));
				break;
			}
			// Choosing the entry that carries rootId switches to rootCircleId, the id that selects
			// the root view.
			switchCircle((id.equals(rootId)) ? rootCircleId : id, currentGroup.getCircle_name(), false);
			dismissPopup(popupMenu);
			break;
		case R.id.networknotice:
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent);
			break;
		case R.id.last_notice:
			AllNewsItem tag = (AllNewsItem) v.getTag();
			openNoticesActivity(tag);
			break;
		case R.id.look_largeimage:
			String imagepath = (String) v.getTag();
			if (imagepath != null && !imagepath.equals("")) {
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(imagepath);
				intent = new Intent(this, LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", 0);
				intent.putExtra("imagepath", paths);
				intent.putExtra("model", 2);
				this.startActivity(intent);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.circle_use:
			if (!paginationParam.isIsloading()) {
				AllNewsItem news = (AllNewsItem) actionPopup.getContentView().getTag();
				Intent usingCircle = new Intent(CircleNewsActivity.this, CircleUseActivity.class);
				usingCircle.putExtra("circle_id", !rootId.equals("0") ? rootId : circleId);
				usingCircle.putExtra("circleid", !rootId.equals("0") ? rootId : circleId);
				usingCircle.putExtra("is_root", !rootId.equals("0"));
				usingCircle.putExtra("can_goto_cir", this.canGotoCircle);
				usingCircle.putExtra("circle_permission", this.circlePermission);
				usingCircle.putExtra("circle_name", circleName2);
				usingCircle.putExtra("circle_card_name", circleCardName);
				usingCircle.putExtra("circle_card_avatar", circleCardAvatar);
				usingCircle.putExtra("model", 1);
				usingCircle.putExtra("type", 1);
				usingCircle.putExtra("send_notice", sendNotice);
				usingCircle.putExtra("send_news", this.circleIdentity);
				usingCircle.putExtra("circle_pic", this.circlePic);
				usingCircle.putExtra("member_count", this.memberCount);
				startActivityForResult(usingCircle, 100);
			}
			break;
		case R.id.action1:
			openCircleMembers();
			break;
		case R.id.action2:
			openCircleDetail();
			break;
		// 对应二维码
		case R.id.action3:
			openQrCode();
			break;
		case R.id.action4:
			openRelevantCircles();
			break;
		case R.id.action5:
			openGroupManager();
			break;
		case R.id.action7:
			handleActionMenu();
			break;
		case R.id.to_cirgroup_ll:
			openGroupManager();
			break;
		case R.id.to_relative_cir_ll:
			openRelevantCircles();
			break;
		case R.id.to_groudchat_cir:
			// 进入圈子群聊
			Intent it = new Intent(this, CircleChatMainActivity.class);
			AllNewsItem news = (AllNewsItem) actionPopup.getContentView().getTag();
			it.putExtra("circle_id", rootId.equals("0") ? circleId : rootId);
			it.putExtra("circle_pic", circlePic);
			it.putExtra("circle_card_name", circleCardName);
			it.putExtra("circle_card_avatar", circleCardAvatar);
			it.putExtra("circle_name", news.circle_name);
			startActivity(it);
			break;
		// 此为点击popwindow的的事件
		case R.id.send:
			if (bottomSmileLayout.getVisibility() == View.VISIBLE) {
				// Text is trimmed before the empty check, so whitespace alone is refused.
				String commentContent = commentEdit.getText().toString().trim();
				AppLog.info("AllNewsActivity", "comment=" + commentContent);
				Object tag2 = v.getTag();
				if (commentContent.length() <= 0) {
					ToastUtils.showTextToast(CircleNewsActivity.this,
							getString(R.string.input_newsreview_content), Toast.LENGTH_SHORT);
				} else {
					CommonUtils2.hideSoftInputView(this, commentEdit);
					bottomSmileLayout.setVisibility(View.GONE);
					if (tag2 instanceof AllNewsItem) {
						AllNewsItem news2 = (AllNewsItem) tag2;
						postComment(news2.nid, news2.user_id, commentContent, news2.comment_count,
								news2.circle_id);
					} else if (tag2 instanceof ReviewListItem) {
						ReviewListItem review = (ReviewListItem) tag2;
						View parent = (View) v.getParent();
						// For a review target, the comment count from the parent's tag is passed
						// as the count that postComment increments.
						int pos = (Integer) parent.getTag();
						postComment(review.news_id, review.from_userid, commentContent, pos,
								review.circle_id);
					}
				}
			}
			break;
		case R.id.write_news:
			startWriteNews(circleId, WriteNewsMenu.NewsType.Normal_Type);
			break;
		case R.id.send_hongbao:
			startWriteNews(circleId, WriteNewsMenu.NewsType.Hongbao_Type);
			break;
		case R.id.chat:
			news = (AllNewsItem) ((View) v.getParent()).findViewById(R.id.news_menu_cancel).getTag();
			intent = new Intent(CircleNewsActivity.this, ChatActivity.class);
			intent.putExtra("userid", news.user_id);
			intent.putExtra("avatar", news.avatar);
			intent.putExtra("nick_name", news.nick_name);
			intent.putExtra("mnick_name", news.circle_card_name);
			intent.putExtra("mavatar", news.circle_card_avatar);
			intent.putExtra("circle_id", news.circle_id);
			intent.putExtra("circle_name", news.circle_name);
			startActivity(intent);
			dismissPopup(inputPopup);
			break;
		case R.id.yes:
			Object yesTag = v.getTag();
			if (yesTag instanceof ReviewListItem) {
				ReviewListItem review = (ReviewListItem) yesTag;
				View parent = (View) v.getParent();
				int pos = (Integer) parent.getTag();
				deleteComment(review.news_id, review.id, String.valueOf(pos));
			} else if (yesTag instanceof AllNewsItem) {
				AllNewsItem yesNews = (AllNewsItem) yesTag;
				shieldUserNews(yesNews.user_id, yesNews.circle_id);
			}
			if (actionDialog.isShowing())
				actionDialog.dismiss();
			break;
		case R.id.no:
			if (actionDialog.isShowing()) {
				actionDialog.dismiss();
			}
			break;
		case R.id.news_del:
			news = (AllNewsItem) inputPopup.getContentView().findViewById(R.id.news_menu_cancel).getTag();
			showNewsActions(news, 1, R.string.delete_comfirm);
			break;
		case R.id.no_longer_see_ta:
			news = (AllNewsItem) ((View) v.getParent()).findViewById(R.id.news_menu_cancel).getTag();
			View contentView = actionDialog.getContentView();
			contentView.findViewById(R.id.yes).setTag(news);
			contentView.findViewById(R.id.text_et).setVisibility(View.GONE);
			((TextView) contentView.findViewById(R.id.pop_tag)).setText(getString(R.string.confirm_shelid_user));
			contentView.findViewById(R.id.pop_tag).setVisibility(View.VISIBLE);
			actionDialog.setYesTextResource(R.string.confirm);
			if (!actionDialog.isShowing())
				actionDialog.show();
			else
				actionDialog.dismiss();

			dismissPopup(inputPopup);

			break;
		case R.id.news_report:
			news = (AllNewsItem) ((View) v.getParent()).findViewById(R.id.news_menu_cancel).getTag();
			showNewsActions(news, 2, R.string.report_confirm);
			break;
		case R.id.news_settop:
			news = (AllNewsItem) inputPopup.getContentView().findViewById(R.id.news_menu_cancel).getTag();
			// The confirm dialog is used only while the adapter's visible flag is set;
			// applyCircleInfo turns that flag off, so loaded circles set top directly.
			if (newsAdapter.isVisibleFlag()) {
				Dialog confirmDialog = DialogUtils.createConfirmDialog(CircleNewsActivity.this,
						R.string.set_topnews_notice, clickListener, 1);
				confirmDialog.findViewById(R.id.yes).setTag(confirmDialog);
				confirmDialog.findViewById(R.id.no).setTag(news);
				if (!confirmDialog.isShowing())
					confirmDialog.show();
				else
					confirmDialog.dismiss();
			} else
				setNewsTop(news);
			dismissPopup(inputPopup);
			break;
		case R.id.news_canceltop:
			news = (AllNewsItem) inputPopup.getContentView().findViewById(R.id.news_menu_cancel).getTag();
			setNewsTop(news);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: preferences and the guide popup are ready before initViews, and the
		// score and meeting views exist before the first load. members and gson are created last,
		// before any reply box can be opened.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlenews);
		sp = App.getInstance().getDefaultPreferences();
		editor = sp.edit();
		guidePopup = CommonUtils2.showGuideNotice(this, getString(R.string.pulldown_location_circle));
		ensureAddScoreView();
		ensureMeetingTipView();
		initViews();
		initContent();
		hideActionButton();
		members = new ArrayList<CircleMember>();
		gson = new Gson();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered, the menu is closed, and the current draft is saved one
		// last time.
		unregisterReceiver(newsReceiver);
		dismissPopup(inputPopup);
		saveCommentDraft();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch is by the option's icon id stored in the row's tag, the same ids that initData
		// attaches.
		View options = view.findViewById(R.id.circle_option_iv);
		int tag = (Integer) options.getTag();
		switch (tag) {
		case R.drawable.option_circle_qr:
			openQrCode();
			break;
		case R.drawable.option_circle_member:
			openCircleMembers();
			break;
		case R.drawable.option_circle_info:
			openCircleDetail();
			break;
		case R.drawable.option_circle_asso:
			openRelevantCircles();
			break;
		case R.drawable.option_circle_sys:
			openGroupManager();
			break;
		case R.drawable.option_circle_noti:
			handleActionMenu();
			break;
		default:
			break;
		}
	}

	public void showOrHideFaceUI(View v) {
		// The tag 1 tells the keyboard listener not to close the reply area when the keyboard
		// hides for the emoji panel.
		v.setTag(1);
		// With the keyboard open the emoji area is shown; with it closed the area is hidden.
		if (faceState != 0) {
			bottomSmileLayout.setVisibility(View.VISIBLE);
			hideActionButton();
			setWriteNewsVisibility(View.GONE);
			newsAdapter.setShowAction(false);
		} else {
			bottomSmileLayout.setVisibility(View.GONE);
			dismissActionButton();
			setWriteNewsVisibility(View.GONE);
			newsAdapter.setShowAction(false);
		}
		CommonUtils2.hideSoftInput(this, v);
	}

	/** The circle's send_news setting, which the circle apps check before a vote or questionnaire. */
	public int getCircleIdentity() {
		return circleIdentity;
	}

	/**
	 * The three guide getters return fields this class never assigns, so they return null unless
	 * set elsewhere.
	 */
	public GuidePopupWindow_ByView getAddCircleGuide() {
		return addCircleGuide;
	}

	public GuidePopupWindow_ByView getGuideNews() {
		return guideNews;
	}

	public GuidePopupWindow_ByView getGuideReview() {
		return guideReview;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void releaseResources() {
		// The news receiver and the input popup are already released in onDestroy.
	}

    private class CircleNewsReceiver extends BroadcastReceiver
    {
        /**
         * Each action updates the matching loaded posts in place and rebinds the adapter; posts
         * are matched by news id.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("has_changed_head".equals(intent.getAction()))
            {

                String avatar = intent.getExtras().getString("myavatar");
                String name = intent.getExtras().getString("niname");
                int modelFrom = intent.getExtras().getInt("model");
                // Model 2 changes only the cover's name and avatar in memory; model 1 also rebinds
                // the header, and only when the feed is circle "1".
                if (modelFrom == 2)
                {
                    if (avatar != null && !avatar.equals(""))
                        coverNewsItem.head_image_url = avatar;

                    if (name != null && !name.equals(""))
                        coverNewsItem.name = name;

                    newsAdapter.setNewsItems(newsItems);

                } else if (modelFrom == 1)
                {
                    if (circleId.equals("1"))
                    {
                        if (avatar != null && !avatar.equals(""))
                            coverNewsItem.head_image_url = avatar;

                        if (name != null && !name.equals(""))
                            coverNewsItem.name = name;

                        bindNewsHeader(coverNewsItem);
                    }
                }

                AppLog.info("AllNewsActivity", "myavatar=" + avatar);

            } else if ("has_changed_signnature_image".equals(intent.getAction()))
            {

                if (model == 1)
                {
                    AppLog.info("AllNewsActivity", "signnature_image_url=" + intent.getExtras().getString("signnature_image_url"));
                    coverNewsItem.signnature_image_url = intent.getExtras().getString("signnature_image_url");
                    bindNewsHeader(coverNewsItem);
                }

            } else if ("update_review".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                int comment_count = intent.getExtras().getInt("comment_count");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    ReviewListItem newscomment = intent.getExtras().getParcelable("newscomment");
                    // only the three latest comments are kept in the preview list
                    if (ani.rlist.size() == 3)
                    {
                        // At most three previews are kept and the newest comes first: with three
                        // already shown, the oldest (last) is dropped and the new one is put at
                        // index 0.
                        int index = ani.rlist.size() - 1;
                        ani.rlist.remove(index);
                    }

                    ani.rlist.add(0, newscomment);
                    ani.comment_count = comment_count;
                    newsAdapter.setNewsItems(newsItems);
                }

            } else if ("update_delete_myreview".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    String comment_id = intent.getExtras().getString("comment_id");
                    // The count goes down by one whether or not the deleted comment was among the
                    // previews.
                    ani.comment_count -= 1;
                    AppLog.info("CircleNewsActivity", "ani.comment_count=" + ani.comment_count);
                    for (int j = 0, k = ani.rlist.size(); j < k; j++)
                    {
                        if (ani.rlist.get(j).id.equals(comment_id))
                        {
                            ani.rlist.remove(j);
                            break;
                        }
                    }

                    newsAdapter.setNewsItems(newsItems);
                }

            } else if ("update_notice_state".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    ani.notice_reply = "1";
                    newsAdapter.setNewsItems(newsItems);
                }

            } else if ("cn.wec.circle.update".equals(intent.getAction()))
            {
                // a post sent from a writer opened over this feed: it loads again from page 1
                initPagination();
                // A post sent from a writer opened over this feed reloads it from page 1.
                newsListView.startRefresh();
            } else if ("cn.wec.create.circle.update".equals(intent.getAction()))
            {
                // A newly created circle replaces the current one, with model 2 and a full
                // rebuild.
                circleId = intent.getExtras().getString("circleId");
                circleName = intent.getExtras().getString("circlename");
                model = 2;
                newsAdapter.setMode(model);
                initContent();
            } else if ("remove_new_detail_state".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    int deleCode = intent.getExtras().getInt("delcode");
                    // Only delcode 1 removes the post from the list.
                    if (deleCode == 1)
                    {
                        newsItems.remove(ani);
                        newsAdapter.setNewsItems(newsItems);
                    }
                }
            } else if ("feedback".equals(intent.getAction()))
            {
                // The feed switches to the returned circle and is rebuilt with the current model.
                circleId = intent.getExtras().getString("circle_id");
                newsAdapter.setMode(model);
                initContent();
            } else if ("delete_circle_call_back".equals(intent.getAction()))
            {
                // A deleted circle closes this screen with result code 8 and the current ids.
                finishWithResult(8);
            } else if ("lww.shieldusernews".equals(intent.getAction()))
            {
                String shieldUid = intent.getExtras().getString("user_id");
                String shieldCircleId = intent.getExtras().getString("circle_id");
                removeUserNews(shieldUid, shieldCircleId);
            } else if ("lww.action.hasreceived_notice".equals(intent.getAction()))
            {
                String nid = intent.getExtras().getString("nid");
                String receivedCode = intent.getExtras().getString("notice_reply");
                for (AllNewsItem ani : newsItems)
                {
                    if (ani.nid.equals(nid))
                    {
                        ani.notice_reply = receivedCode;
                        newsAdapter.setNewsItems(newsItems);
                        break;
                    }
                }
            } else if ("catch_or_accept_hongbao_result".equals(intent.getAction()))
            {
                AllNewsItem packetNews = intent.getExtras().getParcelable("hongbao_news");
                for (AllNewsItem ani : newsItems)
                {
                    // Only the packet status is copied from the returned post onto the loaded
                    // copy.
                    if (ani.nid.equals(packetNews.nid))
                    {
                        ani.setPacket_status(packetNews.getPacket_status());
                        newsAdapter.setNewsItems(newsItems);
                        break;
                    }
                }
            }
        }

    }

}
