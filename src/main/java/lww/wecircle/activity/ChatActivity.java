/*
 * Runs a one-to-one chat screen. It loads stored messages page by page from the local database and
 * renders each one as an inflated left or right row in a scrolling layout. It sends text, voice,
 * photo and video through SessionEngine. Incoming messages and send receipts arrive as broadcasts,
 * and MessageReceiver routes them either to addChatView or to uiHandler. uiHandler also drives
 * send-status spinners, recording volume icons and the recording stop. chatList, imagePaths and
 * the children of chatBodyLayout are kept in matching top-to-bottom order, and startChat can
 * switch the conversation in place.
 */
package lww.wecircle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.net.AttachUtils;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.circe.utils.ApplicationUtils;
import com.lorlalia.circe.utils.AudioUtils;
import com.lorlalia.circe.utils.VideoPlayer;
import com.lorlalia.utils.StringUtils;
import com.lorlalia.utils.Threads;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvenex.nearby.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.App.App;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.SingleChat;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.dialog.ConnectionMonitor;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.AudioRecorder;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.DirectoryUtils;
import lww.wecircle.utils.FileUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.MyButton;
import lww.wecircle.view.MyEditText;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity acts as its own click listener for popup menu items, title buttons and send
 * controls, and as the pull listener that loads older history.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
									OnRefreshListener2<ScrollView>{
	private final static int REQUEST_CHAT_CODE = 20002;	

	/**
	 * A new recorder is made on each accepted press in startRecording; the delayed stop step in
	 * stopRecording reads this field together with audioPath.
	 */
	private AudioRecorder voiceRecorder;
	private String myNickName;
	private String myAvatar;	
	private String friendId;
	private String friendAvatar;
	private String friendNickName;
	private String circleId;
	private String circleName;
	
	/**
	 * Used as a timestamp, but startRecording and stopRecording first overwrite it with the time
	 * elapsed since that stamp and compare against that before stamping again.
	 */
	private long lastRecordTime;
	private Timer recordTimer;
	private TimerTask recordTimerTask;
	private Dialog photoDialog;
	private Handler mainHandler;
	/**
	 * Last keyboard height measured by the global layout listener; any measurement of 100 px or
	 * less is stored as 0.
	 */
	private int keyboardHeight;
	/**
	 * Chats in top-to-bottom display order; addChatView and deleteChat change this list and
	 * chatBodyLayout together, so an entry's index matches its row's child index.
	 */
	private List<SingleChat> chatList;
	private TextView circleTipView;
	/**
	 * Path of the recording in progress; the delayed stop step sets it back to null once it has
	 * run.
	 */
	String audioPath;
	private MediaPlayer mediaPlayer;
	private VideoView videoView;
	private AnimationDrawable audioAnimation;
	private PopupWindow msgMenuPopup;
	private PopupWindow sendFailPopup;
	private int state = 0;
	private String mySession = "";
	private String friendSession = "";
	PullToRefreshScrollView refreshScroll;
	LinearLayout chatBodyLayout;
	ScrollView chatScroll;
	private String remarkName;
	Button voiceButton;
	ImageView voiceTipIcon;
	ResizeLayout resizeLayout;
	private View faceLayout;
	private MessageReceiver messageReceiver; 
	/**
	 * History loads ask the database for pageIndex * pageSize rows and keep only those not already
	 * shown, so this grows by one per pull.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean hasMore = true;
	private MyEditText inputEditText;
	private EditText messageEdit;
	private MyButton sendButton;
	/**
	 * Urls of image messages in the same order as their rows; the whole list goes to the
	 * large-image viewer together with the tapped index.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Read from the "can_chat" extra with default 1; value 2 blocks typing, voice and attachments
	 * behind a notice dialog.
	 */
	private int canChatMode;
	
	/**
	 * Cleared when the finger drags off the voice button; a recording released in that state is
	 * discarded instead of sent.
	 */
	private boolean inSendArea = true;
	private final int sendTimeoutMs = 1000;
	/**
	 * startRecordTimer force-stops a recording after this many milliseconds.
	 */
	private final int maxRecordMs = 60 * 1000;
	/**
	 * Edge flag, so the scroll to the bottom fires once per keyboard opening rather than on every
	 * layout pass.
	 */
	private boolean keyboardShown =false;
	
	/**
	 * Shows the copy/delete menu beside a text message. The message text goes on the popup's
	 * content view tag and the chat on the delete item's tag, and onClick reads both back.
	 */
	OnLongClickListener messageLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			SingleChat chatMsg = (SingleChat)v.getTag();
			if(msgMenuPopup.isShowing()){
				msgMenuPopup.dismiss();
			}
			else{				
				TextView contentTv = (TextView)v;
				msgMenuPopup.getContentView().setTag(contentTv.getText().toString());
				
				// Window position and measured sizes decide whether the menu fits above the
				// message; the x offset of half the menu width centres it on the view's left edge.
				int[] location = CommonUtils2.getViewLocation(v);
				int bodyHeight = CommonUtils2.getViewHeight(v);
				int menuHeight = CommonUtils2.getViewHeight(msgMenuPopup.getContentView());
				int menuWidth = CommonUtils2.getViewWidth(msgMenuPopup.getContentView());
				msgMenuPopup.getContentView().findViewById(R.id.delete).setTag(chatMsg);
				
				//显示于TextView上方
				if(location[1] - menuHeight > 0){
					// Example: a message top at y=500 with a 120 px menu gives 380 > 0, so the
					// menu is raised by body height plus menu height. Near the top of the screen
					// it drops below the message instead, with the matching arrow background.
					msgMenuPopup.setAnimationStyle(R.style.popwin_bottom_to_top_anim_style);
					msgMenuPopup.getContentView().findViewById(R.id.chat_msg_menu_ll2).setBackgroundResource(R.drawable.list_menu_bg_up);
					msgMenuPopup.showAsDropDown(v, -menuWidth / 2, -(bodyHeight + menuHeight));
				}
				else{
					msgMenuPopup.setAnimationStyle(R.style.popwin_top_to_bottom_anim_style);
					msgMenuPopup.getContentView().findViewById(R.id.chat_msg_menu_ll2).setBackgroundResource(R.drawable.list_menu_bg);
					msgMenuPopup.showAsDropDown(v, -menuWidth / 2, 0);
				}
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}		
	};
	/**
	 * Plays audio or video, or opens images, for the tapped row. The SingleChat is read from the
	 * tag of the clicked view's parent, and mode 2 shows the notice dialog instead.
	 */
	OnClickListener audioVideoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			if(canChatMode == 2){
				DialogUtils.createChatScreenNoticeDialog(ChatActivity.this, ChatActivity.this).show();
				return ;
			}
			final SingleChat chat = (SingleChat)((View)v.getParent()).getTag();
			if(chat != null){
				if(chat.type.equals("audio")){					
					// Resets the animation that was last playing to its first frame, then takes
					// the tapped button's background as the new one.
					if(audioAnimation != null){
						audioAnimation.stop();
						audioAnimation.selectDrawable(0);
					}					
					audioAnimation = (AnimationDrawable)((ImageView)v).getBackground();
					
					final String url = chat.url;
					AppLog.debug("AUDIO_CLICK", url);
					// A remote url is downloaded first. The saved-listener then swaps chat.url to
					// the local file, so a later tap goes down the local branch without
					// downloading.
					if(url.startsWith("http")){
						AppLog.debug("AUDIO_CLICK", "chatMsg.flag==1");

						AttachSavedListener attachSavedListener = new AttachSavedListener() {
							@Override
							public void onSaved(File saved) {
								AppLog.debug("AUDIO_DOWNLOADED", saved.getAbsolutePath());
								chat.url = saved.getAbsolutePath();
								
								// The current player is stopped and released only if it is playing
								// at that moment.
								if(mediaPlayer != null){
									try{
										if(mediaPlayer.isPlaying()){
											mediaPlayer.stop();
											mediaPlayer.reset();
											mediaPlayer.release();
										}
									}catch(Exception e1){
										e1.printStackTrace();
									}
								}
								try {
									// On completion the player releases itself and the animation
									// returns to frame 0.
									mediaPlayer = AudioUtils.getMediaPlayer(ChatActivity.this, saved.getAbsolutePath(), false, new OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();
											audioAnimation.stop();
											audioAnimation.selectDrawable(0);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									mediaPlayer = null;
									return;
								}
								// Once the player is prepared, starting the animation is sent to
								// uiHandler as what 1004, and playback begins.
								mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer player) {
										Message msg2 = new Message();
										msg2.what = 1004;
										msg2.obj = audioAnimation;
										uiHandler.sendMessage(msg2);
										player.start();
									}
								});
							}
						};
						// AttachUtils picks the destination file for this url; the download
						// reports through attachSavedListener.
						File destFile = AttachUtils.makeDownloadFile(ChatActivity.this,url);
						AttachUtils.download(url, destFile, attachSavedListener);
					}
					else{
						AppLog.debug("AUDIO_CLICK", "chatMsg.flag==0");
						File audioFile = new File(url);	
						// Same stop-if-playing step as the download branch, applied before playing
						// a local file.
						if(mediaPlayer != null){
							try{
								if(mediaPlayer.isPlaying()){
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.release();
								}
							}catch(Exception e1){
								e1.printStackTrace();
							}
						}
							
						try {
							mediaPlayer = AudioUtils.getMediaPlayer(ChatActivity.this, audioFile.getAbsolutePath(), false, new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
									audioAnimation.stop();
									audioAnimation.selectDrawable(0);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							mediaPlayer = null;
							return;
						}
						
						mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer player) {
								Message msg = new Message();
								msg.what = 1004;
								msg.obj = audioAnimation;
								uiHandler.sendMessage(msg);
								player.start();
							}
						});
					}
				}
				else if(chat.type.equals("video")){
					final String url = chat.url;
					AppLog.debug("VIDEO_CLICK", url);
					// Video plays inline in chatting_video_view, which is made visible first.
					VideoView videoView = (VideoView)findViewById(R.id.chatting_video_view);
					videoView.setVisibility(View.VISIBLE);
					VideoPlayer.play(ChatActivity.this, videoView, url);
				}
				else if(chat.type.equals("image")){
					// The tapped image's index in imagePaths sets the first page
					// LookLargeImageActivity shows; the "model" extra is passed as 2.
					int position = imagePaths.indexOf(chat.url);
					Intent intent = new Intent(ChatActivity.this, LookLargeImageActivity.class);
					intent.putExtra("begin_show_id", position);
					intent.putExtra("imagepath",imagePaths);
					intent.putExtra("model", 2);
					startActivity(intent);
					overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
				}
			}
		}		
	};
	/**
	 * Flag 0 marks the local user's message and flag 1 the friend's. The chat is read from the
	 * msgcontent_ll inside the avatar's parent row.
	 */
	OnClickListener avatarClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SingleChat chatMsg = (SingleChat) ((View) v.getParent()).findViewById(R.id.msgcontent_ll).getTag();
			// With a circle id other than "1", both avatars open circle member info for the
			// matching user. Otherwise the local user's avatar opens their own profile, and the
			// friend's avatar opens FriendInfoActivity.
			if (circleId != null && !circleId.equals("1")) {
				Intent intent = new Intent(ChatActivity.this, CircleMemberInfoActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("circle_name", circleName);
				if (chatMsg.flag == 0) {
					intent.putExtra("user_id", UserInfo.getInstance().user_id);
				} else {
					intent.putExtra("user_id", friendId);
				}
				startActivity(intent);
			} else {
				if (chatMsg.flag == 0) {
					startActivityOf(PersionInfoActivity.class);
				} else {
					Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
					intent.putExtra("user_id", chatMsg.friend);
					// For circle "1" the from-circle extra is the search source value from
					// NetConstants; other ids are passed through along with the circle name.
					intent.putExtra("from_circle_id", 
							circleId.equals("1") ? NetConstants.AddFriend.AddFri_From_Search.getValue() : circleId);
					if (!circleId.equals("1")) {
						intent.putExtra("from_circle_name", circleName);
					}
					startActivity(intent);
				}
			}
		}
	};

	private void showRecordPermissionError(){
		ConnectionMonitor.getInstance().showConfirm(this, getResources().getString(R.string.record_faile_and_topermission), null);
	}
	
	/**
	 * Created on the main thread, so every case runs there. Message codes: 5 and 10 report
	 * recording errors, 9 carries a volume level, 1003 is the time limit, 100 is a send-status
	 * check on a SingleChat, 101 is a send receipt, and 1004 starts an animation.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				//录音录制出错
				case 5:
					// After an error the recording is also stopped, so the timer and tip icon are
					// cleared.
					showRecordPermissionError();
					stopRecording();
					break;
				case 9:
					// Volume only changes the icon while the finger is still in the send area, so
					// the cancel icon set on drag-off stays visible.
					if(inSendArea){
						// A hidden tip icon means stopRecording has already run; if the recorder
						// is still going, it is stopped here.
						if (voiceTipIcon.getVisibility() == View.GONE && voiceRecorder.isRecording()) {
							voiceRecorder.stop();
							break;
						}
						// msg.obj is a Double. Bands of 20 choose one of five icons; for example
						// 35.0 falls under 40 and shows recoding_02.
						double voicelen = (Double) msg.obj;
						//录制中显示音量高低
						AppLog.error("ChatActivity", "voice value="+voicelen);
						AppLog.debug("voicecolumn=", voicelen);
						if (voicelen < 20.0) {
							voiceTipIcon.setImageResource(R.drawable.recoding_01);
						} else if (voicelen < 40.0) {
							voiceTipIcon.setImageResource(R.drawable.recoding_02);
						} else if (voicelen < 60.0) {
							voiceTipIcon.setImageResource(R.drawable.recoding_03);
						} else if (voicelen < 80.0) {
							voiceTipIcon.setImageResource(R.drawable.recoding_04);
						} else {
							voiceTipIcon.setImageResource(R.drawable.recoding_05);
						}
					}
					
					break;
				case 10:
					// This error is shown without stopping the recording.
					showRecordPermissionError();
					break;
				case 1003:
					// Sent by the record timer once maxRecordMs has passed.
					stopRecording();
					break;
				case 100:{					
					// The row's spinner is found by the chat id tag. If the row has been deleted,
					// only the chat's timer is stopped.
					SingleChat chat = (SingleChat)msg.obj;
					final ProgressBar pb = (ProgressBar)chatBodyLayout.findViewWithTag(chat.id);
					if(pb == null){
						chat.stopTimer();
						break;
					}
					pb.setVisibility(View.GONE);
					View failBtn = ((View)pb.getParent()).findViewById(R.id.sendfailiv);
					// Still unsent: the fail icon is shown and, when the network is available, the
					// IM session is reopened on a background thread. A chat already marked sent
					// just hides the icon.
					if(chat.issend == 0) {
						failBtn.setVisibility(View.VISIBLE);
						if(CommonUtils2.isNetworkAvailable(ChatActivity.this)){
							Threads.startup(new Runnable(){
								@Override
								public void run() {
									try {
										AppLog.info("ChatActivity", "IM开始连接");
										SessionEngine.getInstance().reopen();
									} catch (Exception e) {
										e.printStackTrace();
									}						
								}						
							});
						}
					}
					else if(chat.issend == 1) {
						failBtn.setVisibility(View.GONE);
					}
					
					chat.stopTimer();
				}
				break;
				case 101:
				{
					// Send receipt. buildChat derives the chat id from the MESSAGE id, so the
					// receipt's id finds the same spinner tag.
					final MESSAGE msg2 = (MESSAGE)msg.obj;
					AppLog.info("chatactivity", "发送成功回执的msg.id="+msg2.getId());
					final ProgressBar pb = (ProgressBar)chatBodyLayout.findViewWithTag(msg2.getId());
					if(pb == null){
						break;
					}
					pb.setVisibility(View.GONE);
					View failBtn = ((View)pb.getParent()).findViewById(R.id.sendfailiv);
					// The SingleChat is read from msgcontent_ll two levels above the spinner; it
					// becomes sent and takes the receipt's time.
					SingleChat singleChat = (SingleChat) ((View) pb.getParent().getParent()).findViewById(R.id.msgcontent_ll).getTag();
					singleChat.issend = 1;
					singleChat.datetime = msg2.getTime();
					TextView time = (TextView) ((View) pb.getParent().getParent())
																.findViewById(R.id.txt_datetime);
					// Because the time changed, the timestamp is shown or hidden again against the
					// previous message; the first message always shows it.
					int last = chatList.indexOf(singleChat)-1;
					if(last>=0){
						AppLog.info("ChatActivity", "last="+last+" chatMsg.datetime="+singleChat.datetime+" chatlist.get(last).datetime="
								+ chatList.get(last).datetime);
						if(isWithinOneMinute(singleChat.datetime, chatList.get(last).datetime))
							 time.setVisibility(View.GONE);
						else
							 time.setVisibility(View.VISIBLE);
					}else
						time.setVisibility(View.VISIBLE);
					time.setText(TimeUtil.formatDateTimeFromMillis(ChatActivity.this,singleChat.datetime));					
					failBtn.setVisibility(View.GONE);
					singleChat.stopTimer();
				}	
				break;
				case 1004:{	
					// Started here so the animation runs on the main thread.
					AnimationDrawable animationDrawable = (AnimationDrawable) msg.obj;
					animationDrawable.start();
				}
				break;
				default:
					break;
				
			}
			super.handleMessage(msg);
		}		
	};

	private void finishRefresh() {
		refreshScroll.onRefreshComplete();
	}
	
	/**
	 * Turns a sent or received MESSAGE into a SingleChat. The MESSAGE id must parse as a long,
	 * because it becomes both the id and the timestamp; otherwise NumberFormatException is thrown.
	 * Flag 0 (own message) starts as unsent.
	 */
	private SingleChat buildChat(MESSAGE msg, int flag){
		SingleChat chat = new SingleChat();
		chat.me = UserInfo.getInstance().user_id;
		chat.friend = friendId;
		
		    chat.datetime = Long.parseLong(msg.getId());
			chat.id = String.valueOf(Long.parseLong(msg.getId()));
		
		chat.flag = flag;
		if(chat.flag ==0){
			chat.issend = 0;
		}
		chat.message = msg.getBody();
		chat.to_avatar = msg.getTo_avatar();
		chat.to_nickname = msg.getTo_nickname();
		chat.circle_id = msg.getCircle_id();
		chat.circle_name = msg.getCircle_name();
				
		// Attachments give the type and the url or path; messages without one keep the SingleChat
		// defaults.
		if(msg.getAttach() != null){
			chat.type = msg.getAttach().getType();
			chat.url = msg.getAttach().getBody();
			if(msg.getAttach().getType().equals("audio")){
				// Audio length is stored in whole seconds, at least 1: 450 ms gives 1, and 2600 ms
				// rounds to 3.
				float len = MediaHelper.getAudioDuration(msg.getAttach().getBody()) / 1000f;
				if(len < 1)
					chat.timelong = 1;
				else
					chat.timelong = Math.round(len);
			}
		}
		
		// Chats loaded from history get the same handler in LoadHistoryTask.
		chat.setHandler(uiHandler);
		return chat;
	}
	
	/**
	 * Hides the banner and switches this screen to the banner message's sender; the local nickname
	 * and avatar come from the message's to_ fields.
	 */
	private void openChatFromMessage(MESSAGE msg) {
		findViewById(R.id.otherone_rl).setVisibility(View.GONE);
		startChat(new FROM(msg.getFrom()).getUid(),msg.getAvatar(),msg.getNickname(),msg.getCircle_id(),msg.getCircle_name(),msg.getTo_nickname(),msg.getTo_avatar());
	}
	
	/**
	 * Switches the conversation in place. It resets the friend fields, title, page, list and rows,
	 * then reloads history, draft and talk permission and clears unread counts. mySession is not
	 * touched.
	 */
	private void startChat(String ouid,String oavatar,String onickname,String ocircleid,String ocirclename,String mynick_name,String myavatar){
		// Cleared together with chatList so image indices stay aligned with the new rows.
		imagePaths.clear();
		
		friendId = ouid;
		((App)this.getApplication()).pendingValue = friendId;
		friendSession = ouid+"@session001";
		friendAvatar = oavatar;
		friendNickName = onickname;
		circleId = ocircleid;
		circleName = ocirclename;
		myNickName = mynick_name;
		myAvatar = myavatar;
		//获取备注
		if(circleId != null && !circleId.equals("1")) {
			// Circle chats show no alias; other chats look up the friend alias in the database and
			// use the nickname when it is empty.
			remarkName = "";
		} else {
			remarkName = DatabaseManager.getInstance().getFriendAlias(ouid);
		}
		if(remarkName != null && remarkName.length()>0){
			setTitleTextNoColor(remarkName, 9);
		}else{
			setTitleTextNoColor(onickname, 9);
		}
		pageIndex = 1;
		chatList.clear();
		chatBodyLayout.removeAllViews();
		new LoadHistoryTask(pageSize, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		loadDraft(ouid);
		checkCanTalk();
		//更新未读
		DatabaseManager.getInstance().clearUnread(ouid,ocircleid);
	}
	/**
	 * Handles two actions: cn.web.im2 carries a MESSAGE under "msg", and clear.del.friend closes
	 * the screen.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.web.im2".equals(intent.getAction())) {
				final MESSAGE  msg = (MESSAGE)intent.getExtras().getSerializable("msg");
				AppLog.info("ChatActivity", "收到消息" + msg);
				FROM from = new FROM(msg.getFrom());
				// Messages whose sender uid is "." or "null" are ignored.
				if (from.getUid().equals(".") || from.getUid() == null || from.getUid().equals("null")) {
				} else {
					// A "sendsuss" type is a send receipt; it reaches uiHandler as what 101 by way
					// of mainHandler.
					if (msg.getType().equals("sendsuss")) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Message msg1 = new Message();
								msg1.what = 101;
								msg1.obj = msg;
								uiHandler.sendMessage(msg1);
							}
						});
					} else {
						// Only messages from the open friend in the same circle are appended as
						// incoming rows and scrolled into view; any other sender gets the banner.
						if (msg.getCircle_id().equals(circleId) && from.getUid().equals(friendId)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									addChatView(buildChat(msg, 1), true, true, false);
								}
							});
						} else {
							showOtherOneBar(msg);
						}
					}
				}
			}
			if ("clear.del.friend".equals(intent.getAction())) {
				finish();
			}
		}
	}

	/**
	 * Each chat is added with isNew false, so each is inserted at the top and the last element of
	 * the list ends up topmost. The bottom scroll runs once, after all rows are in.
	 */
	private void addChats(final List<SingleChat> chats, final boolean bottom) {
		for(SingleChat chat:chats){
			addChatView(chat, false, false, false);
		}
		if(bottom){
			//滚至底部
			chatScroll.post(new Runnable(){
				@Override
				public void run() {
					chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}			
			});
		}		
	}

	/**
	 * Deletes from the database, from chatList by id, and removes the first row whose root tag has
	 * that id; addChatView tags every row root with its SingleChat.
	 */
	private void deleteChat(SingleChat chatMsg){
		DatabaseManager.getInstance().deleteSingleChat(chatMsg.id);
		SingleChat found = null;
		Iterator<SingleChat> iterator = chatList.iterator();
		while(iterator.hasNext()){
			SingleChat item = iterator.next();
			if(item.id.equals(chatMsg.id)){
				found = item;
				break;
			}
		}
		if(found != null){
			chatList.remove(found);
		}
		for(int i = 0; i < chatBodyLayout.getChildCount(); i++){
			View child = chatBodyLayout.getChildAt(i);
			if(((SingleChat)child.getTag()).id.equals(chatMsg.id)){
				chatBodyLayout.removeView(child);
				break;
			}
		}
	}

	/**
	 * Fetches the newest pageSize rows and returns only those not already displayed, counted by
	 * size difference.
	 */
	private class LoadHistoryTask extends AsyncTask<Void, Void, List<SingleChat>> {
		private int pageSize;
		private boolean isRefresh;
		public LoadHistoryTask(int pageSize, boolean isRefresh){
			this.pageSize = pageSize;
			this.isRefresh = isRefresh;
		}
		
		@Override
		protected List<SingleChat> doInBackground(Void... params) {
			List<SingleChat> temp = new ArrayList<SingleChat>();
			// Runs off the main thread.
			List<SingleChat> chatlist0 = DatabaseManager.getInstance().getSingleChats(UserInfo.getInstance().user_id,friendId,pageSize, circleId);
			Collections.reverse(chatlist0);
			if(chatList == null){
				chatList = chatlist0;
				Collections.reverse(chatList);
				return chatList;
			}else{
				// Example: with 10 rows shown and 20 fetched for page 2, needLoad is 10, taken
				// from the front of the reversed list. Reversing temp makes the prepending in
				// addChats lay them out top to bottom in that same order.
				int needLoad = chatlist0.size() - chatList.size();
				for(int i = 0; i < needLoad; i++){
					chatlist0.get(i).setHandler(uiHandler);
					temp.add(chatlist0.get(i));
				}
				Collections.reverse(temp);
				return temp;
			}
		}
		@Override
		protected void onPostExecute(List<SingleChat> result) {
			// On page 1 imagePaths is cleared before the rows are added again.
			if(pageIndex == 1) {
				imagePaths.clear();
			}
			// isRefresh is true only for the first load, which scrolls to the bottom.
			ChatActivity.this.addChats(result, isRefresh);
			refreshScroll.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Inflates and fills one row. isNew appends it, otherwise it is prepended; bottom scrolls down
	 * afterwards. newMsg marks a message just sent from this screen, so an unsent state shows a
	 * spinner and starts the timer. A chat already in chatList is ignored.
	 */
	private void addChatView(SingleChat chatMsg, boolean bottom, boolean isNew, boolean newMsg){
		if(!chatList.contains(chatMsg)){				
			if(isNew == true){
				chatList.add(chatMsg);
				if(chatMsg.type.equals("image"))
				   imagePaths.add(chatMsg.url);
			}else{
				chatList.add(0,chatMsg);
				if(chatMsg.type.equals("image"))
					   imagePaths.add(0, chatMsg.url);
			}
			View convertView = null;
			ImageView icon = null;
			ImageView audioBtn = null;
			ImageView videoBtn = null;
			ImageView imageBtn = null;
			TextView timeLongTv = null;
			TextView otherNickTv = null;
			BaseTextView contentTv = null;
			ProgressBar pb = null;
			View sendFailedIv = null;	
			FrameLayout messageContentFl = null;
			TextView datetime =null;
			// Flag 0 uses the right-hand outgoing layout with a spinner and fail icon; flag 1 uses
			// the left-hand incoming layout.
			switch(chatMsg.flag){
				case 0:
					convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.ui_chatting_to_message_right, null);	
					datetime = (TextView)convertView.findViewById(R.id.txt_datetime);
					icon = (ImageView)convertView.findViewById(R.id.message_icon_ibtn);
					imageBtn = (ImageView)convertView.findViewById(R.id.message_body_img);
					videoBtn = (ImageView)convertView.findViewById(R.id.message_body_video);
					audioBtn = (ImageView)convertView.findViewById(R.id.message_body_voice);
					timeLongTv = (TextView)convertView.findViewById(R.id.timelong);
					contentTv = (BaseTextView)convertView.findViewById(R.id.message_body_txt);
					messageContentFl = (FrameLayout)convertView.findViewById(R.id.msgcontent_ll);
					messageContentFl.setBackgroundResource(chatMsg.type.equals("image")?getResources().getColor(R.color.transparent):R.drawable.chatto_bg_normal_s);
					pb = (ProgressBar)convertView.findViewById(R.id.pb);
					sendFailedIv = convertView.findViewById(R.id.sendfailiv);

					FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) imageBtn.getLayoutParams();
					// The image box is a third of the shorter screen side at a 92:70 ratio; 1080
					// gives 360 by 273 px after integer division.
					llp.width = ((App)getApplication()).getMinScreenSide() / 3;
					llp.height = llp.width * 70 / 92;
					break;
				case 1:
					convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.ui_chatting_from_message_left, null);
					otherNickTv = (TextView)convertView.findViewById(R.id.from_nickname_txt);
					datetime = (TextView)convertView.findViewById(R.id.txt_datetime);
					icon = (ImageView)convertView.findViewById(R.id.message_icon_ibtn);
					imageBtn = (ImageView)convertView.findViewById(R.id.message_body_img);
					videoBtn = (ImageView)convertView.findViewById(R.id.message_body_video);
					audioBtn = (ImageView)convertView.findViewById(R.id.message_body_voice);
					timeLongTv = (TextView)convertView.findViewById(R.id.timelong);
					contentTv = (BaseTextView)convertView.findViewById(R.id.message_body_txt);
					messageContentFl = (FrameLayout)convertView.findViewById(R.id.msgcontent_ll);
					messageContentFl.setBackgroundResource(chatMsg.type.equals("image")?getResources().getColor(R.color.transparent):R.drawable.chatfrom_bg_normal_s);

					FrameLayout.LayoutParams llp2 = (FrameLayout.LayoutParams) imageBtn.getLayoutParams(); 
					llp2.width = ((App)getApplication()).getMinScreenSide() / 3;
					llp2.height = llp2.width * 70 / 92;
					break;
			}
			// Only the widgets for the message type are shown; any type other than audio, image or
			// video shows the text view.
			audioBtn.setVisibility(chatMsg.type.equals("audio")?View.VISIBLE:View.GONE);
			timeLongTv.setVisibility((chatMsg.type.equals("audio") || chatMsg.type.equals("video"))?View.VISIBLE:View.GONE);
			contentTv.setVisibility((chatMsg.type.equals("audio") || chatMsg.type.equals("image") || chatMsg.type.equals("video"))?View.GONE:View.VISIBLE);
			imageBtn.setVisibility(chatMsg.type.equals("image")?View.VISIBLE:View.GONE);
			messageContentFl.setVisibility(View.VISIBLE);
			videoBtn.setVisibility(chatMsg.type.equals("video")?View.VISIBLE:View.GONE);
			convertView.findViewById(R.id.message_body_video_word).setVisibility(videoBtn.getVisibility());
			contentTv.setMaxWidth(((App)getApplication()).getMinScreenSide() / 2);
			// A timestamp is hidden when it is within a minute of its neighbour.
			int current = chatList.indexOf(chatMsg);
			if(isNew == true ){
				int last = current-1;
				if(last>=0){
					AppLog.info("ChatActivity", "last="+last+" chatMsg.datetime="+chatMsg.datetime+" chatlist.get(last).datetime="
							+ chatList.get(last).datetime);
					if(isWithinOneMinute(chatMsg.datetime, chatList.get(last).datetime))
						 datetime.setVisibility(View.GONE);
					else
						 datetime.setVisibility(View.VISIBLE);
				}else
					datetime.setVisibility(View.VISIBLE);
			}else{	
				    // When prepending, child 0 is still the old top row, the next message, so its
				    // timestamp is recomputed against this one. The new row's own timestamp
				    // visibility is left as inflated.
				    int next = current+1;			    
					if(next<chatList.size()){
						if(isWithinOneMinute(chatMsg.datetime, chatList.get(next).datetime))	
							chatBodyLayout.getChildAt(0).findViewById(R.id.txt_datetime).setVisibility(View.GONE);	
						else
							chatBodyLayout.getChildAt(0).findViewById(R.id.txt_datetime).setVisibility(View.VISIBLE);	
					}
			}	
			datetime.setText(TimeUtil.formatDateTimeFromMillis(ChatActivity.this,chatMsg.datetime));	
			
			// The same SingleChat is tagged on the text view, the message frame and the root, and
			// the long-click, audio/video, fail-icon and delete paths read it from those.
			contentTv.setTag(chatMsg);
			contentTv.setOnLongClickListener(this.messageLongClickListener);		
			icon.setOnClickListener(avatarClickListener);
			messageContentFl.setTag(chatMsg);
			
			convertView.setTag(chatMsg);
			
			switch(chatMsg.flag){
				case 0:
					String avatar = myAvatar;
					// The own avatar loads only from an http url; otherwise the layout image
					// stays, and the tag keeps the raw value.
					if(avatar.startsWith("http")) {
						WquanImageLoader.getInstance().displayUniversalImage(avatar, 
					            icon, R.drawable.user60_60, true,null);
					}
					icon.setTag(avatar);
					if(chatMsg.type.equals("audio")){
						audioBtn.setOnClickListener(audioVideoClickListener);
						timeLongTv.setText(chatMsg.timelong + "''");
						audioBtn.setBackgroundResource(R.anim.playvioce_right);
					} else if(chatMsg.type.equals("video")){
						videoBtn.setOnClickListener(audioVideoClickListener);
					} else if(chatMsg.type.equals("image")){
						imageBtn.setOnClickListener(audioVideoClickListener);
						String url = chatMsg.url;
						imageBtn.setTag(url);
						
						String sUrl = url;
						// Remote images show a thumbnail: everything from the last dot is replaced
						// by _s.jpg, so photo.png becomes photo_s.jpg. Urls that already contain
						// _s are used as they are.
						if(sUrl.startsWith("http") && !sUrl.contains("_s")){
							sUrl = sUrl.substring(0, sUrl.lastIndexOf(".")) + "_s.jpg";
						}
						WquanImageLoader.getInstance().displayUniversalImage(sUrl, 
					            imageBtn, R.drawable.no_image_bg, false,imageLoadListener);
					}
					else{
						contentTv.setFormattedText(chatMsg.message,null, TextView.BufferType.NORMAL, 1);
					}
					// Unsent rows loaded from history show the fail icon right away; only newly
					// sent ones get a spinner and a running timer.
					if(chatMsg.issend == 0){
						if(newMsg) {
							pb.setVisibility(View.VISIBLE);
							sendFailedIv.setVisibility(View.GONE);
							chatMsg.startTimer();
						} else {
							pb.setVisibility(View.GONE);
							sendFailedIv.setVisibility(View.VISIBLE);
							chatMsg.stopTimer();
						}
					} else if(chatMsg.issend == 1){
						pb.setVisibility(View.GONE);
						sendFailedIv.setVisibility(View.GONE);
					}	
					// The chat id on the spinner is how uiHandler cases 100 and 101 and the resend
					// action find this row.
					pb.setTag(chatMsg.id);
					sendFailedIv.setOnClickListener(this);
					break;
				case 1:
					
					icon.setTag(friendAvatar);
					WquanImageLoader.getInstance().displayUniversalImage(friendAvatar, 
				            icon, R.drawable.user60_60, true, null);
					otherNickTv.setVisibility(View.GONE);
					if(chatMsg.type.equals("audio")){
						audioBtn.setOnClickListener(audioVideoClickListener);
						timeLongTv.setText(chatMsg.timelong + "''");
						audioBtn.setBackgroundResource(R.drawable.playvioce_left);
					} else if(chatMsg.type.equals("video")){
						videoBtn.setOnClickListener(audioVideoClickListener);
					} else if(chatMsg.type.equals("image")){
						imageBtn.setOnClickListener(audioVideoClickListener);
						String url = chatMsg.url;
						imageBtn.setTag(url);
						
						//缩小图
						AppLog.error("ChatActivity", "收到的图片url="+url);
						String sUrl = url;
						if(sUrl.startsWith("http") && !sUrl.contains("_s")){
							sUrl = sUrl.substring(0, sUrl.lastIndexOf(".")) + "_s.jpg";
						}
						WquanImageLoader.getInstance().displayUniversalImage(sUrl,
					               imageBtn, R.drawable.im_msg_image, false, imageLoadListener);
					}
					else{
						contentTv.setFormattedText(chatMsg.message,null, TextView.BufferType.NORMAL, 1);
					}
					break;
			}
			// The view goes in at the same end as the chatList insertion above, which keeps child
			// indices matching.
			if(isNew == true ){
				chatBodyLayout.addView(convertView);				
			}else{
			  chatBodyLayout.addView(convertView,0);
			}
			if(bottom){
				//滚至底部
				chatScroll.post(new Runnable(){
					@Override
					public void run() {
						chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
					}			
				});
			}
		}
	}
	
	/**
	 * True when the two millisecond times are under 60000 apart in either order: 10:00:00 and
	 * 10:00:45 differ by 45000, so the later timestamp is hidden.
	 */
	private boolean isWithinOneMinute(long time1,long time2){
		AppLog.info("ChatActivity", "Math.abs(time1-time2)="+Math.abs(time1-time2));
		return Math.abs(time1-time2) < 60 * 1000;
	}
	
	/**
	 * Shows a banner for a message from another conversation and keeps the MESSAGE as the banner's
	 * tag for onClick. Attachments show a bracketed type label instead of the body.
	 */
	private void showOtherOneBar(MESSAGE msg) {
		findViewById(R.id.otherone_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.otherone_rl).setTag(msg);
		String img_avatar = null;
		// Avatar urls that contain mid_ or do not start with http load as null, leaving the
		// placeholder.
		if (msg.getAvatar() != null && msg.getAvatar().startsWith("http") && !msg.getAvatar().contains("mid_")) {
			img_avatar = msg.getAvatar();
		}
		WquanImageLoader.getInstance().displayUniversalImage(img_avatar,
	            (ImageView) findViewById(R.id.otherone_head), R.drawable.user60_60, true, null);		
		((TextView) findViewById(R.id.otherone_name)).setText(msg.getNickname());

		String content = msg.getBody();
		if(msg.getAttach() != null){
			if(msg.getAttach().getType().equals("audio")){
				content = "[" + getString(R.string.voice) + "]";
			} else if(msg.getAttach().getType().equals("video")){
				content = "[" + getString(R.string.video) + "]";
			} else if(msg.getAttach().getType().equals("image")){
				content = "[" + getString(R.string.image) + "]";
			}
		}
		((BaseTextView) findViewById(R.id.otherone_content)).setFormattedText(content,null, TextView.BufferType.NORMAL, 2);
	}
	
	/**
	 * Reads the conversation from intent extras, falling back to UserInfo for the local nickname
	 * and avatar. It then wires the views, loads the first page and draft, checks talk permission,
	 * registers the receiver and sets up keyboard detection.
	 */
	private void initViews(){
		canChatMode = getIntent().getIntExtra("can_chat", 1);
		setTitleLeftIcon(R.drawable.title_back,true,this);
		setTitleRightDrawablesVisible(R.string.details, R.drawable.title_more_down_s, 0, 0, 0, true, this);
		imagePaths = new ArrayList<String>();
		
		// Makes sure the audio directory exists before any recording writes into it.
		BitmapUtil.ensureDirectory(MediaHelper.audioDir);
		
		friendId = getIntent().getExtras().getString("userid");
		((App)this.getApplication()).pendingValue = friendId;
		mySession = UserInfo.getInstance().user_id+"@session001";
		friendSession = friendId+"@session001";
		friendAvatar = getIntent().getExtras().getString("avatar");
		friendNickName = getIntent().getExtras().getString("nick_name");
		myNickName = getIntent().getExtras().getString("mnick_name");
		myAvatar = getIntent().getExtras().getString("mavatar");
		if (myAvatar == null || myAvatar.equals("")) {
			myAvatar = UserInfo.getInstance().avatar;
		}
		if(myNickName == null || myNickName.equals("")) {
			myNickName = UserInfo.getInstance().nick_name;
		}
		circleId = getIntent().getExtras().getString("circle_id");
		circleName = getIntent().getExtras().getString("circle_name");
		// Circle chats add a small "from" line under the title; the negative top margin pulls it 5
		// dp closer.
		if(circleId != null && !circleId.equals("1")) {
			circleTipView = new TextView(this);
			circleTipView.setText("来自: " + circleName);
			circleTipView.setTextColor(getResources().getColor(R.color.blue1));
			circleTipView.setTextSize(9);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																							RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
			titleParams.addRule(RelativeLayout.BELOW, R.id.mid_title_ll);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.setMargins(0, -CommonUtils2.dpToPx(ChatActivity.this, 5.0), 0, 0);
			circleTipView.setLayoutParams(titleParams);
			title.addView(circleTipView);
			circleTipView.setVisibility(View.VISIBLE);
			remarkName = "";
		} else {
			remarkName = DatabaseManager.getInstance().getFriendAlias(friendId);
		}
		
		// The dialog and both popups are built once and reused; onClick reads the tags that the
		// listeners set on their content views.
		photoDialog = CommonUtils2.showPhotoDialog(this, R.string.send_pic);
		msgMenuPopup = CommonUtils2.showChatMsgMenu(this, false, this);
		sendFailPopup = CommonUtils2.showSendStatusWindow(this, this);
		
		voiceTipIcon = (ImageView)findViewById(R.id.chatting_voice_recoding_tips);				
		
		voiceButton = (Button)findViewById(R.id.voice_recode_btn);
		
		faceLayout = findViewById(R.id.ll_facechoose);
		messageEdit = (EditText)findViewById(R.id.edittext);
		((FaceRelativeLayout)faceLayout).setEditText(messageEdit);
		messageEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// In mode 2 any typed text is wiped and the notice is shown; the field is also
				// unfocusable there, and its click shows the notice.
				if (canChatMode == 2) {
					if (arg0.length() > 0) {
						messageEdit.setText("");
						DialogUtils.createChatScreenNoticeDialog(ChatActivity.this, ChatActivity.this).show();
					}
				}
			}
		});
		messageEdit.setFocusable(canChatMode == 1);
		messageEdit.setOnClickListener(canChatMode == 2 ? this : null);
		
		inputEditText = (MyEditText)findViewById(R.id.edittext);
		sendButton = (MyButton)findViewById(R.id.message_send_btn);
		findViewById(R.id.bq).setOnClickListener(this);
		findViewById(R.id.otherone_rl).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		
		if(remarkName != null && remarkName.length()>0){
			setTitleTextNoColor(remarkName, 9);
		}else{
			setTitleTextNoColor(friendNickName, 9);
		}
		
		mainHandler = new Handler();
		refreshScroll = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		refreshScroll.setOnRefreshListener(this);
		chatBodyLayout = (LinearLayout)findViewById(R.id.chatting_body_llayout);
		chatScroll = refreshScroll.getRefreshableView();
		chatScroll.setVerticalScrollBarEnabled(true);
		
		refreshScroll.setPullLabel(getResources().getString(R.string.loadhischats), Mode.PULL_FROM_START);
		refreshScroll.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading), Mode.PULL_FROM_START);
		refreshScroll.setReleaseLabel(getResources().getString(R.string.xlistview_footer_hint_ready), Mode.PULL_FROM_START);
		refreshScroll.setPullToRefreshOverScrollEnabled(false);
		
		// chatList must exist before the history task runs, since doInBackground reads it.
		chatList = new ArrayList<SingleChat>();
		new LoadHistoryTask(pageSize, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		loadDraft(friendId);
		checkCanTalk();
		//更新未读
		DatabaseManager.getInstance().clearUnread(friendId,circleId);
		videoView = (VideoView)findViewById(R.id.chatting_video_view);
		final mImageView voiceToggle = (mImageView)findViewById(R.id.chatting_voice_btn);
		// Switches between the text field and the hold-to-talk button. Returning to text reopens
		// the keyboard after 100 ms, and both panels are closed either way.
		voiceToggle.setOnClickListener2(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(canChatMode == 2){
					DialogUtils.createChatScreenNoticeDialog(ChatActivity.this, ChatActivity.this).show();
					return ;
				}
				try{
                    if(inputEditText.getVisibility() == View.VISIBLE){
                        inputEditText.setVisibility(View.GONE);
                        sendButton.setVisibility(View.GONE);
                        voiceButton.setVisibility(View.VISIBLE);                        
                        CommonUtils2.hideSoftInput(getApplicationContext(), messageEdit);
                        voiceToggle.setImageResource(R.drawable.chat_input_type_text);
                        ((TextView)findViewById(R.id.chatting_voice_word)).setText(R.string.chat_input_text);
                    }else{
                        inputEditText.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.VISIBLE);
                        voiceButton.setVisibility(View.GONE);
                        voiceToggle.setImageResource(R.drawable.chatting_setmode_voice_btn);
                        ((TextView)findViewById(R.id.chatting_voice_word)).setText(R.string.input_menu_voice);
                        mainHandler.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
                                inputManager.showSoftInput(messageEdit, 0x0002);
                            }                	
                        }, 100);                      
                    }	
                    faceLayout.setVisibility(View.GONE);
                    findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);	
                }catch(Exception e){
					e.printStackTrace();
				}
			}		
		});
		
		voiceButton.setFocusableInTouchMode(true);
		// Button bounds are read once here; the vertical range is widened by the bottom bar's
		// height above and below.
		int[] location = {0, 0};
		voiceButton.getLocationInWindow(location);
		final int left = location[0];
		final int top = location[1];
		final int bottom = top + CommonUtils2.getViewHeight(voiceButton);
		int right = left + CommonUtils2.getViewWidth(voiceButton);
		final int offset = CommonUtils2.getViewHeight(findViewById(R.id.im_buttom_bar_ll));
		// Down starts recording and up stops it. Moving outside the box marks the recording for
		// cancel and shows the cancel icon; moving back inside restores sending. Returning false
		// lets the button handle the events as well.
		voiceButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					inSendArea = true;
					voiceButton.setBackgroundResource(R.drawable.corners_bg_pre);
					startRecording();
				}					
				if (event.getAction() == MotionEvent.ACTION_UP) {
					voiceButton.setBackgroundResource(R.drawable.corners_bg);
					stopRecording();
				}	
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(event.getX() < left || event.getX() > ((App)getApplication()).getMinScreenSide() ||
							event.getY() < top - offset || event.getY() > bottom + offset) {
						inSendArea = false;	
						voiceTipIcon.setImageResource(R.drawable.cancel_warnning);
					}
					else
						inSendArea = true;
				}	
				return false;
			}
		});
		mImageView attachBtn = (mImageView)findViewById(R.id.chatting_attach_btn);
		// Toggles the attachment panel, scrolling to the bottom 500 ms after it opens, and returns
		// the input to text mode with the emoji panel closed.
		attachBtn.setOnClickListener2(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(canChatMode == 2){
					DialogUtils.createChatScreenNoticeDialog(ChatActivity.this, ChatActivity.this).show();
					return;
				}
				try {
					LinearLayout attachLayout = (LinearLayout)findViewById(R.id.input_attach_flayout);
					if(attachLayout.getVisibility() == View.VISIBLE){
						attachLayout.setVisibility(View.GONE);
					}else{
						attachLayout.setVisibility(View.VISIBLE);		
						chatScroll.postDelayed(new Runnable(){
							@Override
							public void run() {
								chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
							}			
						},500);	
					}			
					faceLayout.setVisibility(View.GONE);	
					inputEditText.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.VISIBLE);
					voiceButton.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
		
		MyButton messageSendBtn = (MyButton)findViewById(R.id.message_send_btn);
		messageSendBtn.setOnClickListener(this);
		ImageView videoBtn = (ImageView)findViewById(R.id.chatting_video_ibtn);
		// The recorded video comes back in onActivityResult under
		// VideoRecorderActivity.REQUEST_CODE.
		videoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(ChatActivity.this, VideoRecorderActivity.class);
					ApplicationUtils.startActivityForResult(ChatActivity.this, intent, VideoRecorderActivity.REQUEST_CODE);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		TextView attachPicBtn = (TextView)findViewById(R.id.chatting_pic_ibtn);
		attachPicBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					if (photoDialog.isShowing()) {
						photoDialog.dismiss();
					} else {
						photoDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});

		
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter("cn.web.im2");
		filter.addAction("clear.del.friend");
		// From Android 13 the flagged form is used; RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, filter);
		}
		
		resizeLayout = (ResizeLayout)findViewById(R.id.resize);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.im_buttom_rl);
			final View decorView = getWindow().getDecorView();
			// On KitKat and later the keyboard is detected from changes in the visible frame;
			// below that, from ResizeLayout size changes.
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Reacts only while this activity is the top one.
					if (ImageViewUtils.getTopActivityName(getApplicationContext()).contains(ChatActivity.this.getClass().getSimpleName())) {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);

						// Example: root 1920, visible frame 1080 and status bar 60 give 780 px,
						// above the 100 px threshold, so the keyboard counts as shown.
						int keyboardHeight = decorView.getRootView().getHeight() - (rect.bottom - rect.top);

						int statusBarHeight = 0;
						int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
						if (resourceId > 0) {
							statusBarHeight = getResources().getDimensionPixelSize(resourceId);
						}
						keyboardHeight = keyboardHeight - statusBarHeight;

						if (keyboardHeight > 100) {
							ChatActivity.this.keyboardHeight = keyboardHeight;
						} else {
							ChatActivity.this.keyboardHeight = 0;
						}

						// The scroll to the bottom runs once per opening, after 500 ms plus
						// another 500 ms; the flag resets only when the height returns to 0.
						if (ChatActivity.this.keyboardHeight >100 && !keyboardShown){
							keyboardShown = true;
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// 软件盘升起
									AppLog.info("ChatActivity", "keyBoardHeight="+ChatActivity.this.keyboardHeight+"键盘升起");
									chatScroll.postDelayed(new Runnable() {
										@Override
										public void run() {
											chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
										}
									}, 500);
								}
							}, 500);
						} else if (ChatActivity.this.keyboardHeight==0 && keyboardShown){
							AppLog.info("ChatActivity", "keyBoardHeight="+ChatActivity.this.keyboardHeight+"键盘隐藏");
							keyboardShown = false;
						}
					}
				}
			});
		} else {
			resizeLayout.setOnResizeListener(new ResizeLayout.SizeChangedListener() {
				@Override
				public void onSizeChanged2(int w, int h, int OldW, int OldH) {
					// A drop in height is taken as the keyboard opening.
					if (OldH > h) { // 键盘已弹出
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								// 软件盘升起
								chatScroll.postDelayed(new Runnable() {
									@Override
									public void run() {
										chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
									}
								}, 500);
							}
						});
					}
				}
			});
		}
		
	}

	/**
	 * Scrolls chatting_body_scro rather than chatScroll.
	 */
	private void scrollToBottom(){
		final ScrollView bodyScroll = (ScrollView)findViewById(R.id.chatting_body_scro);
		bodyScroll.post(new Runnable(){
			@Override
			public void run() {
				bodyScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}			
		});
	}
	
	/**
	 * Asks the server whether the friend can be messaged in this circle. A JSON "result" of true
	 * shows the input bar. False hides it and toasts not-friend for circle "1"; otherwise it
	 * toasts not-in-circle and closes the screen. Parse errors leave the bar as it was.
	 */
	private void checkCanTalk() {
		String url = App.BASE_URL + "/Hyhh/Chat/CheckCanTalk";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println(circleId + ".........." + friendId);
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("user_id", friendId));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object arg0, int arg1) {
				showLoading(false, R.string.connecting);
				if (arg0 != null) {
					try {
						JSONObject object = new JSONObject((String) arg0);
						if (object.getBoolean("result")) {
							findViewById(R.id.im_buttom_bar_ll).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.im_buttom_bar_ll).setVisibility(View.GONE);
							if (circleId != null && circleId.equals("1")) {
								if (remarkName != null && remarkName.length() > 0) {
									ToastUtils.showTextToast(ChatActivity.this, 
											String.format(getResources().getString(R.string.not_friend), remarkName), Toast.LENGTH_LONG);
								} else {
									ToastUtils.showTextToast(ChatActivity.this, 
											String.format(getResources().getString(R.string.not_friend), friendNickName), Toast.LENGTH_LONG);
								}
							} else {
								ToastUtils.showSpannedToast(ChatActivity.this, 
										Html.fromHtml(String.format(getResources().getString(R.string.not_in_thecir_and_no_chat),friendNickName,circleName)), 
										Toast.LENGTH_LONG);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}
	
	@Override
	protected void releaseResources() {
		// Unregisters this activity through the base class.
		unregisterActivity(this);
	}
	/**
	 * Delegates to ApplicationUtils; stopRecording uses it for its 100 ms delay.
	 */
	protected void postDelayed(Runnable runnable, long timeOff) {
		ApplicationUtils.postDelayed(runnable,timeOff);			
	}

	/**
	 * Presses within 500 ms of the last stamp are ignored: a stamp at 10000 and a press at 10300
	 * give 300, so nothing starts and the stamp moves to 10300. Otherwise a new recorder starts on
	 * a fresh timestamped mp3 path, along with the time-limit timer and the tip icon.
	 */
	private synchronized void startRecording(){
		lastRecordTime = System.currentTimeMillis() - lastRecordTime;
		if(lastRecordTime < 500){
			lastRecordTime = System.currentTimeMillis();
			return;
		}
		try {
			if (voiceRecorder == null || voiceRecorder.isRecording() == false) {
				audioPath = MediaHelper.audioDir + System.currentTimeMillis() +".mp3";
				voiceRecorder = new AudioRecorder(audioPath, 8000);
				voiceRecorder.setUiHandler(uiHandler);
				voiceRecorder.start();
				lastRecordTime = System.currentTimeMillis();
				startRecordTimer();
				voiceTipIcon.setVisibility(View.VISIBLE);
				voiceTipIcon.setImageResource(R.drawable.recoding_01);
				AppLog.debug("RECODER_KEY_DOWN", "startup recoder");
			} else {
				// A press while a recording is still running stops it.
				voiceRecorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels the timer and hides the tip icon at once; 100 ms later it stops the recorder and
	 * decides whether to send.
	 */
	private synchronized void stopRecording(){
		cancelRecordTimer();
		try {
			ChatActivity.this.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(voiceRecorder != null && audioPath != null){
						if (voiceRecorder.isRecording() == true) {
							voiceRecorder.stop();
						}
						// Elapsed time since the start stamp. Sending needs the finger in the send
						// area, more than 1000 ms held and a file length of 1 to 60 whole seconds.
						// A 0.8 s press fails, and the file is deleted through onRefresh2.
						lastRecordTime = System.currentTimeMillis() - lastRecordTime;
						// Duration is truncated to whole seconds, so 1900 ms counts as 1.
						int timelong = (int) (MediaHelper.getAudioDuration(audioPath) / 1000f);
						Log.e("ChatActivity", "timelong="+timelong);
						if(inSendArea && lastRecordTime > 1000 && timelong <= 60 && timelong >= 1){
							if(SessionEngine.getInstance() != null){
								final MESSAGE msg = SessionEngine.getInstance().sendMessage("", mySession, friendSession,audioPath,
	                                   "chat","audio",myNickName,myAvatar,friendNickName,friendAvatar,circleId,circleName);
								// The row is added on the main thread as a new outgoing message
								// with a spinner.
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										addChatView(buildChat(msg, 0), true, true, true);	
									}					
								});
							}
						} else {
							voiceRecorder.stop();
							onRefresh2();
						}
						lastRecordTime = System.currentTimeMillis();
						// Clearing audioPath makes a repeated delayed stop do nothing.
						audioPath = null;
					}
				}			
			},100);
			if(voiceTipIcon != null){
				voiceTipIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Replaces any pending timer with one that sends 1003 after maxRecordMs.
	 */
	private void startRecordTimer() {
		cancelRecordTimer();
		recordTimer = new Timer();
		recordTimerTask = new TimerTask(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1003;
				uiHandler.sendMessage(msg);
			}									
		};
		recordTimer.schedule(recordTimerTask, maxRecordMs);
	}
	
	/**
	 * Cancels and drops both the timer and its task; does nothing when neither is pending.
	 */
	private void cancelRecordTimer() {
		if(recordTimer !=null ) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if(recordTimerTask != null) {
			recordTimerTask.cancel();
			recordTimerTask = null;
		}
	}

	/**
	 * Deletes the current recording file; any exception, including one from a null audioPath, is
	 * caught and printed.
	 */
	public void onRefresh2() {
		try {
			FileUtils2.deleteFile(new File(audioPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On each touch down, hit-tests window rectangles before passing the event on. A touch on the
	 * send button keeps the keyboard. A touch outside the attach panel closes it, unless it lands
	 * on the attach or voice toggle, which are clicked directly. A touch outside the emoji panel
	 * hides that panel.
	 */
	@SuppressLint("NewApi")
	@Override       
	public boolean dispatchTouchEvent(MotionEvent event) {  
	    if(event.getAction() == MotionEvent.ACTION_DOWN) {         
	        MyButton sendButton = (MyButton) findViewById(R.id.message_send_btn);
	        int[] location = {0, 0};
	    	sendButton.getLocationInWindow(location);
	        int left = location[0];
			int top = location[1];
			int bottom = top + sendButton.getHeight();
			int right = left + sendButton.getWidth(); 
            if(event.getX() > left && event.getX() < right && event.getY() > top &&
            					event.getY() < bottom) {
            	setTouchHideKeyboard(false);
            	return super.dispatchTouchEvent(event);  
            } else {
            	setTouchHideKeyboard(true);
            	LinearLayout attachLayout = (LinearLayout) findViewById(R.id.input_attach_flayout);
            	// location is zeroed before each reuse for the next view's bounds.
            	left = location[0] = 0;
            	top = location[1] = 0;
            	attachLayout.getLocationInWindow(location);
		        left = location[0];
				top = location[1];
				bottom = top + attachLayout.getHeight();
				right = left + attachLayout.getWidth(); 
                if(!(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) ||
                						!(event.getY() < bottom)) {
                	mImageView chatAttachBtn = (mImageView) findViewById(R.id.chatting_attach_btn);

                	left = location[0] = 0;
                	top = location[1] = 0;
                	chatAttachBtn.getLocationInWindow(location);
                	left = location[0];
    				top = location[1];
    				bottom = top + chatAttachBtn.getHeight();
    				right = left + chatAttachBtn.getWidth(); 
    				if(event.getX() > left && event.getX() < right && event.getY() > top &&
    											event.getY() < bottom) {
    					chatAttachBtn.notifyClick();
    				} else {
                		attachLayout.setVisibility(View.GONE);
                		mImageView voiceBtn= (mImageView) findViewById(R.id.chatting_voice_btn);

                		left = location[0] = 0;
                    	top = location[1] = 0;
                    	voiceBtn.getLocationInWindow(location);
                    	left = location[0];
        				top = location[1];
        				bottom = top + voiceBtn.getHeight();
        				right = left + voiceBtn.getWidth(); 
        				if(event.getX() > left && event.getX() < right && event.getY() > top &&
    											event.getY() < bottom) {
        					voiceBtn.notifyClick();
        				} else {
        					attachLayout.setVisibility(View.GONE);
        				}
                    }
                }
                
                // The emoji panel check runs for every touch not on the send button, whatever
                // happened with the attach panel.
                RelativeLayout faceLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);

            	left = location[0] = 0;
            	top = location[1] = 0;
    	        faceLayout.getLocationInWindow(location);
    	        left = location[0];
    			top = location[1];
    			bottom = top + faceLayout.getHeight();
    			right = left + faceLayout.getWidth(); 
                if(!(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) ||
                						!(event.getY() < bottom)) {
                	faceLayout.setVisibility(View.GONE);
                }
            }
        } 
	    return super.dispatchTouchEvent(event);
	}

	/**
	 * Inserts the draft saved for this uid at the start of the input, formatted through
	 * TextFormatter; a null or empty uid is skipped. onDestroy saves or removes the draft.
	 */
	public void loadDraft(String uid){
		if(uid != null && uid.length()>0){
			CharSequence inputCache = ((App)getApplication()).getInputCachePreferences().getString(uid, "");
			messageEdit.getText().insert(0,TextFormatter.getInstance().formatText(ChatActivity.this, inputCache+"", 3));
		}
	}
	
	/**
	 * Turns recorder, camera and album results into outgoing messages, each added as a new bottom
	 * row with a spinner.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		AppLog.debug("onIntentResult",requestCode + "," + resultCode + "," + data);		
		// Request 110 with result 110 closes this screen.
		if(requestCode == VideoRecorderActivity.REQUEST_CODE && resultCode == RESULT_OK) {
			//录像回调
			AppLog.info("ChatActivity", "录像回调");
			String path = data.getStringExtra("FILE");
			if (SessionEngine.getInstance() != null) {
				final MESSAGE msg = SessionEngine.getInstance().sendMessage("", mySession, friendSession, path, "chat", "video", 
						myNickName, myAvatar, friendNickName, friendAvatar, circleId, circleName);
				addChatView(buildChat(msg ,0), true, true, true);
			}
		}else if(requestCode == MediaHelper.REQUEST_CAMERA){
			//照相机回调
			if(resultCode == RESULT_OK){
				// The camera photo is compressed from the shared temp path into a timestamped jpg
				// in the chat photo folder, and is sent only if the temp file exists.
				String filePath = System.currentTimeMillis() + ".jpg";
				String compressPath = MediaHelper.chatPhotoDir + filePath;
				File file = new File(MediaHelper.tmpPhotoPath);
				File dirFile = new File(MediaHelper.chatPhotoDir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				if(file.exists()){
					try {
						MediaHelper.compressImage(MediaHelper.tmpPhotoPath, compressPath, 90, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(SessionEngine.getInstance() != null){
						final MESSAGE msg = SessionEngine.getInstance().sendMessage("", mySession, friendSession, compressPath, "chat", "image", 
																		myNickName, myAvatar, friendNickName, friendAvatar, circleId, circleName);
						addChatView(buildChat(msg, 0), true, true, true);
					}
				}
			}
			AppLog.info("ChatActivity", "照像机回调");
		}else if(requestCode == MediaHelper.REQUEST_ALBUM && resultCode==RESULT_OK && data!=null){ 
			//相册选择回调
			String sdpath = data.getData().toString();	
			String filePath = null;
			// file: uris give their path directly; other uris are resolved through FileUtils2.
			if ("file".equalsIgnoreCase(data.getScheme())) {
				filePath = data.getData().getPath();
			} else {
				filePath = FileUtils2.getPathFromUri(this, data.getData());
			}
					
			String filePath2 = MediaHelper.chatPhotoDir + System.currentTimeMillis() + ".jpg";
			DirectoryUtils.createDirectory(MediaHelper.chatPhotoDir);
			MediaHelper.compressImage(filePath, filePath2, 90, true);
			AppLog.debug("RETURN_CODE_CAMERA_PHOTO", filePath);
			if(SessionEngine.getInstance() != null){
				final MESSAGE msg = SessionEngine.getInstance().sendMessage("", mySession, friendSession, filePath2, "chat", "image", 
																myNickName, myAvatar, friendNickName, friendAvatar, circleId, circleName);
				addChatView(buildChat(msg, 0), true, true, true);
			}
		}else if(requestCode == 110 && resultCode == 110) {
			finish();
		}
	}

	/**
	 * Shared handler for popup menu items, title buttons, the send button, the banner and the
	 * input field.
	 */
	@Override
	public void onClick(final View v) {
		switch(v.getId()){
			case R.id.copy:{
				// The text stored on the popup by the long-click listener is copied.
				CommonUtils2.copyToClipboard(ChatActivity.this, (String)msgMenuPopup.getContentView().getTag());
				if(msgMenuPopup.isShowing()){
					msgMenuPopup.dismiss();
				}
				}
				break;
			case R.id.delete:{
				SingleChat tag = (SingleChat)v.getTag();
				deleteChat(tag);
				if(msgMenuPopup.isShowing()){
					msgMenuPopup.dismiss();
				}
				}
				break;
			case R.id.cancel:{
				if(msgMenuPopup.isShowing()){
					msgMenuPopup.dismiss();
				}
				if (sendFailPopup.isShowing()) {
					sendFailPopup.dismiss();
				}
				}
				break;
			case R.id.resend:{
				SingleChat tag = (SingleChat)v.getTag();
				AppLog.info("chatactivity", "重发的msg.id="+tag.id);
				// Resends the existing chat, shows its spinner again in place of the fail icon and
				// restarts its timer.
				SessionEngine.getInstance().sendMessage(tag,mySession,friendSession,
											"chat", myNickName, myAvatar);
				final ProgressBar pb = (ProgressBar)chatBodyLayout.findViewWithTag(tag.id);
				View failBtn = ((View)pb.getParent()).findViewById(R.id.sendfailiv);
				pb.setVisibility(View.VISIBLE);
				failBtn.setVisibility(View.GONE);
				tag.startTimer();
				if(sendFailPopup.isShowing()){
					sendFailPopup.dismiss();
				}
			}
			break;
			case R.id.titleleft:{
				finish();
			}
			break;
			case R.id.titleright:{
				if(circleId != null && !circleId.equals("1")) {
					Intent intent = new Intent(ChatActivity.this, CircleMemberInfoActivity.class);
					intent.putExtra("circle_id", circleId);
					intent.putExtra("circle_name", circleName);
					intent.putExtra("user_id", friendId);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
					intent.putExtra("user_id", friendId);
					intent.putExtra("from_circle_id", 
							circleId.equals("1") ? NetConstants.AddFriend.AddFri_From_Search.getValue() : circleId);
					if (!circleId.equals("1")) {
						intent.putExtra("from_circle_name", circleName);
					}
					// This request's 110 result is handled in onActivityResult.
					startActivityForResult(intent, 110);
				}
			}
			break;
			case R.id.sendfailiv:{
				// The fail icon's SingleChat comes from msgcontent_ll two levels up and is handed
				// to the popup's resend item.
				View contentLayout = ((View)v.getParent().getParent()).findViewById(R.id.msgcontent_ll);
				SingleChat tag = (SingleChat)contentLayout.getTag();
				sendFailPopup.getContentView().findViewById(R.id.resend).setTag(tag);
				if(sendFailPopup.isShowing()){
					sendFailPopup.dismiss();
				}else{
					sendFailPopup.showAtLocation((View) ChatActivity.this.findViewById(R.id.chatform), Gravity.CENTER,0,0);
				}
			}
			break;
			case R.id.message_send_btn:{
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(v, 0x0002);
				String message = messageEdit.getText().toString();
				// Blank text is not sent; the send goes out with an empty type, which addChatView
				// shows as text.
				if(!StringUtils.isBlank(message)){
					if(SessionEngine.getInstance() != null){
						final MESSAGE msg = SessionEngine.getInstance().sendMessage("", mySession, friendSession, message, "chat", "", 
																						myNickName, myAvatar, friendNickName, friendAvatar, circleId, circleName);
					    messageEdit.setText("");

					    addChatView(buildChat(msg, 0), true, true, true);

					    // The message is also appended to the engine's list for this friend when
					    // such a list exists.
					    List<MESSAGE> msglist = SessionEngine.getInstance().getMessages(friendId);
					    if (msglist != null) {
					    		msglist.add(msg);
					    }
					}					
				}
			}
				break;
			case R.id.bq:
				showOrHideFaceUI(v);
			break;
			case R.id.close:{
				findViewById(R.id.otherone_rl).setVisibility(View.GONE);
			}
			break;
			case R.id.otherone_rl:{
				final MESSAGE msg = (MESSAGE) v.getTag();
				openChatFromMessage(msg);
			}
			break;
			case R.id.edittext:
				// A click on the field only matters in mode 2, where it shows the notice.
				if (canChatMode == 2) {
					DialogUtils.createChatScreenNoticeDialog(ChatActivity.this, ChatActivity.this).show();
				}
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views.
		setContentView(R.layout.page_chatting);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Releases the player if it is playing, closes the open dialog and menu, and clears unread
		// counts when messages were shown.
		if(mediaPlayer != null){
			try{
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
				}
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		
		if(photoDialog.isShowing()){
			photoDialog.dismiss();
		}
		if(msgMenuPopup.isShowing()){
			msgMenuPopup.dismiss();
		}
		
		if(chatList != null && chatList.size() > 0){
			DatabaseManager.getInstance().clearUnread(friendId,circleId);
		}
		// Unregisters the receiver, then saves a non-empty input as the draft for friendId or
		// removes the draft when the input is empty.
		unregisterReceiver(messageReceiver);
		//更新缓存
		String inputCache = messageEdit.getText().toString();
		if(inputCache.length()>0){
			if(friendId != null && friendId.length()>0)
				((App)getApplication()).putInputCache(friendId, inputCache);
		}else{
			if(friendId != null && friendId.length()>0)
				((App)getApplication()).removeInputCache(friendId);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// After 200 ms, bumps the page and reloads pageIndex * pageSize rows; page 3 asks for 30
		// and adds only the ones not yet shown, at the top.
		mainHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				pageIndex++;
				int l = pageIndex * pageSize;
				new LoadHistoryTask(l, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);								
			}		
		}, 200);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	protected void onResume() {
		// Clears the push notification with id 1 whenever the chat comes to the front.
		JPushInterface.clearNotificationById(ChatActivity.this, 1);
		super.onResume();		
	}
	
	/**
	 * Toggles the emoji panel; opening it closes the attach panel and scrolls down after 500 ms.
	 * The keyboard is hidden either way.
	 */
	public void showOrHideFaceUI(View v) {
		if(faceLayout.getVisibility() == View.VISIBLE){
			faceLayout.setVisibility(View.GONE);
		}else{
			faceLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);
			chatScroll.postDelayed(new Runnable(){
				@Override
				public void run() {
					chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}			
			},500);
		}
		CommonUtils2.hideSoftInput(ChatActivity.this, v);
	}

	/**
	 * Center-crops loaded chat images to at most 184 px wide at a 92:70 ratio. A 400x300 bitmap
	 * gives 184x140 from offset (108, 80). A 120x80 bitmap keeps its width of 120, and since its
	 * height of 80 is under 91 it is used whole.
	 */
	ImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage != null){
				FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) view.getLayoutParams();
				AppLog.info("ChatActivity", "loadedImage.getWidth()="+loadedImage.getWidth()+"  llp.width="+llp.width);
				int width = 184;
				if(loadedImage.getWidth() <= 184){
					width = loadedImage.getWidth();
				}
				int height = width * 70 / 92;
				if(loadedImage.getHeight() <= height){
					height = loadedImage.getHeight();
				}
		    	((ImageView)view).setImageBitmap(BitmapUtil.resizeBitmap(loadedImage,
		    			(loadedImage.getWidth()-width)/2, (loadedImage.getHeight()-height)/2,
		    			width, height, 1, 1));
			}
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {	
			switch (failReason.getType()) {
			case IO_ERROR:
				App.instance.getResources().getString(R.string.network_disconnection_or_download_errors);
				break;
			case DECODING_ERROR:
				App.instance.getResources().getString(R.string.picture_can_not_displayed);
				break;
			case NETWORK_DENIED:
				App.instance.getResources().getString(R.string.network_problem_unable_download);
				break;
			case OUT_OF_MEMORY:
				App.instance.getResources().getString(R.string.the_picture_is_too_large_to_display);
				break;
			case UNKNOWN:
				App.instance.getResources().getString(R.string.unknown_error);
				break;
			default:
				break;
			} 
		}				
	};
}
