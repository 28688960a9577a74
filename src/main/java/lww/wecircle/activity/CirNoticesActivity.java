/*
 * Shows a circle's notice feed: a paged list of news items that the user can open, praise, mark as
 * received, comment on, reply to, or delete their own comments from. initViews reads the launching
 * intent, builds the adapter over the shared newsItems list and registers NoticeReceiver;
 * onRefresh2 and onLoadMore drive loadNewsList through the shared pagination object, and each
 * response is parsed into AllNewsItem objects that are pushed to the adapter. Sending or deleting
 * a comment does not edit the list directly; it broadcasts update_review or
 * update_delete_myreview, and NoticeReceiver applies that change to newsItems. The reply target is
 * stored as the send button's tag, and drafts are saved to and restored from the App input cache
 * under news id plus user id. Keyboard height is measured from layout changes so that the input
 * and face panel can be shown and the tapped item scrolled into view.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.CircleNewsAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.PraiseItem;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.MentionUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.ResizeLayout.SizeChangedListener;
import lww.wecircle.view.XListView;
import lww.wecircle.view.XListView.XListViewListener;
import lww.wecircle.view.YesNoDialog;
import lww.wecircle.view.YesNoDialog.OnInputConfirmListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CirNoticesActivity extends BaseActivity implements OnClickListener,XListViewListener {
	
	/**
	 * Filled from the launching intent's extras in initViews; circleId is sent with every NewsList
	 * request and with the mention picker, and circleName labels every parsed item.
	 */
	private String circleId;
	private String circleName;
	private String cardName;
	private String cardAvatar;
	private int circlePermission;
	private int sendNoticeFlag;
	/**
	 * Members mentioned in the current draft, passed to highlightMentions; restoreDraft reloads it
	 * from the remind cache, and each pick from the mention picker (request 102) appends to it.
	 */
	private ArrayList<CircleMember> members;
	/**
	 * Index in editText where the '@' that opened the mention picker was typed; toggleMention
	 * inserts the chosen member there.
	 */
	private int mentionPosition;
	/**
	 * Raised while restoreDraft rewrites the text, so that an '@' inside a restored draft does not
	 * launch the mention picker.
	 */
	private boolean suppressMention;
	private Gson gson;
	/**
	 * Registered once in initViews and unregistered in onDestroy.
	 */
	private NoticeReceiver receiver;
	/**
	 * Confirm dialog for deleting one's own comment; its tag holds the ReviewListItem and its
	 * message view's tag holds the news item's comment count as an Integer, which onConfirm reads
	 * back.
	 */
	private YesNoDialog deleteMenu;
	/**
	 * Paging state shared by onRefresh2, onLoadMore, loadNewsList and finishLoading; its loading
	 * flag lets only one list request run at a time.
	 */
	private UrlReqPaginationParam pagination;
	/**
	 * Used only to delay refresh and load-more by 200 ms.
	 */
	private Handler handler;
	private XListView listView;
	private CircleNewsAdapter adapter;
	/**
	 * The same list instance the adapter was built with; every change is followed by
	 * adapter.setNewsItems to redraw.
	 */
	private List<AllNewsItem> newsItems;
	private View smileLayout;
	private ResizeLayout resizeLayout;
	private FaceRelativeLayout faceLayout;
	private View faceChooseLayout;
	private View bottomLayout;
	private EditText editText;
	/**
	 * At most one of selectedNews and selectedReview is non-null; it records which kind of input
	 * to reopen after the mention picker returns.
	 */
	private AllNewsItem selectedNews;
	private ReviewListItem selectedReview;
	private View selectedView;
	/**
	 * Window position of the tapped view; together with anchorHeight and smileLayoutHeight it sets
	 * how far the list scrolls once the keyboard is up.
	 */
	private int[] anchorLocation;
	private int smileLayoutHeight;//评论框+表情框高度
	private boolean keyboardShown = false;//键盘是否显示
	private int keyboardHeight;//软键盘的高度
	/**
	 * Measured lazily, the first time the keyboard opens.
	 */
	private int navigationBarHeight=0;
	/**
	 * Visible frame height from the first layout pass with no keyboard; keyboard height is this
	 * minus the current visible height.
	 */
	private int baseScreenHeight;
	private int anchorHeight;
	/**
	 * Most comments NoticeReceiver keeps in an item's rlist when it inserts a new one.
	 */
	private final int replyLimit=3;
	
	/**
	 * Reply to a news item. The tapped view's tag is the AllNewsItem; copying it to the send
	 * button's tag is what lets onClick(send) and saveDraft know the target. If the input is
	 * already open, the tap only changes the target.
	 */
	OnClickListener replyListener=new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			selectedView=v;
			selectedReview = null;
			selectedNews = (AllNewsItem) v.getTag();
			smileLayout.findViewById(R.id.send).setTag(selectedNews);
			if (bottomLayout.getVisibility() == View.GONE) {
				showReplyInput(v,true);
			}
		}
	};
	
	/**
	 * Tap on a comment. The owning news item is the tag of an ancestor: one level up for
	 * review_item_rl, five levels up for desc_tv. Another user's comment opens a reply to that
	 * commenter; the user's own comment opens the delete dialog instead, or closes it if it is
	 * already showing.
	 */
	OnClickListener reviewListener=new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			AllNewsItem news=null;
			if (v.getId() == R.id.review_item_rl) {
				news=(AllNewsItem) ((View)v.getParent()).getTag();
			}else if(v.getId() == R.id.desc_tv){
				news=(AllNewsItem) ((View)v.getParent().getParent().getParent().getParent().getParent()).getTag();
			}
			selectedView=v;
			selectedNews = null;
			selectedReview = (ReviewListItem) v.getTag();
			if (news!=null) {
				if (!selectedReview.from_userid.equals(UserInfo.getInstance().user_id)) {
					smileLayout.findViewById(R.id.send).setTag(selectedReview);
					// A ReviewListItem target carries no comment count, so the news item's count
					// is parked on the send button's parent as an Integer; onClick(send) reads it
					// back before calling sendComment.
					int comment_count=news.comment_count;
					View parentView=(View) smileLayout.findViewById(R.id.send).getParent();
					parentView.setTag(Integer.valueOf(comment_count));
					if (bottomLayout.getVisibility() == View.GONE) {
						showReviewInput(v,true);
					}
				}else {
					if (deleteMenu.isShowing()) {
						deleteMenu.dismiss();
					}else {
						deleteMenu.setTag(selectedReview);
						int comment_count=news.comment_count;
						// Same count hand-off for deletion, through the dialog's message view,
						// read back in deleteMenu's onConfirm.
						deleteMenu.getMessageView().setTag(Integer.valueOf(comment_count));
						deleteMenu.setTitle(R.string.delmycomment);
						deleteMenu.show();
					}
				}
			}
		}
	};
	
	OnClickListener praiseListener=new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			AllNewsItem news= (AllNewsItem) v.getTag();
			praiseNews(news);
		}
	};
	
	OnClickListener detailListener = new OnClickListener() {
		public void onClick(View v) {
			// The row's item is taken from the nname child's tag; setExtraData remembers it so
			// that onActivityResult for request 222 can update that same object.
			AllNewsItem newsItem1 =  (AllNewsItem) v.findViewById(R.id.nname).getTag();
			setExtraData(newsItem1);
			Intent intent = new Intent(CirNoticesActivity.this, NewsDetailActivity.class);
			intent.putExtra("news_id", newsItem1.nid);
			intent.putExtra("user_id", newsItem1.user_id);
			intent.putExtra("is_firend", newsItem1.is_firend);
			// model is 1 when the current user wrote the item, otherwise 2.
			intent.putExtra("model", UserInfo.getInstance().user_id.equals(newsItem1.user_id) ?  //判断此动态是否是我的？
					1 : 2);
			intent.putExtra("tag",0);
			intent.putExtra("hf_userid", newsItem1.user_id);
			intent.putExtra("hf_username", newsItem1.nick_name);
			intent.putExtra("is_top", newsItem1.is_top);
			intent.putExtra("newsdetail", newsItem1);
			startActivityForResult(intent, 222);
		}
	};
	
	OnClickListener circleListener=new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			AllNewsItem newsItem1=(AllNewsItem) v.getTag();
			// The circle with id "1" is opened with permission 3; every other circle gets 2.
			int permission= newsItem1.circle_id.equals("1") ? 3:2;
			new IntentRouter(CirNoticesActivity.this).toCircleNews(
					newsItem1.circle_id,
					newsItem1.circle_name,
					"0",permission).start();
		}
	};
	
	OnClickListener receiveListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			AllNewsItem newsItem1=(AllNewsItem) v.getTag();
			receiveNotice(newsItem1.nid,newsItem1.circle_id,v);
		}
	};
	
	OnItemClickListener itemClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The first and last list positions are ignored; with a count of 12, only positions 1
			// to 10 act.
			if (position<=0 || position>=parent.getCount()-1) {
				return;
			}
			View nnameTag=view.findViewById(R.id.nname);
			View titleTag=view.findViewById(R.id.title);
			AllNewsItem item;
			// Rows with an nname view are news items: members of the circle (is_in_circle == 1)
			// open the detail screen, and others open the circle's data page with request 401.
			// Rows that have only a title view open item.url in the web view.
			if (nnameTag!=null) {
				item = (AllNewsItem) nnameTag.getTag();
				setExtraData(item);
				if (item.is_in_circle==1) {
					Intent intent = new Intent(CirNoticesActivity.this, NewsDetailActivity.class);
					intent.putExtra("news_id", item.nid);
					intent.putExtra("user_id", item.user_id);
					intent.putExtra("is_firend", item.is_firend); 
					intent.putExtra("model", UserInfo.getInstance().user_id.equals(item.user_id)?  //判断此动态是否是我的？
							1 : 2);
					intent.putExtra("tag", 0);
					intent.putExtra("hf_userid", item.user_id);
					intent.putExtra("hf_username", item.nick_name);
					intent.putExtra("is_top", item.is_top);
					intent.putExtra("newsdetail", item);
					startActivityForResult(intent, 222);
				}else {
					Intent intent = new Intent(CirNoticesActivity.this, CircleDataActivity.class);
					intent.putExtra("circleId", item.circle_id);
					startActivityForResult(intent, 401);
				}
			}else if (titleTag!=null) {
				item = (AllNewsItem) titleTag.getTag();
				Intent intent=new Intent(CirNoticesActivity.this,mWebview.class);
				intent.putExtra("url", item.url);
				intent.putExtra("model", 0);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * what 1111 reports a request failure and clears the loading flag so that another refresh can
	 * start; the handler is also used to post delayed runnables.
	 */
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1111:
				ToastUtils.showToast(CirNoticesActivity.this, R.string.requrlexception, Toast.LENGTH_SHORT);
				if(pagination!=null)
				{
					pagination.setIsloading(false);
					finishLoading(0);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Opens the reply input for selectedNews. save is false when returning from the mention
	 * picker, so the text that already holds the new mention is not replaced by the stored draft.
	 * The tapped view's position is recorded before the keyboard opens; the layout listener in
	 * initViews then shows the input and scrolls with it.
	 */
	private void showReplyInput(View view,boolean save){
		setWriteNewsVisibility(View.GONE);
		editText.setHint(String.format(
				getString(R.string.huifu),
				selectedNews.nick_name));
		if (save) {
			// The draft key is news id plus the author of the target, the same key that
			// saveDraft writes under.
			restoreDraft(selectedNews.nid+selectedNews.user_id);
		}
		//获取点击的位置
		view.getLocationInWindow(anchorLocation);
		anchorHeight = view.getHeight();
		
		CommonUtils2.toggleKeyboard(this);
	}
	
	/**
	 * Marks a notice as received on the server. On code "0" it sets notice_reply to "1" on the
	 * view's item, broadcasts the change to this package, and redraws locally, because
	 * NoticeReceiver does not listen for that action. Any other code shows the server's msg.
	 */
	private void receiveNotice(final String nid,String circleId,final View view){
		if (nid!=null) {
			String reqUrl = App.BASE_URL + "/Hyhh/Notice/ReceiveNotice";  
			List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
			nvPairs.add(new BasicNameValuePair("news_id", nid));  
			nvPairs.add(new BasicNameValuePair("circle_id", circleId));  
			this.showLoading(true, R.string.connecting);
			new HttpRequester( this, nvPairs, true, true, new ObjectIntCallback() {  
				@Override  
				public void onItemEvent(Object events, int eventsCount) {  
					showLoading(false, R.string.connecting);
					if (events != null) {  
						try
						{
							String response = (String) events;
							JSONObject object = new JSONObject(response);
							String code = object.getString("code");
							String msg = object.getString("msg");
							if (code != null && code.equals("0")) {
								AllNewsItem item = (AllNewsItem)view.getTag();
								item.notice_reply="1";
								Intent intent = new Intent("lww.action.hasreceived_notice");  
								intent.setPackage(getPackageName());
								intent.putExtra("nid", item.nid);    
								intent.putExtra("notice_reply", item.notice_reply);
								sendBroadcast(intent);  
								adapter.setNewsItems(newsItems);
							} else {
								ToastUtils.showTextToast(CirNoticesActivity.this, msg, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}  
				}  
			}, CirNoticesActivity.this).request(reqUrl);
		}
	}
	
	/**
	 * Only the comment id goes to the server; newsId and commentTag are passed on in the
	 * update_delete_myreview broadcast, and NoticeReceiver finds the item and lowers its count
	 * there. Parse errors are printed and dropped.
	 */
	private void deleteComment(final String newsId,final String commentId,final String commentTag){
		this.showLoading(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(App.BASE_URL).append("/Hyhh/News/DeleteComment");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("comment_id", commentId));  
		new HttpRequester(CirNoticesActivity.this, nvPairs, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object events, int eventsCount) {
				showLoading(false, R.string.connecting);
				if (events != null) {
					try {
						JSONObject json = new JSONObject((String)events);
						String code =json.getString("code");
						json.getString("msg");
						if (code != null && code.equals("0")) {    
							ToastUtils.showTextToast(CirNoticesActivity.this, getString(R.string.lh_delete_success), Toast.LENGTH_SHORT);
							if (deleteMenu.isShowing()) {
								deleteMenu.dismiss();
							}
							Intent intent = new Intent("update_delete_myreview");
							intent.setPackage(getPackageName());
							intent.putExtra("news_id", newsId);
							intent.putExtra("comment_id", commentId);
							intent.putExtra("comment_count", commentTag);
							sendBroadcast(intent);
						} else if(code.equals("2440")) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, CirNoticesActivity.this).request(sb.toString());
	}
	
	/**
	 * Posts a comment or reply, reply_userid being the user answered. On success the returned
	 * comment becomes a ReviewListItem with can_del 1, and the count is comment_tag + 1 (4 becomes
	 * 5); both go out in an update_review broadcast for NoticeReceiver. The input is then cleared
	 * and hidden. Failures show the server's msg.
	 */
	private void sendComment(final String newsId,final String userId,String content,final int comment_tag,final String circleId) {
		this.showLoading(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(App.BASE_URL).append("/Hyhh/News/CommentNews");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("news_id", newsId));
		nvPairs.add(new BasicNameValuePair("reply_userid", userId));
		nvPairs.add(new BasicNameValuePair("content", content));
		new HttpRequester(CirNoticesActivity.this, nvPairs, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object events, int eventsCount) {
				showLoading(false, R.string.connecting);
				if (events != null) {
					String response = (String) events;
					try {
						JSONObject json = new JSONObject(response);
						String code = json.getString("code");
						if (code != null && code.equals("0")) {
							String dataJson = json.getString("data");
							JSONObject object = new JSONObject(dataJson);
							ReviewListItem re = new ReviewListItem(object.getString("comment"),object.getString("comment_time")
									,object.getString("from_user_avatar"),object.getString("from_user_nick_name")
									,object.getString("from_userid"),object.getString("id"),object.getString("news_id")
									,object.getString("to_user_avatar"),object.getString("to_user_nick_name")
									,object.getString("to_userid"),1,circleId);
							int comment_count = comment_tag + 1;
							//通知列表有新的评论updateReview
							Intent intent = new Intent("update_review");
							intent.setPackage(getPackageName());
							intent.putExtra("news_id", newsId);
							intent.putExtra("newscomment", re);
							intent.putExtra("comment_count", comment_count);
							sendBroadcast(intent);
							//清除输入框的内容
							((EditText)findViewById(R.id.edittext)).setHint(getString(R.string.newsreview_tag));
							((EditText)findViewById(R.id.edittext)).setText("");
							bottomLayout.setVisibility(View.GONE);
						} else {
							String msg = json.getString("msg");
							ToastUtils.showTextToast(CirNoticesActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, CirNoticesActivity.this).request(sb.toString());
	}
	
	/**
	 * Matching uses AllNewsItem.equals through contains and indexOf: a match is replaced in place,
	 * anything else is appended, and a null list is ignored.
	 */
	private void addOrUpdateNews(List<AllNewsItem> allnewslist,  AllNewsItem aitem) {
		if (allnewslist != null) {
			if (allnewslist.contains(aitem)) {
				allnewslist.set(allnewslist.indexOf(aitem), aitem);
			} else {
				allnewslist.add(aitem);
			}
		}
	}
	
	/**
	 * Sends a praise request; the response's has_zan, zan_num and zan_list overwrite praise state
	 * on every loaded item with the same nid, replacing the praiser list entirely rather than
	 * merging it.
	 */
	private void praiseNews(final AllNewsItem item) {
		this.showLoading(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(App.BASE_URL).append("/Hyhh/News/Zan");  
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("news_id", item.nid));  
		new HttpRequester(CirNoticesActivity.this, nvPairs, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object events, int eventsCount) {
				showLoading(false, R.string.connecting);
				if (events != null) {
					String response = (String) events;
					try {
						JSONObject json = new JSONObject(response);
						String code = json.getString("code");
						if (code != null && code.equals("0")) {
							String dataJson = json.getString("data");
							JSONObject object = new JSONObject(dataJson);
							int has_zan = object.getInt("has_zan");
							int zan_num = object.getInt("zan_num");
							String zan_list = object.getString("zan_list");
							JSONArray array = new JSONArray(zan_list);
							for (int i = 0;i<newsItems.size();i++)
							{
								if(newsItems.get(i).nid.equals(item.nid))
								{
									newsItems.get(i).praise_mun = zan_num;
									newsItems.get(i).is_praise = has_zan;
									newsItems.get(i).praise_list.clear();
									for(int j=0;j<array.length();j++)
									{
										newsItems.get(i).praise_list.add(
												new PraiseItem(array.getJSONObject(j).getString("user_id")
														, array.getJSONObject(j).getString("nick_name")
														,array.getJSONObject(j).getString("avatar")));
									}
								}
							}
							adapter.setNewsItems(newsItems);
						} else {
							String msg = json.getString("msg");
							ToastUtils.showTextToast(CirNoticesActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, CirNoticesActivity.this).request(sb.toString());
	}
	
	/**
	 * Requests one page (type 2) for cid. The callback clears the loading flag first, then on code
	 * "0" parses each entry with its pictures, praisers and comments and merges it into newsItems.
	 * circleName, cardName and cardAvatar come from this activity, not from the response.
	 */
	private void loadNewsList(final UrlReqPaginationParam paginationParam, final String cid){
		StringBuffer sb = new StringBuffer(App.BASE_URL).append("/Hyhh/News/NewsList");  
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("circle_id", cid));
		nvPairs.add(new BasicNameValuePair("page", String.valueOf(paginationParam.getCurrentpage()))); 
		nvPairs.add(new BasicNameValuePair("pagesize",  String.valueOf(paginationParam.getPagesize())));
		nvPairs.add(new BasicNameValuePair("type",  "2"));
		new HttpRequester(CirNoticesActivity.this, nvPairs, true, true, new ObjectIntCallback() {  
			@Override  
			public void onItemEvent(Object events, int eventsCount) {  
				paginationParam.setIsloading(false);
				if (events != null) {  
					String response = (String) events;  
					try {
						JSONObject json = new JSONObject(response);
						String code = json.getString("code");
						if (code != null && code.equals("0")) {
							listView.setVisibility(View.VISIBLE);
							findViewById(R.id.notice).setVisibility(View.GONE);
							String dataJson = json.getString("data");
							JSONArray array = new JSONArray(dataJson);
							// Page 1 clears the list, so a refresh replaces the contents; later
							// pages go through addOrUpdateNews, so a repeated nid is updated
							// rather than duplicated.
							if (paginationParam.getCurrentpage()==1) {
								newsItems.clear();
							}
							for (int i=0; i < array.length(); i++) {
								ArrayList<NewsPicData> data=new ArrayList<NewsPicData>();
								ArrayList<ReviewListItem> review_items=new ArrayList<ReviewListItem>();
								ArrayList<PraiseItem> praise_items=new ArrayList<PraiseItem>();
								String response_pic = array.getJSONObject(i).getString("pic");
								String response_comment = array.getJSONObject(i).getString("comment_info");
								String response_praise = array.getJSONObject(i).getString("zan_list");
								JSONArray object_pic = new JSONArray(response_pic);
								JSONArray object_praise = new JSONArray(response_praise);
								JSONArray object_comment = new JSONArray(response_comment);
								for (int j=0; j < object_pic.length(); j++) {
									NewsPicData p=new NewsPicData(
											object_pic.getJSONObject(j).getString("id"),
											object_pic.getJSONObject(j).getString("nid"),
											Integer.parseInt(object_pic.getJSONObject(j).getString("thumb_height")),
											Integer.parseInt(object_pic.getJSONObject(j).getString("thumb_width")),
											object_pic.getJSONObject(j).getString("url"));
									data.add(p);
								}
								// Pictures are kept in reverse of the order the server sent them.
								Collections.reverse(data);
								for (int j=0; j < object_praise.length(); j++) {										
									PraiseItem pi=new PraiseItem(
											object_praise.getJSONObject(j).getString("user_id"),
											object_praise.getJSONObject(j).getString("nick_name"),
											object_praise.getJSONObject(j).getString("avatar"));
									praise_items.add(pi);
								}
								for (int j=0; j < object_comment.length(); j++) {
									ReviewListItem p=new ReviewListItem(
											object_comment.getJSONObject(j).getString("comment"),
											object_comment.getJSONObject(j).getString("comment_time"),
											object_comment.getJSONObject(j).getString("from_user_avatar"),
											object_comment.getJSONObject(j).getString("from_user_nick_name"),
											object_comment.getJSONObject(j).getString("from_userid"),
											object_comment.getJSONObject(j).getString("id"),
											object_comment.getJSONObject(j).getString("news_id"),
											object_comment.getJSONObject(j).getString("to_user_avatar"),
											object_comment.getJSONObject(j).getString("to_user_nick_name"),
											object_comment.getJSONObject(j).getString("to_userid"),
											object_comment.getJSONObject(j).getInt("can_del"),
											array.getJSONObject(i).getString("circle_id"));
									review_items.add(p);
								}
								array.getJSONObject(i).getString("circle_id");
								// Optional keys that are absent become "-1"; a missing flower_id
								// becomes null.
								String do_noticed=array.getJSONObject(i).has("do_noticed")?array.getJSONObject(i).getString("do_noticed"):"-1";
								String feedback=array.getJSONObject(i).has("feedback")?array.getJSONObject(i).getString("feedback"):"-1";
								String circle_member_count=array.getJSONObject(i).has("circle_member_count")?array.getJSONObject(i).getString("circle_member_count"):"-1";
								String notice_reply=array.getJSONObject(i).has("notice_reply")?array.getJSONObject(i).getString("notice_reply"):"-1";
								String notice_reply_count=array.getJSONObject(i).has("notice_reply_count")?array.getJSONObject(i).getString("notice_reply_count"):"-1";
								String type=array.getJSONObject(i).has("type")?array.getJSONObject(i).getString("type"):"-1";
								String success_flower_id=array.getJSONObject(i).has("flower_id")?array.getJSONObject(i).getString("flower_id"):null;
								AllNewsItem p=new AllNewsItem(
										array.getJSONObject(i).getString("add_time"),
										array.getJSONObject(i).getString("avatar"),
										array.getJSONObject(i).getString("circle_id"),
										circleName,
										array.getJSONObject(i).getString("content"),
										array.getJSONObject(i).getString("is_firend"),
										array.getJSONObject(i).getString("localtion"),
										array.getJSONObject(i).getString("new_pic"),
										array.getJSONObject(i).getString("nick_name"),
										array.getJSONObject(i).getString("sex"),
										array.getJSONObject(i).getString("nid"),
										array.getJSONObject(i).getString("user_id"),
										data,review_items,praise_items,
										do_noticed,feedback,circle_member_count,notice_reply,notice_reply_count,type,
										Integer.parseInt(array.getJSONObject(i).getString("comment_count")),
										Integer.parseInt(JsonUtil.getString(array.getJSONObject(i), "circle_permission", "1")),
										JsonUtil.getString(array.getJSONObject(i), "permission", "1"),
										success_flower_id,
										array.getJSONObject(i).getString("is_top"),
										array.getJSONObject(i).getString("is_received_flower"),
										cardName, cardAvatar,
										array.getJSONObject(i).getInt("zan_num"),
										array.getJSONObject(i).getInt("has_zan"),
										array.getJSONObject(i).getString("from_user_id"),
										array.getJSONObject(i).getString("from_user_nick_name"),
										array.getJSONObject(i).getString("from_user_avatar"),
										array.getJSONObject(i).getString("from_circle_id"),
										array.getJSONObject(i).getString("from_circle_name"),
										array.getJSONObject(i).getString("from_nid"),
										array.getJSONObject(i).getInt("can_zhuan"),
										JsonUtil.getInt(array.getJSONObject(i), "is_in_circle",2),
										array.getJSONObject(i).getString("web_title"),
										array.getJSONObject(i).getString("web_pic"),
										array.getJSONObject(i).getString("web_url"),
										JsonUtil.getInt(array.getJSONObject(i), "identity", -1),
										JsonUtil.getInt(array.getJSONObject(i), "set_top", 2),
										JsonUtil.getInt(array.getJSONObject(i), "can_del", 2),
										JsonUtil.getInt(array.getJSONObject(i), "can_chat", 1),
										JsonUtil.getInt(array.getJSONObject(i), "vote_type", 1),
										JsonUtil.getLong(array.getJSONObject(i), "vote_endtime", 1L),
										JsonUtil.getString(array.getJSONObject(i), "vote_remark", ""),
										JsonUtil.getInt(array.getJSONObject(i), "vote_expired", 2)
										);
								p.setFrom_is_in_circle(JsonUtil.getInt(array.getJSONObject(i), "from_is_in_circle",2));
								p.setFrom_circle_permission(JsonUtil.getString(array.getJSONObject(i), "from_circle_permission","1"));
								addOrUpdateNews(newsItems, p);
							}
							adapter.setNewsItems(newsItems);
						}else if(code.equals("2440")) {
							paginationParam.setHasmore(false);
							listView.getXListViewFooter().setmHintViewText(0);
							if(newsItems.size()==0)
							{
								newsItems.clear();
								adapter.setNewsItems(newsItems);
								listView.setPullLoadEnable(false);
								ToastUtils.showToast(CirNoticesActivity.this, R.string.nothascirnotices, 2000);
							}
							if (paginationParam.getCurrentpage()==1) {
								listView.setVisibility(View.GONE);
								findViewById(R.id.notice).setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}  
				}  
				// Runs whether or not the response parsed, so the refresh and load-more indicators
				// are stopped even after an error.
				finishLoading(eventsCount);
			}  
		},CirNoticesActivity.this).request(sb.toString());
	}
	
	/**
	 * Same as showReplyInput, but the target is a comment: the hint and draft key use the
	 * commenter, who is the person being answered.
	 */
	private void showReviewInput(View view,boolean save){
		setWriteNewsVisibility(View.GONE);
		editText.setHint(String.format(
				getString(R.string.huifu),
				selectedReview.from_user_nick_name));
		if (save) {
			// The key is news id, then the id of the user being answered, the same key that
			// saveDraft writes under.
			restoreDraft(selectedReview.news_id +selectedReview.from_userid);
		}
		//获取点击的位置
		view.getLocationInWindow(anchorLocation);
		anchorHeight = view.getHeight();

		CommonUtils2.toggleKeyboard(this);
	}
	
	/**
	 * Stops the pull indicators only when eventsCount is 0, and sets the footer text from hasmore;
	 * a nonzero count leaves the indicators running.
	 */
	private void finishLoading(int eventsCount) {
		if (eventsCount == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			if(pagination.isHasmore()) {
				listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
			} else {
				listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
			}
		}
	}
	
	/**
	 * Removes the first item whose nid matches; an unknown nid leaves the list untouched.
	 */
	private void removeNews(String nid){
		AllNewsItem item = null;
		for(AllNewsItem n:newsItems){
			if (n.nid.equals(nid)) {
				item=n;
				break;
			}
		}
		if(item!=null){
			newsItems.remove(item);
			adapter.setNewsItems(newsItems);
		}
	}
	
	private void initViews() {
		setTitleTextNoColor(getString(R.string.cir_notices), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// Extras must be read before the adapter and the first load, which use circleId and
		// circleName.
		circleId = getIntent().getExtras().getString("circle_id");  
		circleName = getIntent().getExtras().getString("circle_name");
		circlePermission=getIntent().getExtras().getInt("circle_permission");
		sendNoticeFlag=getIntent().getExtras().getInt("send_notice");
		cardName = getIntent().getExtras().getString("circle_card_name");
		cardAvatar = getIntent().getExtras().getString("circle_card_avatar");
		members = new ArrayList<CircleMember>();
		gson = new Gson();
		// Starts on page 1 with a page size of 10.
		pagination = new UrlReqPaginationParam(1, 10, true, false, 0);
		deleteMenu = new YesNoDialog(this, getString(R.string.delmycomment), null, new OnInputConfirmListener() {
			@Override
			public void onConfirm(YesNoDialog dialog, String inputText) {
				ReviewListItem comment = (ReviewListItem)dialog.getTag();
				int comment_tag = (Integer) dialog.getMessageView().getTag();
				deleteComment(comment.news_id,comment.id,comment_tag+"");
				if (deleteMenu.isShowing()) {
					deleteMenu.dismiss();
				}
			}
		});
		handler=new Handler();
		anchorLocation = new int[2];
		newsItems = new ArrayList<AllNewsItem>();
		listView = (XListView) findViewById(R.id.hotnewslist);    	
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new CircleNewsAdapter(this, 2, 1, listView, newsItems,null,null,null,detailListener,circleListener, receiveListener,null,null,null,null,
				praiseListener,null, replyListener,reviewListener,this);
		listView.setAdapter(adapter);
		adapter.setShowAction(true);
		listView.setOnItemClickListener(itemClickListener);
		// The null check keeps the receiver from being registered twice for this activity.
		if (receiver == null) {
			receiver = new NoticeReceiver();
			IntentFilter intentfilter = new IntentFilter();    
			intentfilter.addAction("update_review");  
			intentfilter.addAction("update_delete_myreview"); 
			intentfilter.addAction("remove_new_detail_state");
			registerReceiver(receiver, intentfilter); 
		}
		findViewById(R.id.send).setOnClickListener(this);
		// Send starts disabled; afterTextChanged enables it once there is text.
		findViewById(R.id.send).setEnabled(false);
		//表情选择
		faceChooseLayout=findViewById(R.id.ll_facechoose);
		faceLayout=((FaceRelativeLayout)findViewById(R.id.review_buttom_rl));
		resizeLayout = (ResizeLayout) findViewById(R.id.drawer_layout);
		smileLayout = findViewById(R.id.smilell);
		editText = (EditText) findViewById(R.id.edittext);
		bottomLayout = findViewById(R.id.bottom_smilerl);
		// Touching the input area's background hides the keyboard, and returning true consumes the
		// touch.
		bottomLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					CommonUtils2.hideSoftInputView(CirNoticesActivity.this,
							editText);
					break;
				default:
					break;
				}
				return true;
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// When no keyboard is measured, a tap forces focus and the soft keyboard onto the
				// field.
				if(keyboardHeight == 0)
				{
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					CommonUtils2.showSoftInput(editText);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires only when exactly one character was inserted and it is '@', so pasting
				// "@ab" does not open the picker. The picker returns with request 102.
				if (!suppressMention && count == 1 && s.length() > 0
						&& "@".equals("" + s.charAt(start))) {
					mentionPosition = start;
					Intent intent = new Intent(CirNoticesActivity.this,CircleChatAddMemberActivity.class);  
					intent.putExtra("type", 6);
					intent.putExtra("group_id", "-1"); //群ID, 
					intent.putExtra("circle_id", circleId); //圈子ID, 
					startActivityForResult(intent, 102);
				}
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit toggles send and saves the draft, so clearing the field also removes
				// the stored draft.
				findViewById(R.id.send).setEnabled(s.length() > 0);
				saveDraft();
			}
		});
		// From KitKat on, keyboard height comes from the window's visible frame on each layout
		// pass; older versions use ResizeLayout's size-change callback.
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
			listView.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Layout passes are ignored unless this activity is the top one.
							if (ImageViewUtils.getTopActivityName(getApplicationContext()).contains(CirNoticesActivity.this.getClass().getSimpleName())) {
								try {
									//判断窗口可见区域大小
									Rect r = new Rect();
									listView.getWindowVisibleDisplayFrame(r);
									int screenHeight = r.height();
									if(baseScreenHeight == 0)
									{
										baseScreenHeight = screenHeight;
									}
									//获取键盘高度
									int keyboardHeight2 = baseScreenHeight - screenHeight;
									// A drop of more than 200 px counts as the keyboard: with a
									// base of 1920 and a visible height of 1100 the height is 820.
									// bq's tag is 1 after showOrHideFaceUI and 2 after every touch
									// release, and with 1 the input is not opened here.
									if (keyboardHeight2 > 200) {
										int bq_tag = (Integer)findViewById(R.id.bq).getTag();
										if (CirNoticesActivity.this.keyboardHeight !=keyboardHeight2) {
											CirNoticesActivity.this.keyboardHeight = keyboardHeight2;
											if (bottomLayout.getVisibility() == View.GONE && bq_tag != 1) {
												bottomLayout.setVisibility(View.VISIBLE);
												
												
												if (navigationBarHeight == 0) {
													navigationBarHeight = getNavigationBarHeight(CirNoticesActivity.this);
												}
												
												((RelativeLayout.LayoutParams)faceChooseLayout.getLayoutParams()).height = CirNoticesActivity.this.keyboardHeight-navigationBarHeight;
												faceChooseLayout.requestLayout();

												faceLayout.setParamsByKeyboardH(CirNoticesActivity.this.keyboardHeight-navigationBarHeight);
												faceLayout.requestLayout();
												// After 500 ms the input's height is known. The
												// scroll distance is anchorY + input height + anchor
												// height + status bar − max screen side: 1600 + 300
												// + 200 + 60 − 1920 gives 240 px over 500 ms.
												messageHandler.postDelayed(new Runnable() {
													public void run() {
														smileLayoutHeight = smileLayout.getHeight();
														((EditText)smileLayout.findViewById(R.id.edittext)).setFocusableInTouchMode(true);
														((EditText)smileLayout.findViewById(R.id.edittext)).requestFocus();
														AppLog.info("HotNewsActivity", "keyBoardHeight="+keyboardHeight+"键盘升起"+"  smilell_H=" + smileLayoutHeight);
														listView.smoothScrollBy(anchorLocation[1]+smileLayoutHeight+anchorHeight+statusBarHeight-((App)getApplication()).getMaxScreenSide(), 500);
													};
												}, 500);
											}
										}
									} else {
										//软键盘隐藏，表情框隐藏
										if (keyboardHeight!=0 && ((Integer)findViewById(R.id.bq).getTag()) == 2) {
											bottomLayout.setVisibility(View.GONE);
										}
										keyboardHeight = 0;
									}
									AppLog.info("CirNoticesActivity", "keyBoardHeight="+keyboardHeight);
									// keyboardShown only records the transitions, for logging.
									if (keyboardHeight>200 && !keyboardShown) {
										keyboardShown = true;
									}else if (keyboardHeight==0 && keyboardShown) {
										AppLog.info("CirNoticesActivity", "keyBoardHeight="+keyboardHeight+"键盘隐藏");
										keyboardShown = false;
									}
								} catch (Exception e) {
									AppLog.info("CirNoticesActivity", "页面布局树结构变化异常");
								}
							}
						}
					});
		}else {
			resizeLayout.setOnResizeListener(new SizeChangedListener() {
				@Override
				public void onSizeChanged2(int w, int h, int oldw, int oldh) {
					// Pre-KitKat, the height lost by the layout is taken as the keyboard; the
					// scroll uses the same formula without the status bar.
					if (keyboardHeight != oldh - h  && bottomLayout.getVisibility() == View.GONE) {
						keyboardHeight = oldh - h;
						bottomLayout.setVisibility(View.VISIBLE);
						((RelativeLayout.LayoutParams)faceChooseLayout.getLayoutParams()).height = keyboardHeight;
						faceChooseLayout.requestLayout();
						faceLayout.setParamsByKeyboardH(keyboardHeight);
						AppLog.info("CircleNewsActivity", "w="+w+"  h="+h+"  oldw="+oldw+"  oldh="+oldh);
						setWriteNewsVisibility(View.GONE);
						messageHandler.postDelayed(new Runnable() {
							public void run() {
								listView.smoothScrollBy(anchorLocation[1]+smileLayoutHeight+anchorHeight-((App)getApplication()).getMaxScreenSide(), 500);
							};
						}, 500);
					}else {
						if (keyboardHeight!=0 && ((Integer)findViewById(R.id.bq).getTag()) == 2) {
							bottomLayout.setVisibility(View.GONE);
						}
						keyboardHeight = 0;
					}	
				}
			});
		}
		listView.startRefresh();
	}
	
	/**
	 * Keys the draft by target: for a news item, nid + author; for a comment, news_id + commenter,
	 * matching the keys restoreDraft reads. Empty text deletes the entry, and no target tag means
	 * nothing is stored.
	 */
	private void saveDraft() {
		String inputText = editText.getText().toString();
		Object tag = findViewById(R.id.send).getTag();
		String id = null;
		String userId = null;
		if (tag instanceof AllNewsItem) {
			AllNewsItem newsItem = (AllNewsItem)tag;
			id = newsItem.nid;
			userId = newsItem.user_id;
		} else if (tag instanceof ReviewListItem) {
			ReviewListItem reviewItem = (ReviewListItem)tag;
			id = reviewItem.news_id;
			userId = reviewItem.from_userid;
		}
		if (id != null && userId != null) {
			if (inputText.length() > 0) {
				((App)getApplication()).putInputCache(
						id + userId, inputText);
			} else {
				((App)getApplication()).removeInputCache(
						id + userId);
			}
		}
	}
	
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	
	/**
	 * After 200 ms, unless a load is running, resets to page 1 with hasmore true and reloads.
	 */
	@Override
	public void onRefresh2() {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!pagination.isIsloading()) {
					pagination.setIsloading(true);
					pagination.setHasmore(true);
					pagination.setCurrentpage(1);
					loadNewsList(pagination,circleId);
				}
			}
		}, 200);
	}
	
	/**
	 * When hasmore is false, no request is sent; the footer shows the finished text and
	 * finishLoading(0) stops the spinner. Otherwise the next page is requested.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!pagination.isIsloading()) {
					pagination.setIsloading(true);
					if(!pagination.isHasmore()) {
						listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
						pagination.setIsloading(false);
						finishLoading(0);
					} else {
						pagination.setCurrentpage(pagination.getCurrentpage()+1);
						loadNewsList(pagination,circleId);
					}
				}
			}
		}, 200);
	}
	
	/**
	 * On any release outside bq, editText and the face panel, the input closes and the write-news
	 * control returns. bq's tag is then reset to 2, and the event is always passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View bqView = findViewById(R.id.bq);
			if(!ImageViewUtils.isTouchInView(bqView, ev)&& !ImageViewUtils.isTouchInView(editText, ev)&& !ImageViewUtils.isTouchInView(faceLayout, ev)){
				bottomLayout.setVisibility(View.GONE);
				setWriteNewsVisibility(View.VISIBLE);
			}
			bqView.setTag(2);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Reads the draft text and the mention list stored under the same key, rebuilds the field with
	 * TextFormatter and highlights the mentions. members stays empty when no mention list is
	 * stored.
	 */
	public void restoreDraft(String key) {
		suppressMention = true;
		String draft = ((App)getApplication()).getInputCachePreferences().getString(key, "");
		String remindedJson = ((App)getApplication()).getRemindCachePreferences().getString(key, "");
		members.clear();
		editText.getText().clear();
		if (!remindedJson.equals("")) {
			members = gson.fromJson(remindedJson, new TypeToken<List<CircleMember>>(){}.getType());
		}
		editText.getText().insert(0, TextFormatter.getInstance().format(CirNoticesActivity.this, draft, 3));
		MentionUtils.highlightMentions(CirNoticesActivity.this, editText, members);
		suppressMention = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 100:
				// A write-news result refreshes only when sendnews_tag is 1; a null intent counts
				// as 0.
				int sendnews_tag = intent != null ? intent.getExtras().getInt("sendnews_tag") : 0;
				if (sendnews_tag == 1) {
					this.onRefresh2();
				}
				break;
			case 102:
				// Whether or not a member was picked, the input is reopened without restoring the
				// draft, and 600 ms later the keyboard is toggled back.
				if (resultCode == RESULT_OK) {
					Bundle bundle =intent.getExtras();
					CircleMember member = (CircleMember)bundle.getSerializable("circleMember"); 
					MentionUtils.toggleMention(editText, member, mentionPosition);
					members.add(member);
					MentionUtils.highlightMentions(CirNoticesActivity.this, editText, members);
					if (selectedNews != null) {
						showReplyInput(selectedView,false);
					} else if (selectedReview != null) {
						showReviewInput(selectedView,false);
					}
				}else if (resultCode == RESULT_CANCELED) {
					if (selectedNews != null) {
						showReplyInput(selectedView,false);
					} else if (selectedReview != null) {
						showReviewInput(selectedView,false);
					}
				}
				messageHandler.postDelayed(new Runnable() {
					public void run() {
						CommonUtils2.toggleKeyboard(CirNoticesActivity.this);
					};
				}, 600);
				break;
			// These requests update the item remembered by setExtraData before launch: 222 and 400
			// set its from_is_in_circle, and 401 sets is_in_circle.
			case 222:
				if (resultCode == 222) {
					int has_joinin_cir = intent.getExtras().getInt("from_is_in_circle");
						Object object = getExtraData();
						if(object!=null && object instanceof AllNewsItem) 
						{
							((AllNewsItem)object).setFrom_is_in_circle(has_joinin_cir);
						}
					}
					break;
				case 400:
					if(resultCode == RESULT_OK)
					{
						int has_joinin_cir = intent.getExtras().getInt("has_joinin_cir");
						Object object = getExtraData();
						if(object!=null && object instanceof AllNewsItem) 
						{
							((AllNewsItem)object).setFrom_is_in_circle(has_joinin_cir);
						}
					}
					
					break;
				case 401:
					if (resultCode == RESULT_OK) {
						int has_joinin_cir = intent.getExtras().getInt("has_joinin_cir");
						Object object = getExtraData();
						if(object!=null && object instanceof AllNewsItem) 
						{
							((AllNewsItem)object).is_in_circle = has_joinin_cir;
						}
					}
					break;
				default:
					break;
				}
				
				super.onActivityResult(requestCode, resultCode, intent); 

			}

			

			/**
			 * Back closes the comment input first, then the delete dialog, and only then leaves
			 * the screen.
			 */
			@Override

			public void onBackPressed() {
				if(bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
					setWriteNewsVisibility(View.VISIBLE);
					return;
				}
				if(deleteMenu.isShowing()){
					deleteMenu.dismiss();
					return;
				}
				super.onBackPressed();
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titleleft:
					finish();
					break;
				case R.id.titleright:
					Intent intent = new Intent(CirNoticesActivity.this, WriteNewsActivity.class);    
					intent.putExtra("model", 3); 
					intent.putExtra("circle_id", circleId);
					intent.putExtra("circle_name", circleName);
					startActivityForResult(intent, 100);
					break;
				case R.id.send:
					// Send acts only while the input is visible. The trimmed text must be
					// non-empty and not just "0". The target is chosen from the tag's type: a news
					// item brings its own count, while a comment's count comes from the parent tag
					// set in reviewListener. The field is cleared in every case, which also drops
					// the draft.
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						AppLog.info("AllNewsActivity", "comment="+((EditText)findViewById(R.id.edittext)).getText().toString().trim()); 
						String edtext =((EditText)findViewById(R.id.edittext)).getText().toString().trim();
						Object tag = v.getTag();
						if(edtext.length() > 0 && !edtext.equals("0")) {
							CommonUtils2.hideSoftInputView(CirNoticesActivity.this,editText);
							bottomLayout.setVisibility(View.GONE);
							if (tag instanceof AllNewsItem) {
								AllNewsItem item = (AllNewsItem)tag;
								sendComment(item.nid,item.user_id,edtext,item.comment_count,item.circle_id);
							} else if (tag instanceof ReviewListItem) {
								ReviewListItem rItem = (ReviewListItem)tag;
								int comment_count = (Integer) ((View)v.getParent()).getTag();
								sendComment(rItem.news_id,rItem.from_userid,edtext,comment_count,rItem.circle_id);
							}
						} else {
							ToastUtils.showTextToast(CirNoticesActivity.this,getString(R.string.input_newsreview_content), Toast.LENGTH_SHORT);
						}
						((EditText)findViewById(R.id.edittext)).setText("");
					}
					break;
				}
			}

			/**
			 * The layout must be set before initViews, which looks up its views.
			 */
			@Override

			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.hot_or_cirnotices_news);
				initViews();
				hideActionButton();
			}
			

			/**
			 * Saving here keeps unsent text for the next time the same target is opened.
			 */
			@Override

			protected void onDestroy() {
				unregisterReceiver(receiver); 
				saveDraft();
				super.onDestroy();

			}

			@Override

			public void onStart() {
				super.onStart();
			}
			
			/**
			 * Tags the face button with 1 so that the layout listener does not reopen the input in
			 * face mode. The input area stays open if a keyboard height is known, otherwise it
			 * closes, and then the face input is switched.
			 */
			public void showOrHideFaceUI(View v){
				v.setTag(1);
				if (keyboardHeight!=0) {
					bottomLayout.setVisibility(View.VISIBLE);
					hideActionButton();
				}else{
					bottomLayout.setVisibility(View.GONE);
					hideActionButtonAlt();
				}
				CommonUtils2.switchFaceInput(CirNoticesActivity.this, v);
			}

			/**
			 * Applies comment changes broadcast by sendComment and deleteComment, and removals of
			 * items by news id.
			 */
			private class NoticeReceiver extends BroadcastReceiver {
				@Override
				public void onReceive(Context context, Intent intent) {
					if("update_review".equals(intent.getAction())) {
						String nid = intent.getExtras().getString("news_id");
						int comment_tag	= intent.getExtras().getInt("comment_count");
						AllNewsItem item = null;
						for(AllNewsItem n:newsItems){
							if (n.nid.equals(nid)) {
								item=n;
								break;
							}
						}
						if(item!=null){
							ReviewListItem re = intent.getExtras().getParcelable("newscomment");
							// The new comment goes first and the oldest is dropped once three are
							// held: [c1,c2,c3] plus c4 gives [c4,c1,c2]. The count is taken from
							// the broadcast.
							if (item.rlist.size() == replyLimit) {//rlist的长度为3
								item.rlist.remove(item.rlist.size()-1);//删除List最后一条元素
							}
							item.rlist.add(0, re);
							item.comment_count = comment_tag;
							adapter.setNewsItems(newsItems);
						}
					}
					if("update_delete_myreview".equals(intent.getAction())) {
						String nid = intent.getExtras().getString("news_id");
						AllNewsItem item = null;
						for(AllNewsItem n:newsItems){
							if (n.nid.equals(nid)) {
								item=n;
								break;
							}
						}
						if(item!=null){
							String comment_id = intent.getExtras().getString("comment_id");
							// The count drops by one even if the deleted comment is not among the
							// comments shown, and only the first comment with a matching id is
							// removed.
							item.comment_count = item.comment_count - 1;
							for (int k = 0,length=item.rlist.size(); k < length ; k++) {
								if (item.rlist.get(k).id.equals(comment_id)) {
									item.rlist.remove(k);
									break;
								}
							}
							adapter.setNewsItems(newsItems);	
						}
					}
					if ("remove_new_detail_state".equals(intent.getAction())){
						String nid = intent.getExtras().getString("news_id");
						removeNews(nid);
					}
				}
			}

		}
