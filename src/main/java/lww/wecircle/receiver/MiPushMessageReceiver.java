/*
 * Handles Xiaomi push callbacks for the app. Each callback records the message's topic or alias,
 * and command results record the registration id, alias, account, topic or accept time. An
 * arriving notification is parsed as JSON: message_type 99 is a login-token check, and any other
 * type triggers fetchMessages. fetchMessages downloads the pending notices, builds NoticePush
 * objects and hands them to dispatchNotices. dispatchNotices routes each notice by numeric type to
 * Deal* methods, which save rows through DatabaseManager, bump unread counters on the UserInfo
 * singleton and send broadcasts. A clicked notification opens an activity by type, and messages
 * are fetched only when HYHHMainActivity is not on BaseActivity.activityStack.
 */
package lww.wecircle.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torvenex.nearby.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.ChatRecordsActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.MyFCMembersActivity;
import lww.wecircle.activity.PMessageCenterActivity;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.Cir_RQmsg;
import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.NoticePush;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.BackgroundCleaner;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Registration id; it is set from the first command argument when a register command succeeds.
	 */
	@SuppressWarnings("unused")
	private String mRegId;
	/**
	 * Last topic seen, either from an incoming message or from a successful subscribe or
	 * unsubscribe result.
	 */
	private String mTopic;
	/**
	 * Last alias seen, either from an incoming message that has no topic or from a set-alias or
	 * unset-alias result.
	 */
	private String mAlias;
	/**
	 * Account set by a successful set-account or unset-account result.
	 */
	private String mAccount;
	/**
	 * Start of the accept-time window; paired with mEndTime from the same command result.
	 */
	private String mStartTime;
	private String mEndTime;
	private final String TAG = getClass().getSimpleName();
	//收到透传消息时调用
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		AppLog.info("MiPushMessageReceiver", "onReceivePassThroughMessage is called. " + message.toString());
		// The topic takes precedence over the alias, so only one of mTopic and mAlias is updated
		// per message.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	//点击消息弹出提示之后调用
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		AppLog.info("MiPushMessageReceiver", "onNotificationMessageClicked is called. " + message.toString());
		// 获取并解析广播消息 
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		AppLog.debug(TAG, "[MyReceiver] 用户点击打开了");
		// The click is routed to an activity before any fetch, so the screen opens even if the
		// fetch fails.
		dealClick(context, message);
		// 主界面不存在时拉取消息
		if(!isMainLive()){
			fetchMessages(context, message);
		}
	}
	
	//收到消息时调用
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		AppLog.info("MiPushMessageReceiver", "onNotificationMessageArrived is called. " + message.toString());
		// 获取并解析广播消息 
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		
		// 处理我们的消息，拉取数据
		try {
			// The content must be a JSON object whose message_type holds an integer as a string; a
			// JSONException here only prints a stack trace.
			JSONObject json = new JSONObject(message.getContent());
			String type = json.getString("message_type");
			int typeCode = Integer.parseInt(type);
			
			// Type 99 carries no notice data and only checks the login token, so no fetch happens
			// for it.
			if(typeCode == 99){
				String token = json.getString("token");
				
				AppLog.info("MyReceiver", "token message received");
				
				// The broadcast and toast happen only when the pushed token passes the contains
				// check against the locally stored token.
				if (UserInfo.getInstance().local_token.contains(token)) {
					Intent i = new Intent();
					i.setAction("token_overtime");
					context.sendBroadcast(i);

					ToastUtils.showToast(context, R.string.youraccounthasloginonotherdevice, Toast.LENGTH_LONG);
				}
			} else {
				// Every other type triggers a fetch of the pending notices.
				fetchMessages(context, message);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//收到注册结果时调用
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		AppLog.info("MiPushMessageReceiver", "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The first command argument, or null when the argument list is null or empty.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String log;
		if ("register".equals(command)) {
			// A result code of 0 means success; any other code logs a failure string.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else {
			// Commands other than register are only logged with the reason.
			log = message.getReason();
		}
		AppLog.info("MiPushMessageReceiver", "onReceiveRegisterResult=" + log);
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		AppLog.info("MiPushMessageReceiver", "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		// The second argument is read only by accept-time, where it is the end time; with fewer
		// than two arguments it is null.
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log;
		
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = context.getString(R.string.set_alias_success, mAlias);
			} else {
				log = context.getString(R.string.set_alias_fail, message.getReason());
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = context.getString(R.string.unset_alias_success, mAlias);
			} else {
				log = context.getString(R.string.unset_alias_fail, message.getReason());
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = context.getString(R.string.set_account_success, mAccount);
			} else {
				log = context.getString(R.string.set_account_fail, message.getReason());
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = context.getString(R.string.unset_account_success, mAccount);
			} else {
				log = context.getString(R.string.unset_account_fail, message.getReason());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = context.getString(R.string.subscribe_topic_success, mTopic);
			} else {
				log = context.getString(R.string.subscribe_topic_fail, message.getReason());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = context.getString(R.string.unsubscribe_topic_success, mTopic);
			} else {
				log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
			} else {
				log = context.getString(R.string.set_accept_time_fail, message.getReason());
			}
		} else {
			// Unrecognised commands log only the message's reason.
			log = message.getReason();
		}
		AppLog.info("MiPushMessageReceiver", "onCommandResult=" + log);
	}
	
	
	//拉取推送消息内容
	private void fetchMessages(final Context mContext, MiPushMessage message){	
		try {
			String url = App.BASE_URL + "/Hyhh/UserCenter/GetMyMessage";	
			
			// The request is sent with an empty parameter list.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();				
			
			new HttpRequester(mContext, params, true, true, new ObjectIntCallback() {

				@Override
				public void onItemEvent(Object status, int result) {
					// A null status means there is no response body, and nothing is parsed or
					// dispatched.
					if (status != null) {
						try {
							String jsonString = (String) status;	
							AppLog.debug(TAG, jsonString);
							JSONObject json = new JSONObject(jsonString);
							String code = json.getString(("code"));
							
							// Only code "0" is processed; any other code is dropped without
							// logging.
							if (code.equals("0")) {
								String data = json.getString("data");
								JSONArray jsonArray = new JSONArray(data);
								
								ArrayList<NoticePush> notices = new ArrayList<NoticePush>();								
								for(int i=0; i<jsonArray.length(); i++){
									NoticePush notice = new NoticePush();
									
									// The keys type, user_id, nick_name, time and message are
									// required: a missing key throws a JSONException, which is
									// caught below and discards the whole batch, including notices
									// already parsed.
									notice.type = jsonArray.getJSONObject(i).getString("type");
									notice.user_id = jsonArray.getJSONObject(i).getString("user_id");
									notice.nick_name = jsonArray.getJSONObject(i).getString("nick_name");
									// Optional keys default to an empty string, so later code can
									// call equals on them without a null check.
									notice.avatar = jsonArray.getJSONObject(i).has("avatar") ? jsonArray.getJSONObject(i).getString("avatar") : "";
									notice.dtime = jsonArray.getJSONObject(i).getString("time");
									notice.message = jsonArray.getJSONObject(i).getString("message");	
									notice.circle_id = jsonArray.getJSONObject(i).has("circle_id") ? jsonArray.getJSONObject(i).getString("circle_id") : "";
									notice.circle_name = jsonArray.getJSONObject(i).has("circle_name") ? jsonArray.getJSONObject(i).getString("circle_name") : "";					
									// The result is discarded; the parse makes a non-numeric type
									// throw here, which aborts the batch before dispatchNotices
									// parses the type again.
									Integer.parseInt(notice.type);
			
									notice.circle_pic = jsonArray.getJSONObject(i).has("circle_pic") ? jsonArray.getJSONObject(i).getString("circle_pic") : "";
									notice.news_id = jsonArray.getJSONObject(i).has("news_id") ? jsonArray.getJSONObject(i).getString("news_id") : "";
									// The server keys content_short and new_pic map to
									// news_content and news_img.
									notice.news_content = jsonArray.getJSONObject(i).has("content_short") ? jsonArray.getJSONObject(i).getString("content_short") : "";
									notice.news_img = jsonArray.getJSONObject(i).has("new_pic") ? jsonArray.getJSONObject(i).getString("new_pic") : "";
									
									notice.import_circle_id = jsonArray.getJSONObject(i).has("import_circle_id") ? jsonArray.getJSONObject(i).getString("import_circle_id") : "";
									notice.import_circle_name = jsonArray.getJSONObject(i).has("import_circle_name") ? jsonArray.getJSONObject(i).getString("import_circle_name") : "";
									
									notices.add(notice);
								}
								
								// dispatchNotices runs only for a non-empty list, but
								// BackgroundCleaner.clean runs for every successful response, even
								// one with zero notices.
								if (notices.size() > 0)
									dispatchNotices(mContext, notices);
									
								BackgroundCleaner.clean(mContext);

							}
						} catch (Exception e) {
							// This also catches exceptions thrown inside dispatchNotices, for
							// example a non-numeric time for a reply notice; in that case
							// BackgroundCleaner.clean is skipped.
							e.printStackTrace();
						}
					}
				}
			}, new IntArrayCallback() {

				// The index callback is empty; only the object callback handles the response.
				@Override
				public void onIndices(int... indices) {
				}
			}).request(url);
		} catch (Exception e) {
			// This catches failures while building or starting the request; the callback's own
			// errors are caught inside it.
			e.printStackTrace();
		}
	}	
	
	//处理推送消息
	private void dispatchNotices(Context mContext, ArrayList<NoticePush> notices){

		// Each check below is independent, so one notice can go to several handlers. For example,
		// type 13 goes to DealFriendApply and is also saved as a friend, and type 27 is saved as a
		// circle notice, as a group message and is broadcast as relevance_circle.
		for(int i=0; i<notices.size(); i++){
			NoticePush notice = notices.get(i);
			
			// The type has already been shown to parse by the check in fetchMessages.
			int type = Integer.parseInt(notice.type);			
			
			//-------------------------------好友申请----------------------------
			if (type == 1 || type == 13)
				DealFriendApply(mContext, notice);			
			
			// 邀请保存数据库 
			if (type == 2) 
				DealCircleInvite(mContext, notice);

			//动态评论、点赞
			if (type == 14 
					|| type == 4	
					|| type == 11 
					|| type == 31
					|| type == 32)
				DealDymnReply(mContext, notice);
				
			
            // ------------------申请通知---------------------
			if ((type > 4 && type < 13)
					|| type == 22){
				// Type 11 falls inside the range 5..12 but is handled as a dynamic reply above, so
				// it is excluded here.
				if(type != 11)
					DealCircleMemberApply(notice);
			}
			
			//---------------------其他通知----------------------------------
			if(type == 16
					|| type == 18
					|| type == 19
					|| type == 20
					|| type == 21
					|| type == 33) 
			{
				DealCircleMemberApply(notice);
			}
			
			//------------------------同意添加新好友------------------------
			if (type == 13) {
				//同意好友添加后，将好友保存至好友列表
				Intent mIntent = new Intent();    
				// The new friend row is owned by the current user's id and takes the sender's
				// avatar, nickname and id from the notice.
				FrienddataItem mFrienddataItem=new FrienddataItem(new mObject(UserInfo.getInstance().user_id),
						notice.avatar, notice.nick_name, "", notice.user_id, "", CommonUtils2.decodeText(mContext, notice.nick_name)
						,0,2); 
				DatabaseManager.getInstance().saveFriend(mFrienddataItem);
				mIntent.setAction("action.add.friend");
				// The broadcast is sent even if saveFriend does not report success.
				mContext.sendBroadcast(mIntent);
			}
			
			// ----------------------------圈子相关通知---------------------------
			if (type == 15 
					||type == 17 
					||(type >= 23 && type <= 30)
					||type == 34
					||type == 35
					)
			{
				DealCircleMemberApply(notice);	
				if(type == 15
						|| type == 17
						|| type == 27){
					// The saved group message text comes from a string resource chosen by type,
					// not from the server's message.
					String content = "";
					if(type == 15)
						content = mContext.getResources().getString(R.string.rqaddtomycir);
					else if(type == 17)
						content = mContext.getResources().getString(R.string.rqexittomycir);
					else if(type == 27)
						content = mContext.getResources().getString(R.string.apply_relative);
					
					// The import circle id is passed along so the group message can refer to the
					// related circle.
					Cir_RQmsg item = new Cir_RQmsg( notice.circle_id,
							notice.circle_pic, notice.circle_name,
							content, type ,	notice.import_circle_id);
					DatabaseManager.getInstance().saveCirGroupMsg(item);		
				}
			}
			
			if(type == 27 
					|| type == 28 
					|| type == 29)
			{
				String sImportCircleId = notice == null ? "" : notice.import_circle_id;
				
				// Listeners receive the notice type and the import circle id under the extra name
				// "circle_id", not the notice's own circle id.
				Intent intent = new Intent("relevance_circle");
				intent.putExtra("type", type);
				intent.putExtra("circle_id", sImportCircleId);
				mContext.sendBroadcast(intent);
			}
		}		
	}
	
	// ------------------------有人添加我为好友----------------------------
	private void DealFriendApply(Context mContext, NoticePush mNoticePush){
		
		// The friend-apply record keeps the server message and circle fields; both extra string
		// slots are empty.
		SysMsgData mSysMsgData = new SysMsgData(Integer.parseInt(mNoticePush.type),
				mNoticePush.dtime, mNoticePush.avatar, 
				mNoticePush.user_id, mNoticePush.nick_name, "","", mNoticePush.message ,
				mNoticePush.circle_id, mNoticePush.circle_name);

		// Counters and the broadcast change only when saveFriendAddApply returns true.
		if (DatabaseManager.getInstance().saveFriendAddApply(mSysMsgData)) {
			UserInfo.getInstance().un_read_apply_num++;
			UserInfo.getInstance().un_read_remai_num++;
			// Only un_read_apply_num is written to preferences; un_read_remai_num is kept in
			// memory only.
			SharedPreferences.Editor editor = mContext.getSharedPreferences("lww.wecircle.default",
					Context.MODE_PRIVATE).edit();
			editor.putInt("un_read_apply_num", UserInfo.getInstance().un_read_apply_num);
			// commit writes synchronously, so the stored count is current before the broadcast is
			// sent.
			editor.commit();
			Intent intent = new Intent();
			intent.setAction("cn.wec.add");
			mContext.sendBroadcast(intent);
		}
		
	}
	
	// ------------------------邀请---------------------
	private void DealCircleInvite(Context mContext, NoticePush mNoticePush){
		
		String circle_id = mNoticePush.circle_id;
		String circle_name = mNoticePush.circle_name;
		String user_id = mNoticePush.user_id;
		String nick_name = mNoticePush.nick_name;
		String avatar = mNoticePush.avatar;
		String dtime = mNoticePush.dtime;

		// The invite record is built from circle and sender fields only; the notice's message text
		// is not stored.
		SysMsgData mSysMsgData = new SysMsgData(
				Integer.parseInt(mNoticePush.type), dtime, avatar, user_id, nick_name,
				circle_id, circle_name, 0);
		
		// The invite counter and the broadcast change only when the save reports success.
		if(DatabaseManager.getInstance().saveCircleMemberInvite(mSysMsgData)){
			UserInfo.getInstance().un_read_circleinvite_num++;
			Intent intent = new Intent();
			intent.setAction("cn.wec.circle.invite");
			mContext.sendBroadcast(intent);
		}
	}
		
	// ------------------所有的申请---------------------
	private void DealCircleMemberApply(NoticePush mNoticePush){

		// Unlike the other handlers, this one takes no Context, so it changes no counters and
		// sends no broadcast; it only stores the notice.
		SysMsgData mSysMsgData = new SysMsgData();		
		
		String user_id = mNoticePush.user_id;
		String circle_id = mNoticePush.circle_id;
		String circle_name = mNoticePush.circle_name;
		String nick_name = mNoticePush.nick_name;
		String avatar = mNoticePush.avatar;
		String message = mNoticePush.message;
		String type = mNoticePush.type;
		String dtime = mNoticePush.dtime;
		
		mSysMsgData.user_id = user_id;
		mSysMsgData.news_id = mNoticePush.news_id;
		mSysMsgData.message = message;
		mSysMsgData.nick_name = nick_name;
		mSysMsgData.circle_id = circle_id;
		mSysMsgData.user_avater = avatar;
		mSysMsgData.type = Integer.parseInt(type);
		mSysMsgData.add_time = dtime;
		mSysMsgData.circle_name = circle_name;
		// Every stored circle notice starts with isAgreed set to 2.
		mSysMsgData.isAgreed = 2;
		mSysMsgData.news_pic = mNoticePush.news_img;
		mSysMsgData.news_text = mNoticePush.news_content;
		
		mSysMsgData.import_circle_id = mNoticePush.import_circle_id;
		mSysMsgData.import_circle_name = mNoticePush.import_circle_name;
		
        // The save result is ignored; the if has an empty body.
        if (DatabaseManager.getInstance().saveCircleNotice(mSysMsgData)) {
		}
	}
	
	// ------------------动态评论回复---------------------
	private void DealDymnReply(Context mContext, NoticePush mNoticePush){
		String dynm_id = mNoticePush.news_id;
		String mDealDymnReplyavatar =  mNoticePush.avatar;
		String mDealDymnReplyNickname =  mNoticePush.nick_name;
		String msg =  mNoticePush.message;
		int type = Integer.parseInt(mNoticePush.type);
		
		// Type 31 replaces the server message with a fixed string resource; every other type keeps
		// the server text.
		switch (type) {
		case 31:	
			 msg = mContext.getResources().getString(R.string.zan_your_news);		
			break;
		}
		
		String dynmText =  mNoticePush.news_content;
		String dynmImg =  mNoticePush.news_img ;
		String dtime =  mNoticePush.dtime;
		String user_id = mNoticePush.user_id;
		
		DynmReply mDynamicReply = new DynmReply();		
		mDynamicReply.type = Integer.parseInt(mNoticePush.type);
		mDynamicReply.circle_id = mNoticePush.circle_id;
		mDynamicReply.circle_name = mNoticePush.circle_name;
		
		mDynamicReply.friend_id = user_id;
		mDynamicReply.reply_id = "";
		mDynamicReply.nickname = mDealDymnReplyNickname;
		mDynamicReply.avatar = mDealDymnReplyavatar;
		mDynamicReply.msg = msg;
		mDynamicReply.news_id = dynm_id;
		// An image takes precedence: when news_img is non-empty, the text is blanked, and
		// otherwise only the text is kept. news_img is never null here, because fetchMessages
		// defaults it to an empty string.
		if(dynmImg.equals("")){
			mDynamicReply.dynmimg = "";
			mDynamicReply.dynmtext = dynmText;
		} else {
			mDynamicReply.dynmimg = dynmImg;
			mDynamicReply.dynmtext = "";
		}
		// The time must be a decimal long, for example "1500000000"; anything else throws
		// NumberFormatException, which ends dispatch for the rest of the batch.
		mDynamicReply.dtime = Long.parseLong(dtime);
		
		// The unread reply count and the broadcast change only when saveDynmReply returns true.
		if (DatabaseManager.getInstance().saveDynmReply(mDynamicReply)) {
			UserInfo.getInstance().un_read_dynmreply_num++;
			Intent intent = new Intent();
			intent.setAction("cn.web.dynm.reply");
			mContext.sendBroadcast(intent);
		}
	}
	
	//推送点击事件处理
	private void dealClick(Context mContext, MiPushMessage message) {
		Intent intent = new Intent();
		
		String content = message.getContent();
		try {
			JSONObject json = new JSONObject(content);
			String type = json.getString("message_type");
			int typeCode = Integer.parseInt(type);
			Intent intent2;
			// Type 99 opens no activity but still clears notifications.
			if(typeCode != 99){
				// Type 3 opens chat records, and type 13 opens the member list. Types 11, 4 and 32
				// open the message center in model 2, and every other type, including 15 and 17,
				// opens it in model 1.
				if (typeCode == 3) {
					intent2 = new Intent(mContext, ChatRecordsActivity.class).putExtra("buttomtitleHeight", 0);
				} else if(typeCode == 13){
					intent2 = new Intent(mContext, MyFCMembersActivity.class);
				} else{
				if(typeCode == 15 || typeCode == 17){
					intent2 = new Intent(mContext, PMessageCenterActivity.class).putExtra("model", 1);
				} else if(typeCode == 11 || typeCode == 4 || typeCode == 32){
					intent2 = new Intent(mContext, PMessageCenterActivity.class).putExtra("model", 2);
				} else{
					intent2 = new Intent(mContext, PMessageCenterActivity.class).putExtra("model", 1);
				}
				}
				// A receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
				// to start an activity from it.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent2);
			}
			
			// Notifications are cleared through JPushInterface, not through the Xiaomi SDK.
			JPushInterface.clearAllNotifications(mContext);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private static String getSimpleDate() {
		// The pattern uses hh, which is 12-hour with no AM/PM marker, so 14:05:09 on 3 March
		// formats as "03-03 02:05:09".
		SimpleDateFormat dateFormat = new SimpleDateFormat ("MM-dd hh:mm:ss");//24小时制 HH ，12小时制hh
		return dateFormat.format(new Date());
	}
	
	/**
	 * mainActivity是否存在
	 */
	private boolean isMainLive(){
	    // The app keeps its own activity stack; a HYHHMainActivity anywhere in it counts as alive.
	    for (Activity activity : BaseActivity.activityStack) {  
	        if (activity instanceof HYHHMainActivity) { 
	            return true;  
	        }  
	    }
	    return false;
	}

	public static boolean isRunning(Context context, String name) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Process names must match exactly; the first match returns true.
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : am.getRunningAppProcesses()) {
			if (runningAppProcessInfo.processName.equals(name)) {
				return true;
			}
		}
		return false;
	}
	
}
