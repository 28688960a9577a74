package lww.wecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Comparator;

import lww.wecircle.App.App;
import elvoto.adapter.CircleNewsAdapter;
import elvoto.adapter.GroupMenuAdapter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.MentionUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.DialogBuilder;
import lww.wecircle.view.GuidePopupWindow_ByView;
import lww.wecircle.view.WriteNewsMenu;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

/** 每一个圈子的新闻主页 */
public class CircleNewsActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		XListView.XListViewListener {

	/**
	 * Defaults to "1"; onClick treats circleId "1" specially: begin_send opens the member list
	 * instead of writing news, and titleright_action2 does nothing.
	 */
	private String circleId = "1";
	private String circleName2;
	private String memberCount;
	/**
	 * "0" means this circle has no root; wherever rootId is not "0", requests and intents use
	 * rootId in place of circleId.
	 */
	private String rootId = "0";
	private String rootCircleId = "0";
	private String rootCircleName = "";
	private String circlePic;
	private String circleCardName;// 用户在圈子中的标识
	private String circleCardAvatar;// 用户在圈子中的头像
	private int circlePermission;
	private int circleIdentity;
	private int canGotoCircle;
	private int sendNoticeFlag;
	private boolean hasLoadedAll = false;
	private int model = 2;
	private final String TAG = CircleNewsActivity.class.getName();
	private PopupWindow inputPopup;
	private EditText comment;
	private GroupMenuAdapter groupMenuAdapter;
	private ArrayList<CircleMember> members;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private CircleNewsReceiver newsReceiver;
	private ArrayList<AllNewsItem> newsItems;
	private UrlReqPaginationParam paginationParam;
	private CircleNewsAdapter newsAdapter;
	private Handler handler;
	private PopupWindow groupPopup;
	private ArrayList<CircleInfo> circleInfos;
	private PopupWindow actionPopup;
	private YesNoDialog actionDialog;
	private String circleName;
	private CirGroupDataItem currentGroup;
	private Dialog dialog;
	private Handler uiHandler;
	private AllNewsItem pendingNews;
	private int memberFlag;
	private int faceState;
	private GuidePopupWindow_ByView addCircleGuide;
	private GuidePopupWindow_ByView guideNews;
	private GuidePopupWindow_ByView guideReview;
	private int isInCircle;
	Uri photoUri;
	private XListView newsListView;
	private View replyLayout;
	private View itemView;
	private ReviewListItem selectedReview;
	private Gson gson;
	private PopupWindow guidePopup;

	/** 不在圈子中时，除允许的控件外一律提示并拦截点击 */
	public boolean checkNotInCircle(int viewId) {
		// Only isInCircle == 2 blocks clicks, and ids accepted by isKnownViewId still pass. Any
		// other value lets every click through.
		if (this.isInCircle == 2 && false == isKnownViewId(viewId)) {
			// A null news item with action type 3 shows only the not-in-circle notice; no yes tag
			// is set for a later confirm.
			showNewsActions(null, 3, R.string.not_in_circle_noyice);
			return true;
		}
		return false;
	}

	DialogBuilder.DialogCallback commentCallBack;

	@Override
	public void hideActionButton() {
		if (replyLayout.getVisibility() == View.VISIBLE) {
			hideActionButtonAlt();
		} else
			super.hideActionButton();
	}

	OnClickListener clickListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The called screen reports success with result code 222, not RESULT_OK.
		case 222:
			if (resultCode == 222) {
				Bundle extras = data.getExtras();
				int is_in_circle = extras.getInt("from_is_in_circle");
				Object extraData = getExtraData();
				if (extraData != null && extraData instanceof AllNewsItem) {
					((AllNewsItem) extraData).setFrom_is_in_circle(is_in_circle);
				}
				if (data.hasExtra("aniitem")) {
					AllNewsItem anews = (AllNewsItem) extras.getParcelable("aniitem");
					// indexOf depends on AllNewsItem equality. If the returned item equals no
					// loaded item, the list stays as it is.
					int ind = newsItems.indexOf(anews);
					if (ind != -1) {
						newsItems.set(ind, anews);
						newsAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		// 400 and 401 both read "has_joinin_cir". 400 stores it through the setter and 401 writes
		// the field directly.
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
			// Result 110 from the group-info screen is passed straight back to this screen's
			// caller.
			if (resultCode == 110) {
				finishWithResult(110);
			}
			break;
		case 800:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				circleName = extras.getString("circlename");
				// This local model shadows the field. It only decides whether to close this screen
				// after the refresh and leaves this.model unchanged.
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
			// The writing screen reports success with a layout resource id as its result code, so
			// it must return exactly R.layout.writenews.
			if (resultCode == R.layout.writenews) {
				Bundle extras = data.getExtras();
				int sendtag = extras.getInt("sendnews_tag");
				circleInfos = (ArrayList<CircleInfo>) data.getSerializableExtra("circles");
				hasLoadedAll = extras.getBoolean("has_load_all", false);
				// Pagination is reset before startRefresh, so the refresh reloads from the first
				// page and does not append.
				if (sendtag == 1) {
					initPagination();
					if (this.model == 1) {
					}
					newsListView.startRefresh();
				}
			}
			break;
		case 2:
			// The crop is requested at the shortest screen side wide and half that tall. For
			// example, 1080 gives 1080x540, which matches the 2:1 aspect passed as the last two
			// arguments.
			if (resultCode == Activity.RESULT_OK) {
				photoUri = MediaHelper.startCropFromCamera(this, ((App) getApplication()).getMinScreenSide(),
						(((App) getApplication()).getMinScreenSide()) / 2, 2, 1);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK && data != null) {
				photoUri = MediaHelper.startCropFromUri(this, data.getData(),
						((App) getApplication()).getMinScreenSide(), (((App) getApplication()).getMinScreenSide()) / 2,
						2, 1);
			}
			break;
		case 4:
			// Returns before the Tencent forwarding and super.onActivityResult run, so a crop
			// result with no data reaches neither of them.
			if (data == null) {
				return;
			}
			// photoUri was set when the crop was started by request 2 or 3. If it is null, the
			// crop never began in this instance.
			if (resultCode == Activity.RESULT_OK && photoUri != null) {
				Bitmap bitmap = BitmapUtil.decodeUri(this, photoUri);
				// model 1 saves the image as the personal background; any other model uploads a
				// circle cover for the root circle when one exists.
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
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				CircleMember selectedMember = (CircleMember) extras.getSerializable("circleMember");
				MentionUtils.toggleMention(comment, selectedMember, memberFlag);
				// members keeps every member mentioned so far, and highlightMentions styles the
				// whole list, so earlier mentions stay highlighted.
				members.add(selectedMember);
				MentionUtils.highlightMentions(this, comment, members);
				if (pendingNews != null) {
					showReplyBox(itemView, false);
				} else if (selectedReview != null) {
					showReplyBox2(itemView, false);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (pendingNews != null) {
					showReplyBox(itemView, false);
				} else if (selectedReview != null) {
					showReplyBox2(itemView, false);
				}
			}
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CommonUtils2.toggleKeyboard((Context) CircleNewsActivity.this);
				}
			}, 600);

			break;
		default:

			break;
		}
		// Checked after the switch so the Tencent SDK receives its login/share result whatever the
		// switch did. getTencent is called first, apparently so the SDK instance exists before the
		// callback is dispatched.
		if (requestCode == 10103) {
			App app = (App) getApplication();
			app.getTencent();
			Tencent.onActivityResultData(requestCode, resultCode, data, newsAdapter.getShareHelper().getUiListener());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (replyLayout.getVisibility() == View.VISIBLE) {
			replyLayout.setVisibility(View.GONE);
			setWriteNewsVisibility(View.VISIBLE);
			newsAdapter.setItemClickable(true);
		} else if (actionDialog.isShowing()) {
			actionDialog.dismiss();
		} else {
			finishWithCircleNumMap();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Gate for every click. While the user is outside the circle, unlisted views show the
		// notice and do nothing else.
		if (checkNotInCircle(v.getId())) {
			return;
		}
		switch (v.getId()) {
		case R.id.titleright:
			// A sub-circle opens the group-info screen with the root circle's id and name. Its
			// result comes back as request 402.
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
			if (groupPopup != null) {
				if (groupPopup.isShowing()) {
					groupPopup.dismiss();
				} else {
					((TextView) findViewById(R.id.titletext)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.menu_tag_up, 0);
					int[] drawableSize = BitmapUtil.getResourceSize(CircleNewsActivity.this,
							R.drawable.main_top_h);
					showPopupOnView(groupPopup, (View) v.getParent().getParent().getParent(),
							(App.getInstance().getMinScreenSide() - groupPopup.getWidth()) / 2, -2 * drawableSize[1],
							dismissListener);
				}
			}
			break;
		case R.id.main_top_menu_ll:
			View nameView = v.findViewById(R.id.maintopmenu_tv);
			currentGroup = (CirGroupDataItem) nameView.getTag();
			final String id = currentGroup.getCircle_id();
			// The service id opens its own map screen and leaves the group popup open.
			if (App.SERVICE_ID_E.equals(id)) {
				startActivity(new Intent(CircleNewsActivity.this, HYHHApplytoMapIndexActivity.class));
				break;
			}
			// Choosing the group whose id equals rootId switches to the root circle's id instead.
			switchCircle((id.equals(rootId)) ? rootCircleId : id, currentGroup.getCircle_name(), false);
			dismissPopup(groupPopup);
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
			// Ignored while a page is loading, so the circle-use screen never opens in the middle
			// of a load.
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
				usingCircle.putExtra("send_notice", sendNoticeFlag);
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
			if (replyLayout.getVisibility() == View.VISIBLE) {
				String commentContent = comment.getText().toString().trim();
				AppLog.info("AllNewsActivity", "comment=" + commentContent);
				Object tag2 = v.getTag();
				// Input is trimmed first, so a comment of only spaces counts as empty and is
				// refused with a toast.
				if (commentContent.length() <= 0) {
					ToastUtils.showTextToast((Context) CircleNewsActivity.this,
							getString(R.string.input_newsreview_content), Toast.LENGTH_SHORT);
				} else {
					CommonUtils2.hideSoftInputView((Context) this, (View) comment);
					replyLayout.setVisibility(View.GONE);
					if (tag2 instanceof AllNewsItem) {
						AllNewsItem news2 = (AllNewsItem) tag2;
						postComment(news2.nid, news2.user_id, commentContent, news2.comment_count,
								news2.circle_id);
					} else if (tag2 instanceof ReviewListItem) {
						ReviewListItem review = (ReviewListItem) tag2;
						View parent = (View) v.getParent();
						// When replying to a review, the parent view's tag must hold an Integer
						// position, which is sent in the comment-count slot of postComment.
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
				// The parent's Integer tag is the list position, passed on as a String so the
				// deleted comment can be found again.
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
			((TextView) contentView.findViewById(R.id.text_et)).setVisibility(View.GONE);
			((TextView) contentView.findViewById(R.id.pop_tag)).setText(getString(R.string.confirm_shelid_user));
			((TextView) contentView.findViewById(R.id.pop_tag)).setVisibility(View.VISIBLE);
			actionDialog.setYesTextResource(R.string.confirm);
			// Toggles the dialog: a second tap while it is showing closes it.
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
			// If the list already has a top news item, the user must confirm replacing it. The
			// confirm dialog's yes button holds the dialog and its no button holds the news item,
			// for clickListener to read.
			if (newsAdapter.hasTopNews()) {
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
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews finds views. members and gson are created after
		// initContent, so neither may be used during setup.
		setContentView(R.layout.circlenews);
		sp = App.getInstance().getDefaultPreferences();
		editor = sp.edit();
		guidePopup = CommonUtils2.showGuideNotice(this, getString(R.string.pulldown_location_circle));
		addAddScoreView();
		addVideoMeetingView();
		initViews();
		initContent();
		hideActionButton();
		members = new ArrayList<CircleMember>();
		gson = new Gson();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initialisation registered; if it was never registered,
		// unregisterReceiver throws. The comment draft is saved here, after the popup closes.
		super.onDestroy();
		unregisterReceiver(newsReceiver);
		dismissPopup(inputPopup);
		saveCommentDraft();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View options = view.findViewById(R.id.circle_option_iv);
		// Each menu row's option icon is tagged with its drawable id, and that tag picks the
		// action; any other tag is ignored.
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
		v.setTag(1);
		// Shows the reply bar when faceState is non-zero, otherwise hides it. Either way, news
		// writing and list item clicks stay disabled until the reply box closes.
		if (faceState != 0) {
			replyLayout.setVisibility(View.VISIBLE);
			hideActionButton();
			setWriteNewsVisibility(View.GONE);
			newsAdapter.setItemClickable(false);
		} else {
			replyLayout.setVisibility(View.GONE);
			hideActionButtonAlt();
			setWriteNewsVisibility(View.GONE);
			newsAdapter.setItemClickable(false);
		}
		CommonUtils2.hideSoftInput(this, v);
	}

	public GuidePopupWindow_ByView getGuidePopup1() {
		return addCircleGuide;
	}

	public GuidePopupWindow_ByView getGuidePopup2() {
		return guideNews;
	}

	public GuidePopupWindow_ByView getGuidePopup3() {
		return guideReview;
	}

	PopupWindow.OnDismissListener dismissListener;

	OnClickListener imageClickListener;

	OnClickListener headerClickListener;

	OnClickListener menuClickListener;

	OnItemClickListener groupItemClickListener;

	OnClickListener popupClickListener;

	OnClickListener itemViewClickListener;

	Comparator itemComparator;

	OnClickListener footerClickListener;

	OnClickListener guideClickListener;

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

}
