/*
 * Runs a group chat screen for one circle. On create it reads the circle id and name from the
 * intent, then onRefresh2 connects a room socket on a worker thread and registers this activity as
 * the RoomEngine's message listener. Text, hold-to-talk voice, video, camera and album images all
 * go out through roomEngine.sendMessage as "groupchat" messages. Incoming messages arrive in
 * onMessage, move to the UI thread and become bubbles in the chat body, on the outgoing or
 * incoming side depending on the sender uid. roomEngine and roomAddress are set asynchronously, so
 * send paths check roomEngine first; recording state is shared by the touch handler, the timer and
 * worker threads.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.Room;
import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.IQFactory;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.OnIQListener;
import com.lorlalia.circe.net.OnMessageListener;
import com.lorlalia.circe.net.RoomEngine;
import com.lorlalia.circe.utils.ApplicationUtils;
import com.lorlalia.circe.utils.ImageScaleUtils;
import com.lorlalia.json.JSON;
import com.lorlalia.utils.StringUtils;
import com.lorlalia.utils.Threads;
import com.torvenex.nearby.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.AudioRecorder;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ChatBubbleFactory;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.FileUtils2;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.view.FaceRelativeLayout;

public class GroupChatActivity extends BaseActivity implements
		View.OnClickListener, OnMessageListener {

	private static final int REQUEST_CHAT_CODE = 20002;
	/**
	 * Doubles as a timestamp and, briefly inside startRecording and stopRecording, as an elapsed
	 * duration in milliseconds. It starts at 0, so the first press always passes the 500 ms check.
	 */
	private long recordStartTime;
	ImageView recordingTipsView;
	private String recordPath;
	/**
	 * Reset to true on each press and cleared while the finger is outside the record button;
	 * stopRecording keeps and sends the clip only when it is still true.
	 */
	private boolean sendOnRelease = true;
	private Room room;
	private RoomEngine roomEngine;
	private Timer recordTimer;
	private TimerTask recordTimerTask;
	private AudioRecorder audioRecorder;
	private Dialog picDialog;
	/**
	 * Built in initView from the current user id; passed as the session argument of every send and
	 * of the room-enter IQ.
	 */
	private String sessionId;
	private String roomAddress;
	private String circleId;
	private String circleName;
	private View facePanel;

	/**
	 * Runs work on the main thread. what 1003 comes from the record timer and stops a recording
	 * that hit the time cap; what 1004 carries an AnimationDrawable in obj to start. The handler
	 * is passed to voice bubbles.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				stopRecording();
				break;
			case 1004:
				AnimationDrawable frameAnims = (AnimationDrawable) msg.obj;
				frameAnims.start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Renders a message sent by the current user with the local nickname and avatar. A missing
	 * attachment means plain text; otherwise the attachment type picks an audio, video or image
	 * bubble. The message id must parse as a long.
	 */
	private void addSelfMessage(MESSAGE message) {
		View chatView = null;
		LinearLayout llayout = (LinearLayout) findViewById(R.id.chatting_body_llayout);
		if (llayout != null) {
			ATTACH attach = message.getAttach();
			if (attach == null) {
				chatView = ChatBubbleFactory.createToTextView(this,
						message.getBody(), UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar,
						Long.parseLong(message.getId()));
			} else if (attach.getType().equals("audio")) {
				chatView = ChatBubbleFactory.createToVoiceView(this,
						message.getAttach().getBody(),
						UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar,
						Long.parseLong(message.getId()), uiHandler);
			} else if (attach.getType().equals("video")) {
				chatView = ChatBubbleFactory.createToVideoView(this,
						message.getAttach().getBody(),
						UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar,
						Long.parseLong(message.getId()));
			} else if (attach.getType().equals("image")) {
				chatView = ChatBubbleFactory
						.createToImageWithDownloadView(this,
								message.getAttach().getBody(),
								UserInfo.getInstance().nick_name,
								UserInfo.getInstance().avatar, Long
										.parseLong(message.getId()));
			}
			llayout.addView(chatView);
			scrollToBottom();
		}
	}

	/**
	 * Renders a message from another member. It takes the nickname and avatar carried in the
	 * message, but falls back to the local profile when the sender uid is the current user.
	 */
	private void addOtherMessage(MESSAGE message) {
		View chatView = null;
		LinearLayout llayout = (LinearLayout) findViewById(R.id.chatting_body_llayout);
		if (llayout != null) {
			FrienddataItem item = new FrienddataItem();
			FROM from = new FROM(message.getFrom());
			String nickName;
			String avatar;
			if (from.getUid().equals(UserInfo.getInstance().user_id)) {
				nickName = UserInfo.getInstance().nick_name;
				avatar = UserInfo.getInstance().avatar;
			} else {
				nickName = message.getNickname();
				avatar = message.getAvatar();
			}

			ATTACH attach = message.getAttach();
			if (attach == null) {
				chatView = ChatBubbleFactory.createFromTextView(this,
						message.getBody(), nickName, avatar,
						Long.parseLong(message.getId()));
			} else if (attach.getType().equals("audio")) {
				chatView = ChatBubbleFactory.createFromVoiceView(this,
						message.getAttach().getBody(), nickName, avatar,
						Long.parseLong(message.getId()), uiHandler);
			} else if (attach.getType().equals("video")) {
				chatView = ChatBubbleFactory.createFromVideoView(this,
						message.getAttach().getBody(), nickName, avatar,
						Long.parseLong(message.getId()));
			} else if (attach.getType().equals("image")) {
				chatView = ChatBubbleFactory.createFromImageView(this,
						message.getAttach().getBody(), nickName, avatar,
						Long.parseLong(message.getId()));
			}
			llayout.addView(chatView);
			scrollToBottom();
		}
	}

	/**
	 * Requires intent extras "circleId" and "circlename". onRefresh2 is started before the buttons
	 * are wired, so the connection is made while the UI is being set up.
	 */
	private void initView() {
		Intent i = getIntent();
		Bundle data = i.getExtras();
		circleId = data.getString("circleId");
		circleName = data.getString("circlename");
		picDialog = CommonUtils2.showPhotoDialog(GroupChatActivity.this,
				R.string.send_pic);

		setTitleLeftIcon(R.drawable.title_back, true, this);
		// Example: user id "42" gives session id "42@session001".
		sessionId = UserInfo.getInstance().user_id + "@session" + "001";
		BitmapUtil.ensureDirectory(MediaHelper.audioDir);
		BitmapUtil.ensureDirectory(MediaHelper.imageCacheDir);
		facePanel = findViewById(R.id.ll_facechoose);
		((FaceRelativeLayout) facePanel).setEditText((EditText) findViewById(R.id.edittext));
		onRefresh2();
		setTitleTextNoColor(circleName, 9);
		recordingTipsView = (ImageView) findViewById(R.id.chatting_voice_recoding_tips);
		((ImageView) findViewById(R.id.chatting_voice_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							LinearLayout message_input_plan = (LinearLayout) findViewById(R.id.message_input_plan);
							Button voice_recode_btn = (Button) findViewById(R.id.voice_recode_btn);

							// Toggles between the text input row and the hold-to-talk button and
							// swaps the label to match. Both the face panel and the attachment
							// panel are closed so only one input mode shows.
							if (message_input_plan.getVisibility() == View.VISIBLE) {
								message_input_plan.setVisibility(View.GONE);
								voice_recode_btn.setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.chatting_voice_word)).setText(R.string.chat_input_text);
							} else {
								message_input_plan.setVisibility(View.VISIBLE);
								voice_recode_btn.setVisibility(View.GONE);
								((TextView) findViewById(R.id.chatting_voice_word)).setText(R.string.input_menu_voice);
							}
							facePanel.setVisibility(View.GONE);
							View view = findViewById(R.id.input_attach_flayout);
							view.setVisibility(View.GONE);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				});
		Button recodeBtn = (Button) findViewById(R.id.voice_recode_btn);
		recodeBtn.setFocusableInTouchMode(true);

		// DOWN starts recording, UP stops it and MOVE tracks whether the finger is still on the
		// button. Returning true consumes every event, so the later MOVE and UP events keep
		// reaching this listener.
		recodeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sendOnRelease = true;
					startRecording();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecording();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// Bounds are taken in screen coordinates to match getRawX/getRawY. Example: a
					// button at left 100 with width 200 spans x 100 to 300, so rawX 310 cancels.
					// Moving back inside re-enables sending but leaves the warning image in place.
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int left = location[0];
					int top = location[1];
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();

					// The raw touch coordinates are compared against the button's screen position;
					// once the finger leaves these bounds the release is marked not to send
					// and a cancel warning is shown.
					if (!(event.getRawX() > left && event.getRawX() < right
							&& event.getRawY() > top && event.getRawY() < bottom)) {
						sendOnRelease = false;
						recordingTipsView.setImageResource(R.drawable.cancel_warnning);
					} else {
						sendOnRelease = true;
					}
				}
				return true;
			}
		});
		((Button) findViewById(R.id.message_send_btn))
				.setOnClickListener(GroupChatActivity.this);
		((ImageView) findViewById(R.id.chatting_attach_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Toggles the attachment panel and always closes the face panel.
							LinearLayout input_attach_flayout = (LinearLayout) findViewById(R.id.input_attach_flayout);
							if (input_attach_flayout.getVisibility() == View.VISIBLE)
								input_attach_flayout.setVisibility(View.GONE);
							else
								input_attach_flayout.setVisibility(View.VISIBLE);
							facePanel.setVisibility(View.GONE);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		((ImageView) findViewById(R.id.chatting_video_ibtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent videoRecorderIntent = new Intent();
							videoRecorderIntent.setClass(GroupChatActivity.this,
									VideoRecorderActivity.class);
							// The recorder's result comes back in onActivityResult under
							// VideoRecorderActivity.REQUEST_CODE.
							ApplicationUtils.startActivityForResult(
									GroupChatActivity.this, videoRecorderIntent,
									VideoRecorderActivity.REQUEST_CODE);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		((ImageView) findViewById(R.id.chatting_pic_ibtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The photo dialog is created once in initView; this only shows or
						// dismisses it.
						if (picDialog.isShowing())
							picDialog.dismiss();
						else
							picDialog.show();
					}
				});
	}

	/**
	 * Posting delays the scroll until after the newly added bubble is laid out, so fullScroll
	 * reaches the new bottom.
	 */
	private void scrollToBottom() {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.chatting_body_scro);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	private void startRecording() {
		// Ignore presses that follow the previous one within 500 ms
		recordStartTime = System.currentTimeMillis() - recordStartTime;
		// Example: the previous stop set the value to 10000 and a press comes at 10300, giving
		// 300. That is under 500, so the value becomes 10300 and nothing records. Each rejected
		// press restarts the 500 ms window.
		if (recordStartTime < 500) {
			recordStartTime = System.currentTimeMillis();
			return;
		}
		// Only one recorder runs at a time; a press while one is active does nothing.
		if (audioRecorder == null || !audioRecorder.isRecording()) {
			try {
				// The recorder is created and started on a worker thread and join() waits for it,
				// so a quick release that calls stopRecording finds it already started.
				Threads.startup(new Runnable() {
					@Override
					public void run() {
						try {
							// Each clip gets a fresh file in audioDir named by the current
							// millisecond time.
							recordPath = MediaHelper.audioDir
									+ System.currentTimeMillis() + ".mp3";
							audioRecorder = new AudioRecorder(recordPath, 8000);
							audioRecorder.start();
							// Recorded after the recorder starts, so the duration measured in
							// stopRecording excludes startup time.
							recordStartTime = System.currentTimeMillis();
							startRecordTimer();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}).join();
				// The tips view is touched here on the calling thread, after join, rather than
				// inside the worker.
				recordingTipsView.setVisibility(View.VISIBLE);
				recordingTipsView
						.setImageResource(R.drawable.recoding_01);
				AppLog.debug("RECODER_KEY_DOWN", "startup recoder");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The local file path is passed as the message content with type "audio"; video, image and
	 * text sends use the same argument layout with a different path or text and type.
	 */
	private void sendVoiceMessage() {
		roomEngine
				.sendMessage("", sessionId, roomAddress, recordPath, "groupchat",
						"audio", UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar, "", "", circleId,
						getString(R.string.chat_together));
	}

	/**
	 * Called both by the finger release and by the 60-second timer through uiHandler. Whichever
	 * runs first cancels the timer and nulls audioRecorder, which makes the other call do nothing.
	 */
	private void stopRecording() {
		if (audioRecorder != null) {
			try {
				Threads.startup(new Runnable() {
					@Override
					public void run() {
						cancelRecordTimer();
						audioRecorder.stop();

						// Example: started at 5000 and stopped at 5800 gives 800 ms. That is not
						// over 1000, so the file is deleted instead of sent.
						recordStartTime = System.currentTimeMillis()
								- recordStartTime;
						if (sendOnRelease && recordStartTime > 1000 && roomEngine != null) {
							sendVoiceMessage();
						} else {
							try {
								FileUtils2.deleteFile(new File(recordPath));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						audioRecorder = null;
						// Resetting to now lets the next startRecording apply its 500 ms check
						// from this stop.
						recordStartTime = System.currentTimeMillis();
					}
				}).join();

				AppLog.debug("RECODER_KEY_UP", "stop recoder");

				if (recordingTipsView != null) {
					recordingTipsView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any earlier timer is cancelled first. The task fires once after 60000 ms and posts 1003
	 * instead of calling stopRecording directly, so the stop runs on the main thread.
	 */
	private void startRecordTimer() {
		cancelRecordTimer();
		recordTimer = new Timer();
		recordTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1003;
				uiHandler.sendMessage(message);
			}
		};
		recordTimer.schedule(recordTimerTask, 1 * 60 * 1000);
	}

	/**
	 * Both the Timer and the task are cancelled and cleared, so later calls and startRecordTimer
	 * see a clean state.
	 */
	private void cancelRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (recordTimerTask != null) {
			recordTimerTask.cancel();
			recordTimerTask = null;
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Creates a new Room on each call and connects on a worker thread. A failed connect is only
	 * logged; the engine is still created on that socket. Example: circle id "7" gives room
	 * address "7@ROOM001". The group-enter IQ carries the global token and the user's profile, and
	 * its reply is only logged.
	 */
	public void onRefresh2() {
		room = new Room();
		Threads.startup(new Runnable() {
			@Override
			public void run() {
				room.setId(circleId);
				room.setHost(App.SERVER_HOST);
				room.setPort(22001);
				room.setDomain("ROOM001");
				JSPPSocket socket = new JSPPSocket(room.getHost(),
						room.getPort());
				try {
					socket.connect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				roomAddress = room.getId() + "@" + room.getDomain();
				roomEngine = new RoomEngine(socket);
				roomEngine.setOnMessageListener(room.getId(),
						GroupChatActivity.this);
				roomEngine.setChattingMessageListener(GroupChatActivity.this);
				IQ iq = IQFactory.makeGroupUserEnter(sessionId, roomAddress,
						Global.token, UserInfo.getInstance().user_id,
						UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar);
				roomEngine.send(iq.getId(), iq, new OnIQListener() {
					@Override
					public void onIQ(IQ iq) {
						AppLog.info("IQ", JSON.toString(iq));
					}
				});
				Threads.sleep(1000);
			}
		});

	}

	/**
	 * Handles three request codes independently: recorded video, camera photo and album pick. Each
	 * sends a "groupchat" message only when roomEngine exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("onIntentResult", requestCode + "," + resultCode + ","
				+ data);
		// Video result from VideoRecorderActivity, started with VideoRecorderActivity.REQUEST_CODE; the recorder
		// returns the file path in the "FILE" extra.
		if (requestCode == VideoRecorderActivity.REQUEST_CODE
				&& resultCode == RESULT_OK && roomEngine != null) {
			AppLog.info("ChatActivity", "录像回调");
			String fileName = data.getStringExtra("FILE");
			roomEngine
					.sendMessage("", sessionId, roomAddress, fileName,
							"groupchat", "video",
							UserInfo.getInstance().nick_name,
							UserInfo.getInstance().avatar, "", "", circleId,
							getString(R.string.chat_together));
		}
		// The camera writes to MediaHelper.tmpPhotoPath. That file is scaled into imageCacheDir
		// under a millisecond-time name, and the scaled copy is sent. deleteOnExit only schedules
		// the temp file's removal for JVM exit.
		if (requestCode == MediaHelper.REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				String fileName = System.currentTimeMillis() + ".jpg";
				String filePaht = MediaHelper.imageCacheDir + fileName;
				File tmpfile = new File(MediaHelper.tmpPhotoPath);
				File filepath = new File(MediaHelper.imageCacheDir);
				if (!filepath.exists()) {
					filepath.mkdirs();
				}
				if (tmpfile.exists() && roomEngine != null) {
					try {
						ImageScaleUtils.scaleAs(MediaHelper.tmpPhotoPath,
								filePaht, 10, 1);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					roomEngine
							.sendMessage("", sessionId, roomAddress, filePaht,
									"groupchat", "image",
									UserInfo.getInstance().nick_name,
									UserInfo.getInstance().avatar, "", "", circleId,
									getString(R.string.chat_together));
				}
				tmpfile.deleteOnExit();
			}
			AppLog.info("ChatActivity", "照像机回调");
		}
		// The returned URI is resolved to a file path, scaled into imageCacheDir under a new
		// millisecond-time name, and the scaled copy is sent.
		if (requestCode == MediaHelper.REQUEST_ALBUM) {
			if (resultCode == RESULT_OK && data != null && roomEngine != null) {
				String filename = FileUtils2.getPathFromUri(this,
						data.getData());
				String scaledFilename = MediaHelper.imageCacheDir
						+ System.currentTimeMillis() + ".jpg";
				ImageScaleUtils.scaleAs(filename, scaledFilename, 10, 2);
				AppLog.debug("RETURN_CODE_CAMERA_PHOTO", filename);
				roomEngine.sendMessage("", sessionId, roomAddress, scaledFilename,
						"groupchat", "image", UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar, "", "", circleId,
						getString(R.string.chat_together));
			}
		}

	}

	/**
	 * Handles the title back icon and the send button. Blank text is ignored. After a send the
	 * input is cleared and the soft keyboard is hidden.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.message_send_btn:
			EditText sendText = (EditText) findViewById(R.id.edittext);
			String message = sendText.getText().toString();
			if (!StringUtils.isBlank(message) && roomEngine != null) {
				roomEngine.sendMessage("", sessionId, roomAddress, message,
						"groupchat", "", UserInfo.getInstance().nick_name,
						UserInfo.getInstance().avatar, "", "", circleId,
						getString(R.string.chat_together));
				sendText.setText("");
				ApplicationUtils.hiddenSoftInputWindow(this);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat);
		initView();
		hideActionButton();
	}

	/**
	 * Detaches this activity from the engine and closes the socket. If the connection never
	 * finished, roomEngine is null and the resulting exception is caught and logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			roomEngine.setOnMessageListener(room.getId(), null);
			roomEngine.setOnChatterEnterListener(null);
			roomEngine.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The engine calls this outside the UI thread, so view work is moved to the main thread.
	 * Messages whose sender uid is "." are not shown. The current user's own messages go to the
	 * outgoing-bubble path.
	 */
	@Override
	public void onMessage(final MESSAGE message) {
		AppLog.debug("onMessage", JSON.fromJavaObject(message).toJSONString());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FROM from = new FROM(message.getFrom());
				if (!from.getUid().equals(".")) {
					if (from.getUid().equals(UserInfo.getInstance().user_id)) {
						addSelfMessage(message);
					} else {
						addOtherMessage(message);
					}

				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Toggles the emoji panel. Opening it closes the attachment panel, and the soft keyboard is
	 * hidden in both cases.
	 */
	public void showOrHideFaceUI(View view) {
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
		} else {
			facePanel.setVisibility(View.VISIBLE);
			findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);
		}
		CommonUtils2.hideSoftInput(GroupChatActivity.this, view);
	}
}
