/*
 * Shows a refreshable list of hot news posts fetched from the server, and lets the user praise
 * posts, reply to posts or to comments through a bottom input bar with a face panel, delete their
 * own comments, and open detail, circle or web pages. Server replies arrive in HttpRequester
 * callbacks that edit newsList in place and hand it back to the adapter. Comment sends and deletes
 * are broadcast and applied to the cached posts by the inner receiver. The send button's tag holds
 * the current reply target, which also keys the draft kept in the App's draft store. Keyboard
 * height is measured from layout changes to size the face panel and to scroll the tapped view
 * above the input bar.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.CircleNewsAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.AllNewsItem;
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
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.TipsView;
import lww.wecircle.view.XListView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back title icon and the send button, and as the list's
 * listener for pull-to-refresh and load-more.
 */
public class HotNewsActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener{
	private XListView listView;
	/**
	 * The one list shared with the adapter; every handler edits it in place and then passes it to
	 * setNewsItems again.
	 */
	private ArrayList<AllNewsItem> newsList;
	private CircleNewsAdapter adapter;
	
	/**
	 * Shared paging state. Its loading flag keeps a refresh and a load-more from overlapping, and
	 * page 1 tells loadHotNews to clear the list first.
	 */
	private UrlReqPaginationParam pagination;
	
	private Handler refreshHandler;
	
	private EditText commentEdit;
	/**
	 * Zero means the keyboard is treated as hidden; otherwise this holds the last measured height
	 * the keyboard took from the window, in pixels.
	 */
	private int keyboardHeight;
	private boolean keyboardShown = false;
	/**
	 * The first visible-frame height seen by the layout listener, used as the height with no
	 * keyboard.
	 */
	private int baselineFrameHeight;
	/**
	 * Filled by getLocationInWindow for the tapped post or comment; index 1 is its y position,
	 * used by the delayed scroll.
	 */
	private int[] location;
	private final int columns =3;
	
	private View smileLayout;
	private View faceChooseLayout;
	private View bottomSmileLayout;
	
	/**
	 * Navigation bar height, read once on the KitKat path and subtracted from the keyboard height
	 * to size the face panel.
	 */
	private int keyboardOffset=0;
	private int smileHeight;
	private int replyViewHeight;
	
	
	private ResizeLayout resizeLayout;
	private FaceRelativeLayout faceRelativeLayout;

	private NewsUpdateReceiver updateReceiver;
	
	private TipsView tipsView;
	
	private YesNoDialog reviewDialog;

	/**
	 * Circle id given to the ReviewListItem built from a send-comment response.
	 */
	private String defaultCircleId = "1";

	private int newsType = 2;
	
	/**
	 * Starts a reply to a post. is_in_circle 2 only shows a not-member toast. Otherwise the post
	 * becomes the send button's target, and the input is prepared before the keyboard is toggled.
	 */
	View.OnClickListener replyClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			AllNewsItem value = (AllNewsItem) v.getTag();
			 if(value.is_in_circle ==2)
			 {
				 Toast.makeText(getApplicationContext(), getString(R.string.youarenotthiscirclesmember), Toast.LENGTH_SHORT).show();
			 }
			 else{
				 smileLayout.findViewById(R.id.send).setTag(value);
					setWriteNewsVisibility(View.GONE);
					commentEdit.setHint(String.format(getString(R.string.huifu),value.nick_name));

					// The draft key is the post id + the author id, so each
					// reply target keeps its own text.
					restoreDraft(value.nid+value.user_id);
					// The position and height are stored before the keyboard opens, because the
					// delayed scroll started by the layout listener reads them.
					v.getLocationInWindow(location);
					replyViewHeight =v.getHeight();
					CommonUtils2.toggleKeyboard(HotNewsActivity.this);
				 }
			
		}
	};
	/**
	 * Handles taps on a comment. The parent post is found through the tag one level up for
	 * review_item_rl, or five levels up for desc_tv. The current user's own comment toggles the
	 * delete dialog; anyone else's comment starts a reply to its author.
	 */
	View.OnClickListener reviewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AllNewsItem hfvalue =null;
			if(v.getId() ==R.id.review_item_rl)
             hfvalue = (AllNewsItem) ((View)v.getParent()).getTag();
			else
			 if(v.getId() ==R.id.desc_tv)	 
            	 hfvalue = (AllNewsItem) ((View)v.getParent().getParent().getParent().getParent().getParent()).getTag();
			 
			 if(hfvalue.is_in_circle ==2)
			 {
				 Toast.makeText(getApplicationContext(), getString(R.string.youarenotthiscirclesmember), Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				 ReviewListItem value = (ReviewListItem) v.getTag();
				 if(value.from_userid.equals(UserInfo.getInstance().user_id))
				 {
					if(reviewDialog.isShowing())
					{
						reviewDialog.dismiss();
					}
					else{
    		    		reviewDialog.setTag(value);
    		    		// The post's comment count rides on the dialog's message view so that
    		    		// onConfirm can read it back and pass it to deleteComment.
    		    		reviewDialog.getMessageView().setTag(hfvalue.comment_count);
    		    		reviewDialog.setTitle(R.string.delmycomment);
    		    		reviewDialog.show();
					}
				 }
				 else
				 {
				 smileLayout.findViewById(R.id.send).setTag(value);
					((View)smileLayout.findViewById(R.id.send).getParent()).setTag(hfvalue.comment_count);
					setWriteNewsVisibility(View.GONE);
				    commentEdit.setHint(String.format(getString(R.string.huifu),value.from_user_nick_name));
					 
				    // This key is the news id plus the commenter id, which is the same key
				    // updateSendState builds for a ReviewListItem target.
				    restoreDraft(value.news_id+value.from_userid);
                    v.getLocationInWindow(location);
					replyViewHeight =v.getHeight();
					CommonUtils2.toggleKeyboard(HotNewsActivity.this);
				 }
			 }
			
		}
	};
	
	/**
	 * The server decides whether a praise is added or removed; togglePraise rebuilds the item from
	 * its reply.
	 */
	View.OnClickListener praiseClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			AllNewsItem value = (AllNewsItem) v.getTag();
	
			 togglePraise(value);	
		}
    };
	/**
	 * Opens the detail page for the post stored on the row's nname view. The item is first stashed
	 * with setExtraData so onActivityResult can update it. model is 1 when the current user wrote
	 * the post, otherwise 2.
	 */
	View.OnClickListener detailClickListener = new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 AllNewsItem data = (AllNewsItem) v.findViewById(R.id.nname).getTag();
			 setExtraData(data);
			 Intent intent =new Intent(HotNewsActivity.this,NewsDetailActivity.class);
			 intent.putExtra("news_id", data.nid);
			 intent.putExtra("user_id", data.user_id);
			 intent.putExtra("is_firend", data.is_firend);
			 intent.putExtra("model", UserInfo.getInstance().user_id.equals(data.user_id)?1:2);
			 intent.putExtra("tag", 0);
			 intent.putExtra("hf_userid", data.user_id);
			 intent.putExtra("hf_username", data.nick_name);
			 intent.putExtra("is_top", data.is_top);
			 intent.putExtra("newsdetail", data);
			 startActivityForResult(intent, 222);
		}
	};
	
	
	View.OnClickListener circleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 AllNewsItem data = (AllNewsItem) v.getTag(); 
		
			// Circle id "1" opens the circle news page with type 3; any other circle uses type 2.
			int type = data.circle_id.equals("1")?3:2;
			 new IntentRouter(HotNewsActivity.this)
			 .toCircleNews(data.circle_id, data.circle_name, "0",type).start();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only positions strictly between the first and the last row are handled; for example,
			// with a count of 12, positions 1 through 10 react.
			if(position>0&&position<parent.getCount()-1)
			{
				// The row's layout picks the action: rows with an nname view are posts, and rows
				// with a title view open the item's url in the web view.
				View nameTv = view.findViewById(R.id.nname);
				View titleTv = view.findViewById(R.id.title);
				if(nameTv!=null)
				{
					AllNewsItem data = (AllNewsItem) nameTv.getTag();
					setExtraData(data);
					// A member (is_in_circle 1) goes to the post detail; anyone else is sent to
					// the circle data page with request code 401.
					if(data.is_in_circle==1)
					{
						Intent intent =new Intent(HotNewsActivity.this,NewsDetailActivity.class);
						 intent.putExtra("news_id", data.nid);
						 intent.putExtra("user_id", data.user_id);
						 intent.putExtra("is_firend", data.is_firend);
						 intent.putExtra("model", UserInfo.getInstance().user_id.equals(data.user_id)?1:2);
						 intent.putExtra("tag", 0);
						 intent.putExtra("hf_userid", data.user_id);
						 intent.putExtra("hf_username", data.nick_name);
						 intent.putExtra("is_top", data.is_top);
						 intent.putExtra("newsdetail", data);
						 startActivityForResult(intent, 222);
					}
					else
					{
						Intent intent =new Intent(HotNewsActivity.this,CircleDataActivity.class);
						 intent.putExtra("circleId", data.circle_id);
						startActivityForResult(intent, 401);
					}
					
				}
				else if(titleTv!=null)
				{
					AllNewsItem data = (AllNewsItem) titleTv.getTag(); 
					  Intent activity = new Intent(HotNewsActivity.this, mWebview.class);
	    			  activity.putExtra("url", data.url);
	    			  activity.putExtra("model", 0);
	    			  startActivity(activity);
				}
			}
			
		}
	};
	
	/**
	 * Applies results from screens started here to the cached posts. Each request code reads
	 * different extras, so a new code needs its own case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 222:
			if(resultCode==222)
			{
				int from_is_in_circle =data.getExtras().getInt("from_is_in_circle");
				int is_in_circle =data.getExtras().getInt("is_in_circle");
				String nid = data.getExtras().getString("news_id");
				// There is no break, so every entry with that nid gets the new membership value.
				for (AllNewsItem value : newsList) {
					if(value.nid.equals(nid))
					{
						value.is_in_circle = is_in_circle;
					}
				}
								
				// This is the item stashed by setExtraData when the row or detail view was tapped;
				// the instanceof test also rejects null.
				Object object = getExtraData();
				if(object!=null&&object instanceof AllNewsItem)
				{
					((AllNewsItem) object).setFrom_is_in_circle(from_is_in_circle);
				}
			}
			break;
		case 400:
		
			if (resultCode == Activity.RESULT_OK) {
				int isjoin = data.getExtras().getInt("has_joinin_cir");
				Object object = getExtraData();
				if(object!=null&&object instanceof AllNewsItem)
				{
					((AllNewsItem) object).setFrom_is_in_circle(isjoin);

				}
			}
			break;
		case 401:
			
			if (resultCode == Activity.RESULT_OK) {
				int isjoin = data.getExtras().getInt("has_joinin_cir");
				Object object = getExtraData();
				if(object!=null&&object instanceof AllNewsItem)
				{
					((AllNewsItem) object).is_in_circle = isjoin;

				}
			}
			break;
		}
		// The superclass sees every result, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Deletes a comment by id. On code "0" it dismisses the dialog and broadcasts
	 * update_delete_myreview, and NewsUpdateReceiver then removes the comment from the cached
	 * post. A null response only clears the loading indicator.
	 */
	private void deleteComment(final  String news_id,final String comment_id,final String comment_count){
		showLoading(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(App.BASE_URL);
		sb.append("/Hyhh/News/DeleteComment");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("comment_id", comment_id));
		
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int status) {
				// The loading indicator is cleared before parsing, so it goes away whatever the
				// response holds.
				showLoading(false, R.string.connecting);
				if(obj!=null){
					try {
						JSONObject json=new JSONObject((String)obj);
						String code=json.getString("code");
						String msg=json.getString("msg");
						if(code!=null&&code.equals("0")){
							ToastUtils.showTextToast(HotNewsActivity.this,getString(R.string.lh_delete_success),Toast.LENGTH_SHORT);
							if(reviewDialog.isShowing())
							{
								reviewDialog.dismiss();
							}
							Intent intent = new Intent("update_delete_myreview");
						    intent.putExtra("news_id", news_id);
						    intent.putExtra("comment_id", comment_id);
						    intent.putExtra("comment_count", comment_count);
						    sendBroadcast(intent);
						}
						else if(code.equals("2440")){
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();	
					}
				}
			}
		},this).request(sb.toString());
	}
	/**
	 * Posts a comment, with reply_userid set to the post author or the commenter being answered.
	 * On success the returned comment is broadcast as update_review together with the new count;
	 * on any other code the server's msg is shown as a toast.
	 */
	private void sendComment(final String newsId,final String user_id,final String comment,final int commentCount,final String circleIds){
			showLoading(true, R.string.connecting);
			StringBuffer sb = new StringBuffer(App.BASE_URL);
			sb.append("/Hyhh/News/CommentNews");
			/**
			 * news_id //动态ID
			 */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("news_id", newsId));
			params.add(new BasicNameValuePair("reply_userid", user_id));
			params.add(new BasicNameValuePair("content", comment));
			new HttpRequester(this, params, true, true, new ObjectIntCallback() {
				@Override
				public void onItemEvent(Object obj, int status) {
					showLoading(false, R.string.connecting);
					if(obj!=null){
						try {
							JSONObject json=new JSONObject((String)obj);
							String code=json.getString("code");
							
							if(code!=null&&code.equals("0")){
								String data=json.getString("data");
								JSONObject dataJson=new JSONObject(data);
							    
								ReviewListItem item;
								item =new ReviewListItem(dataJson.getString("comment"), dataJson.getString("comment_time"),
										dataJson.getString("from_user_avatar"), dataJson.getString("from_user_nick_name"), 
										dataJson.getString("from_userid"), dataJson.getString("id"), 
										dataJson.getString("news_id"),  dataJson.getString("to_user_avatar"),
										dataJson.getString("to_user_nick_name"), dataJson.getString("to_userid"),1,defaultCircleId);
								 // For example, a post with 5 comments broadcasts 6, and the
								 // receiver overwrites the cached count with that value.
								 int newCount = commentCount +1;
								 Intent intent = new Intent("update_review");
								    intent.putExtra("news_id", newsId);
								    intent.putExtra("newscomment", item);
								    intent.putExtra("comment_count", newCount);
								    sendBroadcast(intent);
									
								    ((EditText) findViewById(R.id.edittext)).setHint(getString(R.string.newsreview_tag));
								    ((EditText) findViewById(R.id.edittext)).setText("");
									
								    
								  
								    bottomSmileLayout.setVisibility(View.GONE);
							  
								
								
							}
							else {
								String msg = json.getString("msg");
								ToastUtils.showTextToast(HotNewsActivity.this,msg,Toast.LENGTH_SHORT);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();	
						}
					}
				}
			},this).request(sb.toString());
	}
	
	/**
	 * Replaces a post in place when the list already holds an equal item, as judged by
	 * AllNewsItem.equals, so its position is kept; otherwise appends it. A null list is ignored.
	 */
	private void updateOrAddItem(List<AllNewsItem> newAllList,AllNewsItem value)
	{
		if(newAllList!=null)
		{
			if(newAllList.contains(value))
			{
				int inex = newAllList.indexOf(value);
				newAllList.set(inex, value);
			}
			else
			{
				newAllList.add(value);
			}
		}
	}
	
	/**
	 * Toggles the current user's praise on a post. The reply's has_zan, zan_num and zan_list
	 * overwrite the state of every cached entry with the same nid.
	 */
	private void togglePraise(final AllNewsItem news){
		showLoading(true, R.string.connecting);
		String url=App.BASE_URL+"/Hyhh/News/Zan";
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id",news.nid));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			
			@Override
			public void onItemEvent(Object obj, int code) {
				showLoading(false, R.string.connecting);
				if(obj!=null){
					try {
						JSONObject json=new JSONObject((String)obj);
						String scode=json.getString("code");
						if(scode!=null&&scode.equals("0")){
							
							String data=json.getString("data");
							JSONObject dataJson=new JSONObject(data);
							int has_zan=dataJson.getInt("has_zan");
							int zan_num=dataJson.getInt("zan_num");
							String zan_list=dataJson.getString("zan_list");
							JSONArray zan_array=new JSONArray(zan_list);
							for(int i=0;i<newsList.size();i++)
							{
								if(newsList.get(i).nid.equals(news.nid))
								{
									newsList.get(i).praise_mun =zan_num;
									newsList.get(i).is_praise =has_zan;
									// The praise list is cleared before it is refilled, so it
									// matches the server's zan_list exactly.
									newsList.get(i).praise_list.clear();
									for(int j=0;j<zan_array.length();j++)
									{
										newsList.get(i).praise_list
										.add(new PraiseItem(zan_array.getJSONObject(j).getString("user_id"),
												zan_array.getJSONObject(j).getString("nick_name"),
												zan_array.getJSONObject(j).getString("avatar")));
									}
								   
									
								}
							}
							adapter.setNewsItems(newsList);
						}
						else{
							String msg = json.getString("msg");
							ToastUtils.showTextToast(HotNewsActivity.this,msg,Toast.LENGTH_SHORT);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		},this).request(url);
		
	}
	
	/**
	 * Requests the hot news list with no parameters. On code "0" it parses each post, with its
	 * pictures, comment previews and praises, into an AllNewsItem, merges it into newsList and
	 * refreshes the adapter. Code "2440" ends paging.
	 */
	private void loadHotNews(final UrlReqPaginationParam param){
		StringBuffer sb = new StringBuffer(App.BASE_URL);
		sb.append("/Hyhh/News/GetHotNews");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int status) {
				// The loading flag is reset first, so a parse failure below cannot block later
				// refresh or load-more calls.
				param.setIsloading(false);
				if(obj!=null){
					try {
						JSONObject json=new JSONObject((String)obj);
						String code=json.getString("code");
						if(code!=null&&code.equals("0")){
							tipsView.setTipsText(json.getString("msg"));
							// The flag defaults to true, so this block runs until the first
							// successful load stores false right after it.
							if(((App)getApplication()).getConfigPrefs().getBoolean("flag.hotnews.tips", true))
							{
								tipsView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
									}
								}, 500);
								((App)getApplication()).putConfigBoolean("flag.hotnews.tips", false);
							}
							String data =json.getString("data");
							JSONArray newsdata = new JSONArray(data);
						
							if(param.getCurrentpage()==1){
								newsList.clear();
							}
							for (int i = 0; i < newsdata.length(); i++) {
								  
								AllNewsItem item;
								ArrayList<NewsPicData > piclist = new ArrayList<NewsPicData>();
								ArrayList<ReviewListItem> rlist =new ArrayList<ReviewListItem>();
								ArrayList<PraiseItem >zanlist =new ArrayList<PraiseItem>();
								
								
								// The picture, comment and praise fields are read as text and then
								// parsed as JSON arrays.
								String pic =newsdata.getJSONObject(i).getString("pic");
								String comment =newsdata.getJSONObject(i).getString("comment_info");
								String zan_list =newsdata.getJSONObject(i).getString("zan_list");
								JSONArray pic_array = new JSONArray(pic);
								JSONArray zan_array = new JSONArray(zan_list);
								JSONArray commentarray = new JSONArray(comment);
								for(int j=0;j<pic_array.length();j++)
								{
									piclist.add(
										new NewsPicData(pic_array.getJSONObject(j).getString("id"), pic_array.getJSONObject(j).getString("nid"), 
												Integer.parseInt( pic_array.getJSONObject(j).getString("thumb_height")),
												Integer.parseInt(pic_array.getJSONObject(j).getString("thumb_width")), pic_array.getJSONObject(j).getString("url")));
								}
								
								for(int j=0;j<zan_array.length();j++)
								{
									zanlist.add(
											new PraiseItem(zan_array.getJSONObject(j).getString("user_id"),
													zan_array.getJSONObject(j).getString("nick_name"), zan_array.getJSONObject(j).getString("avatar")));
								}
								                
								for(int j=0;j<commentarray.length();j++)
								{
									rlist.add(
											new ReviewListItem(commentarray.getJSONObject(j).getString("comment"), commentarray.getJSONObject(j).getString("comment_time"), 
													commentarray.getJSONObject(j).getString("from_user_avatar"), commentarray.getJSONObject(j).getString("from_user_nick_name"), commentarray.getJSONObject(j).getString("from_userid"),
													commentarray.getJSONObject(j).getString("id"), commentarray.getJSONObject(j).getString("news_id"), commentarray.getJSONObject(j).getString("to_user_avatar"), 
													commentarray.getJSONObject(j).getString("to_user_nick_name"), commentarray.getJSONObject(j).getString("to_userid"),commentarray.getJSONObject(j).getInt("can_del"),newsdata.getJSONObject(i).getString("circle_id")));
								}
								String circleId = newsdata.getJSONObject(i).getString("circle_id");
								// Optional keys that are missing become "-1".
								String  doNoticed =newsdata.getJSONObject(i).has("do_noticed")?newsdata.getJSONObject(i).getString("do_noticed"):"-1";
								String feedback =newsdata.getJSONObject(i).has("feedback")?newsdata.getJSONObject(i).getString("feedback"):"-1";
								String circleMemberCount =newsdata.getJSONObject(i).has("circle_member_count")?newsdata.getJSONObject(i).getString("circle_member_count"):"-1";
								String noticeReply =newsdata.getJSONObject(i).has("notice_reply")?newsdata.getJSONObject(i).getString("notice_reply"):"-1";
								String noticeReplyCount =newsdata.getJSONObject(i).has("notice_reply_count")?newsdata.getJSONObject(i).getString("notice_reply_count"):"-1";
								String type =newsdata.getJSONObject(i).has("type")?newsdata.getJSONObject(i).getString("type"):"-1";
								// Fields read with getString or getInt must be present; a missing
								// one throws JSONException, and the posts before it stay in
								// newsList while the adapter is not refreshed here.
								item  = new AllNewsItem(newsdata.getJSONObject(i).getString("add_time"), newsdata.getJSONObject(i).getString("avatar"),
										newsdata.getJSONObject(i).getString("circle_id"), newsdata.getJSONObject(i).getString("circle_name"), 
										newsdata.getJSONObject(i).getString("content"), newsdata.getJSONObject(i).getString("is_firend"), 
										newsdata.getJSONObject(i).getString("localtion"), newsdata.getJSONObject(i).getString("new_pic"), 
										newsdata.getJSONObject(i).getString("nick_name"), newsdata.getJSONObject(i).getString("sex"), 
										newsdata.getJSONObject(i).getString("nid"), newsdata.getJSONObject(i).getString("user_id"), 
										piclist, rlist, zanlist,doNoticed, feedback,circleMemberCount,noticeReply,noticeReplyCount,type,
										Integer.parseInt(newsdata.getJSONObject(i).getString("comment_count")),
        								Integer.parseInt(JsonUtil.optString(newsdata.getJSONObject(i), "circle_permission", "1")),
        								JsonUtil.optString(newsdata.getJSONObject(i), "permission", "1"),
        								newsdata.getJSONObject(i).has("flower_id")?newsdata.getJSONObject(i).getString("flower_id"):null,
        								newsdata.getJSONObject(i).getString("is_top"),
        								newsdata.getJSONObject(i).getString("is_received_flower"), 
        								newsdata.getJSONObject(i).getString("my_nickname"),
        								newsdata.getJSONObject(i).getString("my_avatar"),
        								newsdata.getJSONObject(i).getInt("zan_num"),
        								newsdata.getJSONObject(i).getInt("has_zan"),
        								newsdata.getJSONObject(i).getString("from_user_id"),
        								newsdata.getJSONObject(i).getString("from_user_nick_name"),
        								newsdata.getJSONObject(i).getString("from_user_avatar"),
        								newsdata.getJSONObject(i).getString("from_circle_id"),
        								newsdata.getJSONObject(i).getString("from_circle_name"),
        								newsdata.getJSONObject(i).getString("from_nid"),
        								newsdata.getJSONObject(i).getInt("can_zhuan"),
        								JsonUtil.optInt(newsdata.getJSONObject(i), "is_in_circle", 2),
        								newsdata.getJSONObject(i).getString("web_title"),
        							    newsdata.getJSONObject(i).getString("web_pic"),
        							    newsdata.getJSONObject(i).getString("web_url"),
        							    JsonUtil.optInt(newsdata.getJSONObject(i), "identity", -1),
        							    JsonUtil.optInt(newsdata.getJSONObject(i), "set_top", 2 ),
        							    JsonUtil.optInt(newsdata.getJSONObject(i), "can_del",2),
        							    JsonUtil.optInt(newsdata.getJSONObject(i), "can_chat", 1),
        							    JsonUtil.optInt(newsdata.getJSONObject(i), "vote_type", 1),
        							    JsonUtil.optLong(newsdata.getJSONObject(i), "vote_endtime", 1L),
        							    JsonUtil.optString(newsdata.getJSONObject(i), "vote_remark", ""),
        							    JsonUtil.optInt(newsdata.getJSONObject(i), "vote_expired", 2));
								     // The source-post fields default to 2 for membership and "1"
								     // for permission when the server leaves them out.
								     item.setFrom_is_in_circle(   JsonUtil.optInt(newsdata.getJSONObject(i), "from_is_in_circle", 2));
								     item.setFrom_circle_permission(JsonUtil.optString(newsdata.getJSONObject(i), "from_circle_permission", "1"));
								     // Going through updateOrAddItem means a post that is fetched
								     // again replaces the cached copy instead of appearing twice.
								     updateOrAddItem(newsList, item);
							}
                            adapter.setNewsItems(newsList);
							
						}
						else if(code.equals("2440")){
							// No more pages: the footer text is reset and, when at most one post
							// is cached, the list is emptied and load-more is turned off.
							param.setHasmore(false);
							listView.getXListViewFooter().setmHintViewText(0);
							if(newsList.size()<=1){
								newsList.clear();
								adapter.setNewsItems(newsList);
								listView.setPullLoadEnable(false);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();	
					}
				}
				
				// Runs after every callback, including a null response, so the header and footer
				// stop spinning.
				updateFooter(status);
			}
		},this).request(sb.toString());
	}
	
	/**
	 * Only status 0 stops refresh and load-more and sets the footer hint from hasmore; any other
	 * status leaves the list as it is.
	 */
	private void updateFooter(int status){
		if(status==0){
			listView.stopRefresh();
			listView.stopLoadMore();
			if(pagination.isHasmore()){
				listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
			}else{
				listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
			}
		}
	}
	/**
	 * Builds the screen. The pagination, location and newsList objects are created before the
	 * adapter and listeners that use them, and before startRefresh at the end begins loading.
	 */
	private void initViews(){
		
		setTitleTextNoColor(getString(R.string.hot),9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
	
		tipsView =new TipsView(this);
		tipsView.setHandler(uiHandler);
		
		reviewDialog =new YesNoDialog(this, getString(R.string.delmycomment), null,new  YesNoDialog.OnInputConfirmListener() {
			
			@Override
			public void onConfirm(YesNoDialog dlg, String input) {
				// The comment comes from the dialog's tag and the count from its message view;
				// reviewClickListener set both before showing the dialog.
				ReviewListItem value = (ReviewListItem) dlg.getTag();
				 int comment_count = (Integer) dlg.getMessageView().getTag();
	    		deleteComment(value.news_id, value.id,String.valueOf(comment_count));
	    		if(reviewDialog.isShowing())
				{
					reviewDialog.dismiss();
				}
			}
		});
		pagination=new UrlReqPaginationParam(1, 10, true, false,0);
		refreshHandler=new Handler();
		location=new int[2];
		newsList=new ArrayList<AllNewsItem>();
		 
		
		listView=(XListView) findViewById(R.id.hotnewslist);
		listView.setCacheColorHint(0);
		// Load-more starts off.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter =new CircleNewsAdapter(this,4, 0, listView, newsList, null, null,null,detailClickListener
				, circleClickListener, 
				null,null,null, null, null,praiseClickListener, null,replyClickListener, reviewClickListener, this);
		findViewById(R.id.send).setOnClickListener(this);
		// Send starts disabled; the TextWatcher enables it once the text is not empty.
		findViewById(R.id.send).setEnabled(false);
		listView.setAdapter(adapter);
		
		adapter.setShowAction(true);
		listView.setOnItemClickListener(itemClickListener);
		commentEdit = (EditText) findViewById(R.id.edittext);
		
		faceChooseLayout=findViewById(R.id.ll_facechoose);
		faceRelativeLayout=(FaceRelativeLayout)findViewById(R.id.review_buttom_rl);
		smileLayout=findViewById(R.id.smilell);
		bottomSmileLayout=findViewById(R.id.bottom_smilerl);
		
		// A press on the bottom panel's background hides the keyboard, and returning true consumes
		// every touch so none reach the views behind it.
		bottomSmileLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				CommonUtils2.hideSoftInputView(HotNewsActivity.this, commentEdit);
				break;
			default:
				break;
			}	
				return true;
			}
		});
		commentEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Focus and the soft input are forced only while keyboardHeight is 0, that is,
				// while the keyboard is treated as hidden.
				if(keyboardHeight==0)
				{
					commentEdit.setFocusableInTouchMode(true);
					commentEdit.requestFocus();
					 CommonUtils2.showSoftInput(commentEdit);	
				}
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			// Each edit toggles the send button and saves or removes the draft for the current
			// reply target.
			findViewById(R.id.send).setEnabled(s.length()>0);
			updateSendState();
			}
		});
		
		resizeLayout =(ResizeLayout) findViewById(R.id.drawer_layout);
		
		// From KitKat on, the keyboard is measured from the visible window frame on each layout
		// pass; older versions use the ResizeLayout size callback below.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
			// keyboard height is taken from the shrink of the visible window frame
			listView.getViewTreeObserver().addOnGlobalLayoutListener(
					   new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
								 public void onGlobalLayout() {
									 // Layout passes are ignored unless this activity is the top
									 // one by name, so changes while another screen is in front do
									 // not alter keyboard state.
									 if(ImageViewUtils.getTopActivityName(getApplicationContext()).contains(HotNewsActivity.this.getClass().getSimpleName()))
									 { 
									 try {
										 Rect r = new Rect();	
										 listView.getWindowVisibleDisplayFrame(r);
										 int frameHeight = r.height();
										 // The first frame seen becomes the baseline. For example,
										 // a baseline of 1800 and a frame of 1000 give a
										 // difference of 800, which counts as an open keyboard.
										 if(baselineFrameHeight==0) 
										 {
								         baselineFrameHeight = frameHeight;

										 }
										 int heightDifference = baselineFrameHeight - frameHeight;
										 
										 // Differences of 200 px or less are not taken as a
										 // keyboard.
										 if(heightDifference > 200)	
										 {	
											 // The bq tag is 1 after showOrHideFaceUI and 2 after
											 // any other touch ends (see dispatchTouchEvent); the
											 // Integer cast requires the tag to be set.
											 int tag=(Integer) findViewById(R.id.bq).getTag();
											 if(keyboardHeight!=heightDifference)
											 { 
												 keyboardHeight =heightDifference;
												 // The panel is shown for a newly measured height
												 // only when it is hidden and the face button was not
												 // the last thing pressed.
												 if(bottomSmileLayout.getVisibility()==View.GONE&&tag!=1)
												 {
													 bottomSmileLayout.setVisibility(View.VISIBLE); 
													 if(keyboardOffset==0)
													 {
														 keyboardOffset=getNavigationBarHeight(HotNewsActivity.this);
													 }
													 ((RelativeLayout.LayoutParams)faceChooseLayout.getLayoutParams()).height =keyboardHeight-keyboardOffset; 
													 faceChooseLayout.requestLayout();
													 faceRelativeLayout.setParamsByKeyboardH(keyboardHeight-keyboardOffset);//设置键盘高度
													 faceRelativeLayout.requestLayout();
													 
													 // The 500 ms delay lets the new layout settle before
													 // smileLayout's height is read and the list is
													 // scrolled.
													 uiHandler.postDelayed(new Runnable() {
														
														@Override
														public void run() {
															smileHeight=smileLayout.getHeight();
															((EditText)smileLayout.findViewById(R.id.edittext)).setFocusableInTouchMode(true);
															smileLayout.findViewById(R.id.edittext).requestFocus();

															AppLog.info("HotNewsActivity", "keyBoardHeight="+keyboardHeight+"键盘升起  smilell_H="+smileHeight);
										                     
															// Distance = tapped view y + input bar height +
															// tapped view height − screen height + topOffset;
															// for example, 1700 + 150 + 120 − 1920 + 0 scrolls
															// by 150.
															listView.smoothScrollBy(location[1]+smileHeight+replyViewHeight-((App)getApplication()).getScreenHeight()+topOffset,500);
														}
													}, 500);
										
												 }
											 }
										
										 }
										
										 else if( keyboardHeight!=0){ 
											 
											 // When the keyboard closes, the panel is hidden only
											 // if the last touch was not on the face button;
											 // keyboardHeight then returns to 0.
											 if((Integer)findViewById(R.id.bq).getTag()==2)
											 {
											     bottomSmileLayout.setVisibility(View.GONE); 
											
											 }
											 keyboardHeight = 0;
										 }
										 AppLog.info("HotNewsActivity","keyBoardHeight="+keyboardHeight);

										 // keyboardShown only tracks the shown and hidden changes,
										 // for logging.
										 if (keyboardHeight > 200 &&!keyboardShown)
										 {
											 keyboardShown = true;
										 }
										 else if((keyboardHeight == 0)&&keyboardShown)
										 {
											 AppLog.info("HotNewsActivity", "keyBoardHeight="+keyboardHeight+"键盘隐藏");
											 keyboardShown = false;
										 }
									 }
									 catch (Exception e) {
										 AppLog.info("HotNewsActivity", "页面布局树结构变化异常");
									}
									 }
								 }
					   });
		}
		else
		{
			// Before KitKat, the keyboard height is the drop in the layout's height (oldh − h),
			// and the panel uses it with no navigation bar offset.
			resizeLayout.setOnResizeListener(new ResizeLayout.SizeChangedListener() {
				
				@Override
				public void onSizeChanged2(int w, int h, int oldw, int oldh) {
					if(keyboardHeight!=oldh-h&&bottomSmileLayout.getVisibility()==View.GONE)
					{
							keyboardHeight=oldh-h;
							bottomSmileLayout.setVisibility(View.VISIBLE); 
							
							
							((RelativeLayout.LayoutParams)faceChooseLayout.getLayoutParams()).height = keyboardHeight; 
							faceChooseLayout.requestLayout();
							faceRelativeLayout.setParamsByKeyboardH(keyboardHeight);//设置键盘高度
							
							AppLog.info("HotNewsActivity", "w="+w+"  h="+h+"  oldw="+oldw+"  oldh="+oldh);
							
							uiHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// Same scroll formula as the KitKat path, without topOffset.
									listView.smoothScrollBy(location[1]+smileHeight+replyViewHeight-((App)getApplication()).getScreenHeight(),500);
								}
							}, 500);
					}
					 else { 
						 // Any other size change resets keyboardHeight to 0, and hides the panel
						 // first when a keyboard was recorded and the face button was not the last
						 // press.
						 if(keyboardHeight!=0)
						 {
							 if((Integer)findViewById(R.id.bq).getTag()==2)
							 {
								 bottomSmileLayout.setVisibility(View.GONE); 
						      }	 
						 }
						 keyboardHeight = 0; 
					
					}
					}
			});

		}
		
		listView.startRefresh();
		// The receiver is registered once here and unregistered in onDestroy.
		if(updateReceiver==null)
		{
			updateReceiver =new NewsUpdateReceiver();
			IntentFilter intentFilter =new IntentFilter();
			intentFilter.addAction("update_review");
			intentFilter.addAction("update_delete_myreview");
			intentFilter.addAction("remove_new_detail_state");
			registerReceiver(updateReceiver, intentFilter);
		}
	}
	
	/**
	 * Applies comment and post changes broadcast by this screen or others to the cached posts;
	 * each action works on the first post whose nid matches.
	 */
	private class NewsUpdateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("update_review".equals(intent.getAction()))
			{
				String news_id =intent.getExtras().getString("news_id");
                int comment_count = intent.getExtras().getInt("comment_count");
				AllNewsItem allNewsItem =null;
				for (AllNewsItem  item: newsList) {
                    if(item.nid.equals(news_id)){
                    	allNewsItem  =item;	
                    	
                    	break;
                    }
				}
				if(allNewsItem!=null)
				{
					final ReviewListItem value = intent.getExtras().getParcelable("newscomment");
					// Keeps the preview at three comments: with [c3, c2, c1] and a new c4 the
					// result is [c4, c3, c2]; shorter lists just get c4 at the front.
					if(allNewsItem.rlist.size()==3)
					{
						allNewsItem.rlist.remove(allNewsItem.rlist.size()-1);
						allNewsItem.rlist.add(0, value);
					}
					else
					{
					allNewsItem.rlist.add(0, value);
					}
					// The count comes from the broadcast rather than from the list length, since
					// the preview holds at most a few comments.
					allNewsItem.comment_count  =comment_count;
					
					adapter.setNewsItems(newsList);
				}
			}
		 if("update_delete_myreview".equals(intent.getAction()))
		  {
				AllNewsItem allNewsItem =null;
			  String news_id =intent.getExtras().getString("news_id");
				for (AllNewsItem  item: newsList) {
	                if(item.nid.equals(news_id)){
	                	allNewsItem  =item;
	                	break;
	                }
					}
					if(allNewsItem!=null)
					{
						String comment_id = intent.getExtras().getString("comment_id");
						// The count drops by one even when the deleted comment is not in the
						// cached preview.
						allNewsItem.comment_count --;
						// Only the first comment with the matching id is removed.
						for (int i = 0; i < allNewsItem.rlist.size(); i++) {
							if(allNewsItem.rlist.get(i).id.equals(comment_id))
							{
								allNewsItem.rlist.remove(i);
								break;
							}
						}
						
						adapter.setNewsItems(newsList);
					}
				
		  }
		 if("remove_new_detail_state".equals(intent.getAction()))
		  {
	
				AllNewsItem allNewsItem =null;
				String news_id =intent.getExtras().getString("news_id");
				for (AllNewsItem  item: newsList) {
		                if(item.nid.equals(news_id)){
		                	allNewsItem  =item;	
		                	break;
		                }
				}
				
				if(allNewsItem!=null)
				{
					int type = intent.getExtras().getInt("delcode");
								
					// Only delcode 1 removes the post from the list; other codes leave it.
					if(type==1)
					{
						
						newsList.remove(allNewsItem);
						adapter.setNewsItems(newsList);
					}
				
				}
		  }
		}
	}
	
	/**
	 * Saves the input text as the draft of the current reply target under the key news id + user
	 * id, or removes that draft when the text is empty. With no target on the send button, nothing
	 * is stored.
	 */
	private void updateSendState(){
		String draft =commentEdit.getText().toString();
		
		String nid = null;
		String uid = null;
		Object tag = findViewById(R.id.send).getTag(); 
		if(tag instanceof AllNewsItem){
		nid = ((AllNewsItem) tag).nid;
		uid = ((AllNewsItem) tag).user_id;
		}else if(tag instanceof ReviewListItem){
		nid = ((ReviewListItem) tag).news_id;
		uid = ((ReviewListItem) tag).from_userid;
		}
		if(nid != null && uid != null){
			if(draft.length()>0){
				((App)getApplication()).saveDraft(nid+uid, draft);
			}else{
				((App)getApplication()).removeDraft(nid+uid);
			}
		}
	}
	
	/**
	 * Only unregisters the activity; the broadcast receiver is released in onDestroy.
	 */
	@Override
	protected void releaseResources() {
	unregisterActivity(this);
	}

	/**
	 * After 200 ms, resets paging to page 1 with more pages assumed and reloads, unless a load is
	 * already running.
	 */
	@Override
	public void onRefresh2() {
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!pagination.isIsloading()){
					pagination.setIsloading(true);
					pagination.setHasmore(true);
					pagination.setCurrentpage(1);
				loadHotNews(pagination);
				}
			}
		}, 200);
		
	}

	/**
	 * After 200 ms, asks for the next page when more remain. When none remain, it only clears the
	 * loading flag and updates the footer, with no request.
	 */
	@Override
	public void onLoadMore() {
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!pagination.isIsloading()){
					pagination.setIsloading(true);
					if(!pagination.isHasmore()){
						
	            		listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);

						pagination.setIsloading(false);
						updateFooter(0);
					}else{
						pagination.setCurrentpage(pagination.getCurrentpage()+1);
							loadHotNews(pagination);
					}
				}
				}
		}, 200);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.send:
			// Send only acts while the input panel is visible.
			if(bottomSmileLayout.getVisibility()==View.VISIBLE)
			{
				String comment =((EditText) findViewById(R.id.edittext)).getText().toString().trim();
				AppLog.info("AllNewsActivity", "comment="+comment);
	        	Object tag =v.getTag();
	        	// The trimmed text must not be empty and must not be exactly "0"; otherwise a
	        	// toast asks for content.
	        	if(comment.length()>0&&!comment.equals("0"))
				  {
	        		CommonUtils2.hideSoftInputView(this, commentEdit);
					bottomSmileLayout.setVisibility(View.GONE);
	        		if(tag instanceof AllNewsItem)
					{
	        			AllNewsItem allnews =(AllNewsItem) tag;
	        			sendComment(allnews.nid, allnews.user_id, comment,allnews.comment_count,allnews.circle_id);
					}
					else if(tag instanceof ReviewListItem)
					{
						ReviewListItem rlistitem =(ReviewListItem) tag;
						// Comment replies take the post's count from the send button's parent,
						// which reviewClickListener tagged.
						int comment_count = (Integer) ((View)v.getParent()).getTag();
	        			sendComment(rlistitem.news_id, rlistitem.from_userid, comment,comment_count,rlistitem.circle_id);
					}
				  }
				  else
				  {
						ToastUtils.showTextToast(this, getString(R.string.input_newsreview_content), Toast.LENGTH_SHORT);  
				  }
				
				
				((EditText) findViewById(R.id.edittext)).setText("");
				
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * On each touch release outside the face button, the input and the face layout, the panel is
	 * hidden. The bq tag is then set to 2 before dispatch, so a tap on the face button leaves it
	 * at 1 through showOrHideFaceUI.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_UP)
        {
		    View v = findViewById(R.id.bq);
			if(!ImageViewUtils.isTouchInView(v, ev)&&!ImageViewUtils.isTouchInView(commentEdit, ev)&&!ImageViewUtils.isTouchInView(faceRelativeLayout, ev))	
			{
				bottomSmileLayout.setVisibility(View.GONE);
			}
			
			v.setTag(2);		      
        }
		return super.dispatchTouchEvent(ev);
	}
	 /**
	  * Replaces the input with the stored draft for the key, or with an empty string when none is
	  * stored. Callers set the send button's tag first, so the TextWatcher re-saves the text under
	  * that same key.
	  */
	 public void restoreDraft(String key){
	    	String draft = ((App)getApplication()).getDraftPrefs().getString(key, "");
			commentEdit.getText().clear();
			commentEdit.getText().insert(0, TextFormatter.getInstance().formatText(this,draft, 3));
		}
	 /**
	  * Back first closes the input panel and brings the write-news button back, then closes the
	  * delete dialog, and only then leaves the screen.
	  */
	 @Override
			public void onBackPressed() {
				if(bottomSmileLayout.getVisibility()==View.VISIBLE){
					bottomSmileLayout.setVisibility(View.GONE);
					setWriteNewsVisibility(View.VISIBLE);
				}else if(reviewDialog.isShowing()){
					reviewDialog.dismiss();
				}else{
					super.onBackPressed();
				}
			}
	 /**
	  * What 1111 does: shows a request error toast and clears the loading state so paging can
	  * resume. 1113 hides the tips view and 1112 toggles it. Being a field initializer, this
	  * handler exists before onCreate passes it to tipsView.
	  */
	 private Handler uiHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 1111:
						ToastUtils.showToast(HotNewsActivity.this, R.string.requrlexception, Toast.LENGTH_SHORT);
						if(pagination!=null){
	        				pagination.setIsloading(false);
		        			updateFooter(0);
	        			}
						break;
					
					case 1113:
						tipsView.hide();
						
						break;
					case 1112:
						tipsView.toggle();
						
						break;
					}
					super.handleMessage(msg);
				}
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.hot_or_cirnotices_news);
		initViews();
		hideActionButton();
	}
	@Override
	protected void onDestroy() {
		tipsView.hide();
		unregisterReceiver(updateReceiver);
		// Saves the draft one last time for the current target before the activity is destroyed.
		updateSendState();
		super.onDestroy();	
	}
	
	
	
	/**
	 * Marks the face button as the last press with tag 1, which the keyboard listeners check. It
	 * shows the panel while a keyboard height is recorded, otherwise hides it, and then hides the
	 * soft input.
	 */
	public void showOrHideFaceUI(View v){
			
			v.setTag(1);

			if(keyboardHeight!=0)
			{
				bottomSmileLayout.setVisibility(View.VISIBLE);
				hideActionButton();
			}
			else 
			{
				bottomSmileLayout.setVisibility(View.GONE);
				hideActionButtonAlt();
			}
			CommonUtils2.hideSoftInput(this, v);
	
	}
	@Override
	public void onStart() {
		super.onStart();	
	}
}
