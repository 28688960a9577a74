package lww.wecircle.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Comparator;

import lww.wecircle.App.App;
import elvoto.adapter.CircleNewsAdapter;
import elvoto.adapter.GroupMenuAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CirGroupDataItem;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.utils.IdCardUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.DialogBuilder;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

public class CircleNewsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	private NewsReceiver newsReceiver;
	private XListView newsListView;
	private ArrayList<AllNewsItem> newsItems; // 朋友圈数据.
	private CircleNewsAdapter newsAdapter;

	private Dialog dialog;

	private YesNoDialog actionDialog; // 我的回帖操作对话框.

	private GroupMenuAdapter groupMenuAdapter;
	private CirGroupDataItem currentGroup;
	private String circleName;
	Uri imageUri;
	private PopupWindow inputPopup;
	private UrlReqPaginationParam paginationParam;
	private String circleCardAvatar;
	private String circleCardName;
	private View footerView;
	private View bottomSmileLayout;
	private int currentIndex;
	private AllNewsItem coverNewsItem;
	private View anchorView;
	private AllNewsItem pendingNews;
	private View itemView;
	private ReviewListItem selectedReview;
	private int model = 2;
	private String circleId = "1";
	private String rootId = "0";
	private String rootCircleId = "0";
	private final int pageSize;
	private boolean firstLoad;
	private String searchKey;
	private boolean refreshing;
	private int unreadCount;
	private int publishPermission;
	private int sendNotice; // 是否能发公告
	private int pageIndex;
	private String errorMessage;
	private int circleType;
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
	private String memberCount;
	private int cardMode;
	private final int maxRetryCount;
	private int currentPage;
	private boolean loadingMore;
	private int panelMarginX;

	private boolean hasLoadedAll;

	private ArrayList<CircleInfo> circleInfos;

	/**
	 * Defaults: page size 10, up to 3 retries, and paging starts at page 1.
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
 
	
	DialogBuilder.DialogCallback scrollListener = new DialogBuilder.DialogCallback() {

		@Override
		public void onCallback() {
			// Scrolls the list to position 1, the entry right after the first one.
			newsListView.setSelection(1);
		}
	};
	
 
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The dialog is passed in the view's tag, and the news item to pin is stored on its
			// "no" button.
			Dialog dialog = (Dialog)v.getTag();
			AllNewsItem newsItem = (AllNewsItem)dialog.findViewById(R.id.no).getTag();
			setNewsTop(newsItem);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
		}
	}; 
	
	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {

			((TextView)findViewById(R.id.titletext)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_tag_down, 0);
		}
	};

	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String imageUrl = (String) v.getTag();
			dialog.findViewById(R.id.look_largeimage).setTag(imageUrl);
			try {
				// Tapping while the dialog is open just closes it.
				if (dialog.isShowing()) {
					dialog.dismiss();
				} else {
					// With no image url, the "view large image" entry is hidden.
					if (imageUrl == null || imageUrl.length() <= 0) {
						dialog.findViewById(R.id.look_largeimage)
								.setVisibility(View.GONE);
					}
					// If the take-photo section is hidden, a url image opens full screen straight
					// away and a non-url tag does nothing; otherwise the dialog is shown.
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
	

	View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};
	

	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!checkNotInCircle(v.getId())){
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
						// The item is read three parents up; if the layout changes the lookup
						// fails silently and the tap does nothing.
						newsItem = (AllNewsItem) ((View) v.getParent().getParent()
								.getParent()).findViewById(R.id.name).getTag();
					} catch (Exception e) {
					}
					if (newsItem != null) {
						// rootId "0" means there is no root circle, so the plain member page is
						// used; otherwise the group identity page gets the root circle id as well.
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
	

	View.OnClickListener avatarClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				startActivityOf(GroupChatActivity.class);

		}
	};

	View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Circle "1" has its own member screen; every other circle opens the generic member
			// list with its card details.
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
	

	View.OnClickListener cirGroupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 单击回复
			if (!checkNotInCircle(v.getId())) {
				// Replying to a post clears selectedReview, and replying to a review clears
				// pendingNews, so the send button acts on exactly one target.
				itemView = v;
				selectedReview = null;
				pendingNews = (AllNewsItem) v.getTag();
				footerView.findViewById(R.id.send)
						.setTag(pendingNews);
				// The reply box opens only while the emoji panel is hidden.
				if(bottomSmileLayout.getVisibility()==View.GONE){
					showReplyBox(v,true);
				}
			}
		}
	};
	
	View.OnClickListener commentClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			AllNewsItem newsItem = null;
			// The news item is found at a different depth for each tapped view, so both lookups
			// depend on the row layout's nesting.
			if (v.getId() == R.id.review_item_rl) {
				newsItem = (AllNewsItem) ((View) v.getParent()).getTag();
			} else if (v.getId() == R.id.desc_tv) { 
				newsItem = (AllNewsItem) ((View) v.getParent().getParent().getParent().getParent().getParent()).getTag();
			}
			
			//点别人的回帖会弹出回复框,对我的回帖弹出删除框
			itemView = v;
			pendingNews = null;
			selectedReview = (ReviewListItem) v.getTag();
			if(newsItem!=null){
				// Tapping another user's review opens a reply box; tapping your own review offers
				// to delete it instead.
				if (!selectedReview.from_userid.equals(UserInfo.getInstance().user_id)) {
					footerView.findViewById(R.id.send).setTag(selectedReview);
					((View)footerView.findViewById(R.id.send).getParent()).setTag(Integer.valueOf(newsItem.comment_count));
					if(bottomSmileLayout.getVisibility()==View.GONE){
						showReplyBox2(v,true);
					}
				} else {
					if(actionDialog.isShowing()){
						actionDialog.dismiss();
					}else{
						((View)actionDialog.getContentView().findViewById(R.id.yes)).setTag(selectedReview);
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
			// With a root circle set, the relation screen works on the root instead of the current
			// circle.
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

	
	

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表点击,切换到所选圈子
			if (position > 0 && position < parent.getCount() - 1) {

				{
					CircleDataItem itemData = (CircleDataItem) view
							.findViewById(R.id.unread_num).getTag();

					// Recommended circles (is_rec 1) open their detail page instead of switching
					// the feed.
					if(itemData.is_rec==1){
						openCircleDetail();
					}else{
						circleId = itemData.circle_id;
						circleName = itemData.circle_name;
						// Circle "1" uses model 1 and every other circle uses model 2; the adapter
						// has to get the new model before initContent() reloads the feed.
						if (itemData.circle_id.equals("1")) {
							model = 1;
	
						} else {
							model = 2;
						}
						// The unread badge is cleared locally as soon as the circle is opened.
						itemData.unread_new_count = 0;
						newsAdapter.setModel(model);
						initContent();
					}

				}
			}
		}
	};

	// 打开朋友圈操作菜单
	View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(!checkNotInCircle(v.getId())){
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
	
				TextView noLongeText = (TextView) contentView
						.findViewById(R.id.no_longer_see_ta);
	
				TextView cancelText = (TextView) contentView
						.findViewById(R.id.news_menu_cancel);
	
				// Users cannot hide their own posts, so "no longer see" is offered only for other
				// users' news.
				if (newsItem.user_id.equals(UserInfo.getInstance().user_id)) {
					noLongeText.setVisibility(View.GONE);
				} else {
					noLongeText.setVisibility(View.VISIBLE);
				} 
	
				// Report is offered only for other users' posts outside circle "1".
				if (!newsItem.user_id.equals(UserInfo.getInstance().user_id)
						&& !"1".equals(newsItem.circle_id)) {
					reportText.setVisibility(View.VISIBLE);
				} else {
					reportText.setVisibility(View.GONE);
				}
	
				// set_top 1 offers "set top", and 2 offers "cancel top"; any other value shows
				// neither option.
				setText.setVisibility(newsItem.set_top == 1 ? View.VISIBLE
						: View.GONE);
				delText.setVisibility(newsItem.can_del == 1 ? View.VISIBLE
						: View.GONE);
				cancelTopText.setVisibility(newsItem.set_top == 2 ? View.VISIBLE
						: View.GONE);
	
				// The cancel entry carries the news item so cancelClickListener can switch to that
				// item's circle.
				cancelText.setTag(newsItem);
	
				// A second tap on the same menu button closes the menu instead of reopening it.
				if (inputPopup.isShowing()) {
					inputPopup.dismiss();
				} else {
					int[] location = CommonUtils2.getViewLocation(v);
					int height = CommonUtils2.getViewHeight(v);
					int btnheight = CommonUtils2.getViewHeight(inputPopup
							.getContentView());

					int offX = getResources().getDimensionPixelSize(
							R.dimen.dem18);
	
					// If a popup opened below the anchor would run past the longer screen side, it
					// opens upward instead, with an up-pointing background and an animation that
					// runs the other way.
					if (location[1] + height + btnheight + topOffset > App.getInstance().getMaxScreenSide()) {
						inputPopup
								.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
						inputPopup.getContentView().setBackgroundResource(
								R.drawable.list_menu_bg_up);
						// Shifting by the negative popup width right-aligns the popup with the
						// anchor, then moves it back by dem18; the y offset of -(height +
						// btnheight) lifts it fully above the anchor.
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

	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AllNewsItem newsItem = (AllNewsItem) v.getTag();
			// Tapping the circle tag of a post already in the root circle does nothing.
			if(!newsItem.circle_id.equals(rootId)){
				// Members, or items with permission "1", switch the feed to that circle; all
				// others see its public profile.
				if (newsItem.is_in_circle == 1 || "1".equals(newsItem.permission)) { 
					
					currentGroup = findCircleGroup(newsItem.circle_id, newsItem.circle_name);
					String circleId = newsItem.circle_id;
					if(circleId.equals(rootId)){
						circleId = rootCircleId;
					}
					switchCircle(circleId, newsItem.circle_name, true);
				} else {
					new IntentRouter(CircleNewsActivity.this).toCircleData(
							newsItem.circle_id).start();
				}
			}
		}
	};

	AdapterView.OnItemClickListener newsItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// As above, the first and last positions are excluded; a row with an nname view is a
			// post, and a row with a title view opens its url in the web view.
			if (position > 0 && position < parent.getCount() - 1) {
				View nameView = view.findViewById(R.id.nname);
				View titleView = view.findViewById(R.id.title);
				if (nameView != null) {
					AllNewsItem newsItem = (AllNewsItem) nameView.getTag();
					recordClickedItem(newsItem);
					// Only members open the detail screen; everyone else is sent to the circle
					// detail.
					if (newsItem.is_in_circle == 1) {
						Intent intent = new Intent(CircleNewsActivity.this,
								NewsDetailActivity.class);
						intent.putExtra("news_id", newsItem.nid);
						intent.putExtra("user_id", newsItem.user_id);
						intent.putExtra("is_firend", newsItem.is_firend);
						// model 1 marks the viewer as the post's author, and 2 marks anyone else.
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

	View.OnClickListener newsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				AllNewsItem newsItem = (AllNewsItem) v.findViewById(R.id.nname).getTag();
				recordClickedItem(newsItem);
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

	View.OnClickListener newsActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				AllNewsItem newsItem = (AllNewsItem) v.getTag();
				handleNewsItem(newsItem);
			}
		}
	};

	// 按未读数从多到少排序
	Comparator unreadComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Sorts by unread count from highest to lowest; equal counts return 0, so their
			// relative order is kept by a stable sort.
			return ((CirGroupDataItem) o1).getUnread_new_count() < ((CirGroupDataItem) o2).getUnread_new_count() ? 1
					: ((CirGroupDataItem) o1).getUnread_new_count() > ((CirGroupDataItem) o2).getUnread_new_count()
					? -1 : 0;
		}
	};

	View.OnClickListener praiseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkNotInCircle(v.getId())) {
				AllNewsItem newsItem = (AllNewsItem) v.getTag();
				praiseNews(newsItem.nid, newsItem.circle_id, v);
			}
		}
	};

	View.OnClickListener circleMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			AllNewsItem newsItem = (AllNewsItem) v.getTag();
			// The item is marked as received and restyled before the page opens, so the row shows
			// the new state right away.
			newsItem.is_recieveflower = "1";
			v.setBackgroundResource(R.drawable.has_receive_bg);
			((TextView) v).setTextColor(getResources().getColor(
					R.color.lightgrey));
			
			int isBuy = 1;
			// Your own flower post is opened with isBuy 0, and anyone else's with 1.
			if(UserInfo.getInstance().user_id.equals(newsItem.user_id)){
				isBuy = 0;
			}
			
			openFlowerPage(newsItem.flower_id, isBuy);

		}
	};
 

 
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	
			case 1111:
				ToastUtils
						.showToast(CircleNewsActivity.this,
								R.string.requrlexception,
								0);
				// A request failure can arrive before pagination is set up, so loading is only
				// reset when the parameter exists; onLoadFinished(0) ends the list's loading state
				// with no new items.
				if (paginationParam != null) {
					paginationParam.setIsloading(false);
					onLoadFinished(0);
				}
				break;
		
			case 1:
				
				// The anchor view is shown and the write-news entry is hidden while this warning
				// is pending.
				anchorView.setVisibility(View.VISIBLE);
				setWriteNewsVisibility(View.GONE);

				String errorMessage = (String) msg.obj;

				// The local errorMessage shadows the field of the same name, so the field is never
				// updated by this dialog.
				errorMessage = errorMessage.replaceAll("\\n","\n");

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
								// Giving up on the warning leaves the screen entirely.
								finish();
							}
						})
						.setYesListener(new YesNoDialog.OnInputConfirmListener() {

							@Override
							public void onConfirm(YesNoDialog dialog,
									String text) {
							 
									dialog.dismiss();
									// Clearing the flag tells the dismiss listener not to finish
									// the activity, leaving the auth dialog up on top of it.
									dialog.setAutoDismiss(false);
									
									Dialog pwdDialog2 = DialogUtils.createAuthDialog(CircleNewsActivity.this, closeClickListener);
									pwdDialog2.show();
							}
						}).addDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Closing this dialog by any means finishes the activity unless
								// the yes listener has cleared the auto-dismiss flag first, so
								// "next" is the only path that keeps the screen open.
								if(((YesNoDialog)dialog).isAutoDismiss()){
									finish();
								}
								
							}
						}).show();

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Dialog pwdDialog2 = (Dialog)v.getTag();
			View layout = (View)v.getParent();
			final EditText name_et = (EditText) layout.findViewById(R.id.name_et);
			final EditText id_card_no_et = (EditText) layout.findViewById(R.id.id_card_no_et);
			final CheckBox cb = (CheckBox) layout.findViewById(R.id.years_old_18_cb);
			// The checks run in order (name, ID number, ID format, age, consent box), and each
			// failure returns early, so only the first problem is highlighted or toasted.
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
			// Any nonzero code from validate() counts as an invalid ID number.
			if(errorNo!=0){
				ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.idcard_error), 0);
				return;
			}
			
			// The age comes from the ID number itself, so a ticked box cannot stand in for someone
			// under 18.
			if(IdCardUtils.getAge(id_card_no_et.getText().toString())<18){
				ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.years_old_18_notice2), 0);
				return;
			}

		 
			if (cb.isChecked()) {
				// The trimmed values are saved, while the checks above ran on the untrimmed text.
				saveIdcardAndNotify(rootCircleId,name_et.getText().toString().trim(),id_card_no_et.getText().toString().trim(),pwdDialog2);
			} else {
				ToastUtils.showTextToast(CircleNewsActivity.this, getString(R.string.years_old_18_notice), 0);
			}
		}
	};
	
}
