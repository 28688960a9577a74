package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import elvoto.adapter.GroupMenuAdapter;
import elvoto.adapter.CircleNewsAdapter;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.view.StrokeTextView;
import lww.wecircle.view.XListView;
import lww.wecircle.view.MenuDialog;
import lww.wecircle.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleNewsActivity extends BaseActivity implements OnClickListener, OnItemClickListener, XListView.XListViewListener {

	private XListView mListView;
	private ArrayList<AllNewsItem> allNews;
	private CircleNewsAdapter newsAdapter;
	private Dialog dialog;
	private PopupWindow popupMenu;
	private List<CirGroupDataItem> cirGroupItems;
	private GroupMenuAdapter mGroupMenuAdapter;
	private String circleName;
	Uri imageUri;
	private String lastNotice;
	private String auth;
	private String circleKey;
	private Map<String,Object> circleNewsCountMap;
	private int circleUseMode;
	private PopupWindow inputPopup;
	private PopupWindow actionPopup;
	private String circleCardAvatar;
	private String circleCardName;
	private String circlePic;
	private int[] location;
	private int height;
	private int circlePermission;
	private EditText etWriteNews;
	private SharedPreferences preferences;
	private PopupWindow guidePopup;
	private int groupVerify;
	private String lastCircleGroupName;
	private AllNewsItem coverAllNews;
	private View anchorView;
	private ReviewListItem selectedReview;
	private View headerView;
	private SharedPreferences.Editor prefsEditor;
	private int model = 2;
	private String circleId = "1";
	private String rootId = "0";
	private String rootCircleId = "0";
	private String rootCircleName = "";
	private int show_joinroot_tips = 2;
	private boolean isRootCircle = false;
	private int circleIdentity;
	private int sendNotice;
	private int circleType;
	private String circleName2;
	private int isAllowModCover;
	private int isLink;
	private String link;
	private String adPic;
	private String ad_flag;
	private int iscircleincircle;
	private int listState;
	private int loadState;
	private int panelMarginX;
	private int errorState;
	private int isrelatecircle;
	private int flag_group_chat;
	private String member_count;
	private int isInCircle;
	MenuDialog.OnMenuListener menuListener;
	OnClickListener clickListener;
	PopupWindow.OnDismissListener dismissListener;
	private boolean hasLoadedAll;
	OnClickListener imageClickListener;
	OnLongClickListener deitemLongClickListener;
	private OnClickListener avatarClickListener;
	OnClickListener unjoinClickListener;
	OnClickListener deleteClickListener;
	OnClickListener moreClickListener;
	Comparator groupsComparator;
	private Handler uiHandler;
	private ArrayList<CircleInfo> circleInfos;

	/**
	 * Replaces an item that is already in the list (by equals) in place; only a newly added item
	 * raises its circle's unread count by one. A null list is ignored.
	 */
	private void updateNewsItem(List<AllNewsItem> allNews, AllNewsItem ni) {
		if (allNews != null) {
			if (allNews.contains(ni)) {
				allNews.set(allNews.indexOf(ni), ni);
			} else {
				allNews.add(ni);
				adjustUnreadCount(ni.circle_id, 1);
			}
		}
	}

	private void openNoticesActivity(AllNewsItem coverNews) {
		Intent intent = new Intent(CircleNewsActivity.this, CirNoticesActivity.class);
		// Notices belong to the root circle when there is one; the current circle is used only
		// when rootId is "0".
		intent.putExtra("circle_id", rootId.equals("0")?circleId:rootId);
		intent.putExtra("circle_name", coverNews.circle_name);
		intent.putExtra("send_notice", sendNotice);
		intent.putExtra("circle_permission", coverNews.circle_permission);
		intent.putExtra("circle_card_name", coverNews.circle_card_name);
		intent.putExtra("circle_card_avatar", coverNews.circle_card_avatar);
		startActivity(intent);
	}

	/**
	 * Fills the activity state from a circle-info response and rebuilds the header. It is
	 * synchronized on the activity, so two responses cannot interleave their field writes.
	 */
	private synchronized void applyCircleInfo(JSONObject respJson, String curCircleId, int production) throws JSONException {
		hasLoadedAll = false;
		circleUseMode = JsonUtil.getInt(respJson, "flag_show_app", 2);
		groupVerify = JsonUtil.getInt(respJson, "circle_group_verify", 2);
		rootCircleId = JsonUtil.getString(respJson, "root_circle_id", "0");
		lastCircleGroupName = JsonUtil.getString(respJson, "last_circle_group_name", "0");
		rootId = JsonUtil.getString(respJson, "root_id", "0");
		newsAdapter.setRootId(rootId);
		newsAdapter.setRootCircleId(rootCircleId);
		AppLog.info("CircleNewsActivity", "root_id="+rootId);
		rootCircleName = JsonUtil.getString(respJson, "root_circle_name", "");
		show_joinroot_tips = JsonUtil.getInt(respJson, "show_joinroot_tips", 2);
		isInCircle = JsonUtil.getInt(respJson, "is_in_circle", 2);

		// A missing "header_circles" key is treated as an empty array, which clears the group menu
		// and removes the title's drop-down arrow.
		String jsonGroups = respJson.has("header_circles") ? respJson.getString("header_circles") : "[]";
		loadCircleGroups(rootCircleId, rootId, jsonGroups);

		circleCardAvatar = respJson.getString("circle_card_avatar");
		circleCardName = respJson.getString("circle_card_name");

		if (production == 0) {
			int score_tips = JsonUtil.getInt(respJson, "score_tips", 0);
			String vmeeting_info = JsonUtil.getString(respJson, "vmeeting_info", "");

			layoutAddScoreView(score_tips);
			if (!StringUtils.isEmpty(vmeeting_info)) {
				JSONObject jo = new JSONObject(vmeeting_info);
				String meeting_id = JsonUtil.getString(jo, "meeting_id", "");
				String meeting_name = JsonUtil.getString(jo, "meeting_name", "");
				String password = JsonUtil.getString(jo, "password", "");

				// Meeting fields are joined with "|" in a fixed order (id, name, password, card
				// name); a field that itself contains "|" would shift the parts for a reader that
				// splits on it.
				layoutVideoMeetingView(meeting_id+"|"+meeting_name+"|"+password+"|"+circleCardName);
			}
		}

		lastNotice = JsonUtil.getString(respJson, "last_notice", "");

		circleName2 = respJson.getString("circle_name");
		circleKey = respJson.getString("circle_key");
		circlePic = respJson.getString("circle_pic");
		// Required keys are read with getString and parsed with Integer.parseInt, so a missing key
		// throws JSONException and a non-numeric value throws NumberFormatException, ending the
		// whole update at that point.
		circleIdentity = Integer.parseInt(respJson.getString("send_news"));
		sendNotice = Integer.parseInt(JsonUtil.getString(respJson, "send_notice", "2"));
		newsAdapter.setSendNotice(sendNotice);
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
		member_count = respJson.getString("member_count");
		
		isAllowModCover = Integer.parseInt(respJson.getString("isAllowModCover"));
		String circle_remind = JsonUtil.getString(respJson, "circle_remind", "");
		try {
			// The top notice is shown only for a member-less view (is_in_circle 2) of the main
			// circle, when a reminder text is present and production is 0; in every other case the
			// anchor view is hidden.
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

		// The list is cleared only after every required field has been read; a missing key throws
		// JSONException above, which leaves the previous news and header in place.
		allNews.clear();

		// The two branches differ only in the id given to the cover: curCircleId when there is no
		// root ("0"), otherwise rootId, so header actions act on the root circle.
		if ("0".equals(rootId)) {
			coverAllNews = new AllNewsItem(0, circlePic, circleCardAvatar, circleCardName, circleName2,
					curCircleId, circleKey, circlePermission,
					isAllowModCover, isLink, link, auth, adPic,
					ad_flag, 0, iscircleincircle, isrelatecircle, member_count,
					2, lastNotice);
			newsAdapter.setShowCover(false);
			actionPopup.getContentView().setTag(coverAllNews);
			bindNewsHeader(coverAllNews);
		}else {
			newsAdapter.setShowCover(false);
			coverAllNews = new AllNewsItem(0, circlePic, circleCardAvatar, circleCardName, circleName2,
					rootId, circleKey, circlePermission,
					isAllowModCover, isLink, link, auth, adPic,
					ad_flag, 0, iscircleincircle, isrelatecircle, member_count,
					2, lastNotice);
			actionPopup.getContentView().setTag(coverAllNews);
			bindNewsHeader(coverAllNews);
		}
		updateMenuVisibility(listState, loadState, panelMarginX, errorState,
				circlePermission, iscircleincircle, isrelatecircle,
				circleIdentity, circleType, flag_group_chat, model, production);
	}

	private boolean getBooleanPreference(String circle_id, boolean defaultValue) {
		try {
			return (Boolean) SharedPreferencesHelper.INSTANCE.getValue(this, SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, circle_id, new mObject<Boolean>(defaultValue)).getValue();
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Compares by int value, so null elements in the list would throw on unboxing.
	 */
	private boolean listContains(List<Integer> integers, int i) {
		for (Integer item : integers) {
			if (item.intValue() == i) {
				return true;
			}
		}
		return false;
	}

	private void showReplyBox2(View anchor, boolean fromActionButton) {
		setWriteNewsVisibility(View.GONE);
		newsAdapter.setReplyMode(false);
		etWriteNews.setHint(String.format(getString(R.string.huifu), selectedReview.from_user_nick_name));
		if (fromActionButton) {
			// The draft key is news id + author id + current user id, so each reply target keeps
			// its own unsent text.
			String key = selectedReview.news_id + selectedReview.from_userid + UserInfo.getInstance().user_id;
			restoreDraft(key);
		}
		// The anchor's window position and height are stored for placing the reply box; location
		// must be a non-null int[2].
		anchor.getLocationInWindow(location);
		height = anchor.getHeight();
		CommonUtils2.toggleKeyboard(this);
	}

	/**
	 * 切换当前圈圈并更新标题
	 */
	private void switchCircle(String selectedId, String title) {
		// The root circle is only selected when both the id matches and the title contains the
		// "all" label, so a sub-entry that shares the root id is not treated as root.
		if (selectedId.equals(rootCircleId) && title.contains(getResources().getString(R.string.cirgroup_index2))) {
			isRootCircle = true;
		} else {
			isRootCircle = false;
		}
		// The root circle shows its own name instead of the menu title; circleId is assigned last,
		// after the title and root state have been updated.
		setTitleText(isRootCircle ? "" + rootCircleName : title, 9);
		updateRootCircleState(isRootCircle);
		circleId = selectedId;
	}

	private void loadCircleGroups(String rootCircleId, String rootId, String treeData) {
		cirGroupItems.clear();
		final TextView titleText = (TextView) findViewById(R.id.titletext);
		if (popupMenu==null) {
			popupMenu = CommonUtils2.showMainTopMenu(this, 0, mGroupMenuAdapter, this);
		}
		try {
			JSONArray JSONs = new JSONArray(treeData);

			if (JSONs.length() > 0) {
				for (int i = 0; i < JSONs.length(); i++) {
					parseCircleTree(JSONs.getJSONObject(i), String.valueOf(-1), 0);
				}
				titleText.setOnClickListener(this);
				titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_tag_down, 0);
				// The guide is shown 800 ms later, after the title bar has been laid out, and only
				// once per user: the flag is cleared right after it is shown.
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() { //指引添加圈圈组标签
						if (preferences.getBoolean("is_guide_notice_circlegroup"+UserInfo.getInstance().user_id, false)) {
							try {
								int[] drawableSize = BitmapUtil.getResourceSize(CircleNewsActivity.this, R.drawable.main_top_h);
								// The popup is centred horizontally on the short screen side and
								// raised by twice the title drawable's height.
								guidePopup.showAsDropDown((View) findViewById(R.id.titletext).getParent().getParent().getParent(),
										App.getInstance().getMinScreenSide()/2 - guidePopup.getWidth()/2,
										-drawableSize[1]*2);
								prefsEditor.putBoolean("is_guide_notice_circlegroup"+UserInfo.getInstance().user_id, false);
								prefsEditor.commit();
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
			// sort first under groupsComparator, provided that comparator orders by unread count
			// descending.
			if (!"2228".equals(rootCircleId)) {
				CirGroupDataItem group = new CirGroupDataItem(rootId, String.valueOf(-1), 0, 1, 0, true);
				group.setCircle_name(getResources().getString(R.string.cirgroup_index2));
				group.setUnread_new_count(Integer.MAX_VALUE);
				cirGroupItems.add(0, group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Collections.sort(cirGroupItems, groupsComparator);
		mGroupMenuAdapter.setItems(cirGroupItems);

		if (circleInfos==null) {
			circleInfos = new ArrayList<CircleInfo>();
		}
		circleInfos.clear();
		for (CirGroupDataItem item : cirGroupItems) {
			CircleInfo circleInfo = new CircleInfo();
			circleInfo.circle_id = item.getCircle_id();
			circleInfo.circle_name = item.getCircle_name();
			circleInfos.add(circleInfo);
		}

		// The per-circle count map is only built when there is a root circle.
		if (!"0".equals(rootId)) {
			initCircleNumMap();
		}
	}


	/**
	 * 顶部封面显示及初始化
	 * */
	private void bindNewsHeader(AllNewsItem coverAllNews) {
		// The header is inflated and added to the list only once; later calls rebind the same
		// view, so the list never gets duplicate headers.
		if (headerView==null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.allnews_top, null);
			// 加入listView容器中
			mListView.addHeaderView(headerView);
		}
		final ImageView iv_signnature_bg = (ImageView) headerView.findViewById(R.id.signnature_image);
		TextView change_bg = (TextView) headerView.findViewById(R.id.change_bg);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) iv_signnature_bg.getLayoutParams();
		layoutParams2.width = ((App) getApplication()).getMinScreenSide();
		// Keeps the cover at a 2:1 ratio, e.g. 1080 px wide gives a height of 540 px.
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
		// The ad banner is 8:1, e.g. a width of 1040 px gives a height of 130 px.
		params2.height = params2.width / 8;

		iv_signnature_bg.setOnClickListener(imageClickListener);
		iv_signnature_bg.setOnLongClickListener(deitemLongClickListener);
		head_riv.setOnClickListener(avatarClickListener);

		iv_signnature_bg.setTag(coverAllNews.signnature_image_url);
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
				members.setText(coverAllNews.member_count);
				dividing_line_2.setVisibility(View.VISIBLE);
			}
			circle_app.setOnClickListener(newsAdapter.circleAppClickListener);
			circle_app.setTag(coverAllNews);
			dividing_line_2.setVisibility(View.VISIBLE);

			if (!coverAllNews.circle_id.equals("1"))
			if (coverAllNews.is_circle_in_circle==1) { //是隶属圈圈
				circle_organization.setVisibility(View.VISIBLE);
				dividing_line_3.setVisibility(View.VISIBLE);
				circle_organization.setOnClickListener(newsAdapter.organizationClickListener);
			}else {
				circle_organization.setVisibility(View.GONE);
				dividing_line_3.setVisibility(View.GONE);
				circle_organization.setOnClickListener(null);
			}else {
				circle_organization.setVisibility(View.GONE);
				dividing_line_3.setVisibility(View.GONE);
			}
			members.setOnClickListener(unjoinClickListener);

			//是否具备关联圈圈功能
			if (coverAllNews.is_relate_circle==1) {
				relate_circle.setVisibility(View.VISIBLE);
				dividing_line_1.setVisibility(View.VISIBLE);
				relate_circle.setTag(coverAllNews);
				relate_circle.setOnClickListener(deleteClickListener);
			}else {
				dividing_line_1.setVisibility(View.GONE);
				relate_circle.setVisibility(View.GONE);
			}

			AppLog.info("CircleNewsActivity", "ni.circle_id="+coverAllNews.circle_id);

			// Long press on the cover is allowed only with permission 1; the isAllowModCover==2
			// check after this overrides that and removes it.
			if (coverAllNews.circle_permission==1) {
				iv_signnature_bg.setOnLongClickListener(deitemLongClickListener);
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
				// If the ad link is not an http URL, the banner is still shown but has no click
				// action, and a toast reports the error.
				if (CommonUtils2.isHttpUrl(coverAllNews.link)) {
					link_image.setOnClickListener(newsAdapter.linkClickListener);
				}else {
					ToastUtils.showToast(this, R.string.lh_error_url, 0);
				}
			}else {
				link_image.setVisibility(View.GONE);
			}
		}

		name.setTag(coverAllNews);
		name.setText(coverAllNews.name);
		WquanImageLoader.getInstance().loadGlideImage(head_riv, coverAllNews.head_image_url, R.drawable.user60_60, true);

		AppLog.info("CircleNewsActivity", "ni.signnature_image_url="+coverAllNews.signnature_image_url);

		last_notice.setText(getResources().getString(R.string.c_notice)+"  "+coverAllNews.last_notice);
		CommonUtils2.highlightText(this, last_notice, getResources().getString(R.string.c_notice),
				getResources().getColor(R.color.red), -1, 1, false, null);
		last_notice.setOnClickListener(this);
		last_notice.setTag(coverAllNews);
		// The notice label is always set, but the row is hidden when there is no notice text.
		if (!StringUtils.isEmpty(coverAllNews.last_notice)) {
			last_notice.setVisibility(View.VISIBLE);
		}else {
			last_notice.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds this node and then, depth first, all of its children, with level set to the depth below
	 * the top. A node that already exists (by equals) is not added again, but its children are
	 * still visited. A JSONException stops only the current node.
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
			if (!cirGroupItems.contains(group)) {
				cirGroupItems.add(group);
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
		// Only circles already present in the map are counted; unknown ids are ignored, and a null
		// map means counts are not being tracked.
		if (circleNewsCountMap!=null) {
			if (circleNewsCountMap.get(circleId)!=null)
			circleNewsCountMap.put(circleId, (int)circleNewsCountMap.get(circleId) + count);
		}
	}

	private void shieldUserNews(final String user_id, final String circle_id) {
		String url = new StringBuffer(App.BASE_URL)
				.append("/Hyhh/News/ShieldUserNews").toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circle_id));
		params.add(new BasicNameValuePair("user_id", user_id));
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
								// Success is code "0"; other users of this list are told through
								// the "lww.shieldusernews" broadcast, and any other code shows the
								// server's message.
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

						// On success the list is reloaded for the news item's circle in mode 2,
						// and the input popup is dismissed.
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
							ToastUtils.showTextToast(CircleNewsActivity.this, message, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(url);
	}
}
