/*
 * Sends friend requests, circle invites, reply notices and circle notices as IQ packets through
 * the SessionEngine singleton. Each method builds its packet inside a Runnable handed to
 * Threads.startup, so the caller returns before anything is sent. Sender and target ids are raw
 * user ids with "@session001" appended, and the last IQFactory argument is the current time in
 * milliseconds as a string.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.widget.Toast;

import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.net.OnIQListener;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.utils.Threads;
import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.UserInfo;

public class IqSender {
	private  String  sessionTarget ;

	public String getSessionTarget() {
		return sessionTarget;
	}
	public void sendAddFriendRequest(Activity activity, final String targetUserid, final String requestText, final String nickname, final String photourl){
		
		// The toast below is shown as soon as the task is handed off, regardless of whether the
		// send later succeeds.
		Threads.startup(new Runnable() {
			
			@Override
			public void run() {
				SessionEngine engine=SessionEngine.getInstance();
				
				// A target id "42" is addressed as "42@session001"; the sender id is read from
				// UserInfo when the task runs, not when this method was called.
				String targetuserid = targetUserid+"@session001";

				IQ iq = IQFactory.AddFriend(UserInfo.getInstance().user_id+"@session001",
						targetuserid, nickname, photourl, requestText,
						System.currentTimeMillis()+"");				
				
				
				engine.send(iq.getId(), iq, new OnIQListener() {
					
					@Override
					public void onIQ(IQ iq) {
					}
				});				
			}
		});	
		ToastUtils.showToast(activity, R.string.apply_has_sent, Toast.LENGTH_SHORT);
	}
	
	public void sendCircleInvite(Activity activity,final String targetUserid,final String caption,final String circlename ,final String nickname, final String photourl){
		Threads.startup(new Runnable() {
			
			@Override
			public void run() {
				SessionEngine engine=SessionEngine.getInstance();	
				
				String targetuserid = targetUserid+"@session001";

				IQ iq = IQFactory.InviteUserAddCirlce(UserInfo.getInstance().user_id+"@session001",
						targetuserid, nickname, photourl, caption,circlename, System.currentTimeMillis()+"");			
				
				
				engine.send(iq.getId(), iq, new OnIQListener() {
					
					@Override
					public void onIQ(IQ iq) {
					}

					

				});				
			}
		});
		// As with the friend request, this toast does not wait for the send and reports nothing
		// about its outcome.
		ToastUtils.showTextToast(activity, activity.getResources().getString(R.string.invite_suss), Toast.LENGTH_SHORT);
	
	}
	
	public void setSessionTarget(String sessionTarget) {
		this.sessionTarget = sessionTarget;
	}
	public void sendDynamicReply(final String reuser_id,final String replyid ,final String nickname,final String detailid,final String content,final String reply_time , final String timestamp){
		Threads.startup(new Runnable() {
			
			@Override
			public void run() {
				SessionEngine engine=SessionEngine.getInstance();	
				
				String targetuserid = reuser_id+"@session001";

				// timestamp is already a String, so String.valueOf passes it through unchanged but
				// turns a null into the text "null".
				IQ iq = IQFactory.DynmReply(UserInfo.getInstance().user_id+"@session001",
						targetuserid,detailid, nickname, replyid,content,reply_time, String.valueOf(timestamp), System.currentTimeMillis()+"");		
				
				
				engine.send(iq.getId(), iq, new OnIQListener() {
					
					@Override
					public void onIQ(IQ iq) {
					}

					

				});				
			}
		});
	
	}
	public void sendCircleNotice(final ArrayList<String> useridList,final String authorid,final String circle_caption,final String cirname,final String nickname,final String imgurl,final int teztid){
		Threads.startup(new Runnable() {
			@Override
			public void run() {
				SessionEngine engine=SessionEngine.getInstance();	
				String  self_id = UserInfo.getInstance().user_id+"@session001";
				
				
				// One IQ is built and sent per listed user, in list order, each with a fresh
				// timestamp; an empty list sends nothing. The list is read on the background
				// thread, so the caller should not change it after this call.
				for(int i = 0; i<useridList.size();++i){
					String targetuserid = useridList.get(i)+"@session001";

					IQ iq = IQFactory.CircleNotice(self_id,
							targetuserid,cirname, nickname, authorid,circle_caption,imgurl, String.valueOf(teztid), System.currentTimeMillis()+"");			
						
						
						engine.send(iq.getId(), iq, new OnIQListener() {
							
							@Override
							public void onIQ(IQ iq) {
							}

							

						});		
				}
			}
		});
		
	}
	
	

}
