/*
 * Shows an incoming group-chat message as a small floating banner with avatar, circle name and
 * text, which the user can drag around or tap to open that group's chat screen. The view registers
 * itself with ChatMessageManager as a ChatStateListener, and onNewMessage filters each message
 * before fading the banner in or swapping its content. When the context is not an Activity, that
 * work goes through uiHandler's message codes. A hide timer and fadeOut dismiss the banner.
 * Touches move the window through the WindowManager and LayoutParams that callers must supply with
 * setWindowManager and setParams before any touch arrives.
 */
package lww.wecircle.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.activity.CircleChatingActivity;
import lww.wecircle.groupchat.GroupChatDao;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.circlechat.ChatMessageUtil;
import lww.wecircle.circlechat.ChatTextFormatter;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.GroupChatData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.utils.ChatMessageManager;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.MessageTimer;
import lww.wecircle.utils.SystemBarUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * Floating banner view; it is also the listener that receives new chat messages for as long as it
 * is registered.
 */
public class ChatMsgFrontView extends RelativeLayout implements ChatManager.ChatStateListener {

	/**
	 * Restarted whenever a message is shown or a touch ends, and cancelled when a touch begins, so
	 * the banner stays up while the user handles it.
	 */
	public MessageTimer hideTimer;
	private Context context;
	private ImageView headImage;
	private TextView fromText;
	private TextView contentText;
	private String currentGroupId;
	private ChatMessageManager listenerHub;
	private EMGroupManager groupManager;
	/**
	 * Set through setParsview; none of the methods here read it.
	 */
	private ViewGroup parentView;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	/**
	 * Optional handler supplied by the owner; release sends it code 201.
	 */
	private Handler externalHandler;
	private GroupChatDao groupDataStore;

	/**
	 * Only this constructor inflates the layout, registers the listener and builds the timer, so
	 * release and onNewMessage rely on the view having been made this way.
	 */
	public ChatMsgFrontView(final Context context) {
		super(context);
		this.context = context;
		View chatMsgFrontView = View.inflate(context,
				R.layout.cirgroup_msg_front_view, this);

		this.headImage = (ImageView) chatMsgFrontView
				.findViewById(R.id.head_riv);
		// Gives the avatar a separate id, so its id differs from the one used to look it up in the
		// inflated layout.
		headImage.setId(R.id.front_v_head_id);
		this.fromText = (TextView) chatMsgFrontView.findViewById(R.id.from);
		this.contentText = (TextView) chatMsgFrontView
				.findViewById(R.id.msg_content);

		listenerHub = ChatMessageManager.getInstance();
		listenerHub.addConversationListener(this);
		groupManager = EMClient.getInstance().groupManager();
		groupDataStore = new GroupChatDao();

		// The timer is given uiHandler and code 66, which uiHandler handles by fading the banner
		// out and cancelling notification 2.
		hideTimer = new MessageTimer(uiHandler, 66, 5000, null);

		// Goes through the override below, so the listener is only stored and is fired from
		// onTouchEvent rather than by the base view.
		this.setOnClickListener(itemClickListener);

		// Screen sizes are read in a posted runnable, which runs after the current message on the
		// view's queue.
		post(new Runnable() {
			@Override
			public void run() {
				leftBound = 0;
				screenWidth = App.getInstance().getMinScreenSide();
				headSizePx = CommonUtils2.dpToPx(context, 51);
				// Usable height is the longer screen side less the status bar, less 96 more pixels
				// when the device reports a smart bar.
				usableHeight = App.getInstance().getMaxScreenSide()
						- CommonUtils2.getStatusBarHeight(context)
						- (SystemBarUtils.hasSmartBar() ? 96 : 0);
				// With a shorter side of 1080 px this gives 360 px plus the pixel value of 5 dp.
				anchors[0] = App.getInstance().getMinScreenSide() / 3 + CommonUtils2.dpToPx(context, 5);
			}
		});
		
		touchSlop = CommonUtils2.dpToPx(context, 10);
		// Multiplication happens before division, so a 1080 px side gives 2160 / 3 = 720, minus
		// the pixel value of 15 dp.
		maxLeft = App.getInstance().getMinScreenSide() * 2/3 - CommonUtils2.dpToPx(context, 15);
		minHeight = CommonUtils2.dpToPx(context, 48);
		
	}

	/**
	 * Only stores the context; inflation, listener registration and the timer are set up only by
	 * the single-argument constructor.
	 */
	public ChatMsgFrontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatMsgFrontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * True only when the top activity is the chat screen and that screen reports currentGroupId as
	 * the group it shows.
	 */
	private boolean isCurrentGroupChatting() {
		return (CommonUtils2.isTopActivityOf(context,
				".activity.CircleChatingActivity") && currentGroupId
					.equals(((CircleChatingActivity) ImageViewUtils.getTopActivity(context))
							.onRefresh2()));
	}

	/**
	 * Unregisters the listener and cancels the timer, then sends code 201 to the owner's handler
	 * if one was given.
	 */
	public void release() {
		listenerHub.removeConversationListener(this);
		hideTimer.cancel();
		if (externalHandler != null)
			externalHandler.sendEmptyMessage(201);
	}

	@Override
	public void onNewMessage(final EMMessage message) {
		// Anything that is not a group-chat message is ignored.
		if (message == null || message.getChatType() != EMMessage.ChatType.GroupChat)
			return;
		// An Activity context lets the work run directly on its UI thread; otherwise the last
		// steps are posted to uiHandler as code 11 or 12.
		if(context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentGroupId = message.getTo();
					// The message is kept as the view's tag so the click listener can read it
					// later.
					setTag(message);
					
					boolean isNoPerned = false;
					try {
						// Per-group, per-user mute flag; the key is the fixed prefix followed by
						// the group id and the user id, and it defaults to false when unset.
						String nonPerned = "cirgroup_chatmsg_noparden"
								+ currentGroupId + UserInfo.getInstance().user_id;
						isNoPerned = (boolean) SharedPreferencesHelper.INSTANCE
								.getValue(context,
										SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG,
										nonPerned,
										new mObject<Boolean>(false)).getValue();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Nothing is shown if banners are turned off globally, this group is muted, or
					// the user is already in this group's chat screen.
					if (!AppConfig.showFrontMsg || isNoPerned || isCurrentGroupChatting()) {
						return;
					}
					
					// A hidden banner fades in; a visible one just changes its content and
					// restarts the hide timer.
					if (ChatMsgFrontView.this.getVisibility() == View.GONE) {
						fadeIn(message);
					}else {
						setMsg(message);
						hideTimer.start();
					}
				}
				
			});
		}else {
			currentGroupId = message.getTo();
			setTag(message);
			
			boolean isNoPerned = false;
			try {
				String nonPerned = "cirgroup_chatmsg_noparden"
						+ currentGroupId + UserInfo.getInstance().user_id;
				isNoPerned = (boolean) SharedPreferencesHelper.INSTANCE
						.getValue(context,
								SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG,
								nonPerned,
								new mObject<Boolean>(false)).getValue();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (!AppConfig.showFrontMsg || isNoPerned || isCurrentGroupChatting()) {
				return;
			}
			
			if (getVisibility() == View.GONE) {
				Message msg = new Message();
				msg.what = 11;
				msg.obj = message;
				uiHandler.sendMessage(msg);
				
			}else {
				Message msg = new Message();
				msg.what = 12;
				msg.obj = message;
				uiHandler.sendMessage(msg);
			}
			
		}
	}

	@Override
	public void onGroupUpdated(String groupId) {
	}

	@Override
	public void onGroupDeleted(String groupId) {
	}

	public void setParsview(ViewGroup layout) {
		this.parentView = layout;
	}

	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * maxLeft and minHeight are worked out in the constructor but not read by the touch code.
	 */
	private int maxLeft, touchSlop, minHeight;
	private int lastLeft, lastTop;
	private int usableHeight;
	/**
	 * Only index 0 is filled, in the constructor's posted runnable.
	 */
	private int[] anchors = new int[4];
	int downRawX = 0;
	int downRawY = 0;
	int startX = 0;
	int startY = 0;
	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			startX = layoutParams.x;
			startY = layoutParams.y;

			// A touch pauses the auto-hide until the finger lifts.
			hideTimer.cancel();

			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) event.getRawX() - downRawX;
			int deltaY = (int) event.getRawY() - downRawY;

			layoutParams.x = startX + deltaX;
			layoutParams.y = startY + deltaY;

			windowManager.updateViewLayout(ChatMsgFrontView.this, layoutParams);

			// Once either offset passes touchSlop, the gesture counts as a drag for the rest of
			// the touch; with a slop of 20 px, a 30 px horizontal move is a drag, so lifting does
			// not click.
			if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
				isDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:

			hideTimer.start();

			if (!isDragging && clickListener != null) {
				clickListener.onClick(this);
			}
			break;
		default:
			break;
		}
		return false;
	}

	private OnClickListener clickListener;
	private boolean isDragging;
	private int screenWidth;
	private int headSizePx;
	private int leftBound;

	/**
	 * Stores the listener instead of passing it to the base class, so only a non-drag ACTION_UP
	 * fires it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	/**
	 * Opens the chat for the shown message's group, then sends code 66 to hide the banner.
	 */
	OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			@SuppressWarnings("ConstantConditions")
			EMMessage msg = (EMMessage) v.getTag();
			String circleId = null, circleName = null;
			EMGroup group = groupManager.getGroup(currentGroupId);
			GroupChatData data = groupDataStore
					.getGroupChat(currentGroupId);
			try {
				circleName = msg.getStringAttribute("circle_name");
				circleId = msg.getStringAttribute("circle_id");
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			if (msg != null) {
				currentGroupId = msg.getTo();
				// If the chat screen is on top but showing another group, that screen switches
				// groups through open; otherwise, including when it already shows this group, a
				// new chat activity is started.
				if (CommonUtils2.isTopActivityOf(context,
						".activity.CircleChatingActivity")
						&& !(currentGroupId
								.equals(((CircleChatingActivity) ImageViewUtils
										.getTopActivity(context)).onRefresh2()))) {
					((CircleChatingActivity) ImageViewUtils.getTopActivity(context))
							.open(currentGroupId,
									group != null ? group.getGroupName() : null,
									data.circle_id, circleName);
				} else {
					Intent intent = new Intent(context,
							CircleChatingActivity.class);
					if (group != null) {
						intent.putExtra("group_name", group.getGroupName());
					}
					intent.putExtra("circle_id", circleId);
					intent.putExtra("group_id", currentGroupId);
					intent.putExtra("circle_name", circleName);
					intent.putExtra("is_updateUnred", true);
					// NEW_TASK is added because the context may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
			
			uiHandler.sendEmptyMessage(66);

		}
	};
	/**
	 * Maps a 0 to 1 progress onto an alpha range for codes 13 and 14.
	 */
	private com.nineoldandroids.animation.FloatEvaluator floatEvaluator = new com.nineoldandroids.animation.FloatEvaluator();

	/**
	 * Animates an integer from 0 to 1000 over 500 ms and turns each step into a code 14 alpha
	 * update; at the end the banner is hidden and the timer cancelled.
	 */
	public void fadeOut() {
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1000);
		valueAnimator.setDuration(500);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ChatMsgFrontView.this.setVisibility(View.GONE);
				hideTimer.cancel();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Integer progress becomes a fraction, for example 250 / 1000 = 0.25.
				float progress = (float) ((int) animation.getAnimatedValue())/1000;

				// Alpha steps are sent only when window parameters and a window manager have been
				// supplied.
				if (layoutParams != null && windowManager != null) {
					Message message = new Message();
					message.what = 14;
					message.obj = progress;
					uiHandler.sendMessage(message);
				}

			}

		});
		valueAnimator.start();
	}

	/**
	 * Fills the banner when the animation starts, raises alpha through code 13 steps, and starts
	 * the hide timer once the animation finishes.
	 */
	public void fadeIn(final EMMessage message) {
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1000);
		valueAnimator.setDuration(500);
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ChatMsgFrontView.this.setVisibility(View.VISIBLE);
				hideTimer.start();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {
				setMsg(message);
				// Rechecks the global setting, because it may have been turned off since the
				// message arrived.
				if(!AppConfig.showFrontMsg)
					ChatMsgFrontView.this.setVisibility(View.GONE);
				else {
					ChatMsgFrontView.this.setVisibility(View.VISIBLE);
				}
			}

		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = (float) ((int) animation.getAnimatedValue())/1000;
				if (layoutParams != null && windowManager != null) {
					Message msg = new Message();
					msg.what = 13;
					msg.obj = progress;
					uiHandler.sendMessage(msg);
				}
			}
		});
		valueAnimator.start();
	}

	// 11: fade in, 12: show message and restart timer, 13/14: alpha steps, 66: hide
	Handler uiHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 11:
				final EMMessage messageToFadeIn = (EMMessage) message.obj;
				fadeIn(messageToFadeIn);
				break;
			
			case 12:
				EMMessage messageToShow = (EMMessage) message.obj;
				setMsg(messageToShow);
				hideTimer.start();
				break;
				
			case 13:
				float fadeInProgress = (float) message.obj;
				// Fade-in alpha follows progress directly, so 0.25 gives 0.25.
				setAlpha(floatEvaluator.evaluate(fadeInProgress, 0f, 1f));
				break;
				
			case 14:
				float fadeOutProgress = (float) message.obj;
				// Fade-out alpha runs from 1 down to 0, so 0.25 gives 1 + 0.25 × (0 − 1) = 0.75.
				setAlpha(floatEvaluator.evaluate(fadeOutProgress, 1f, 0f));
				break;
				
			case 66:
				// fadeOut is posted to the view rather than run inside the handler callback.
				ChatMsgFrontView.this.post(new Runnable() {
					
					@Override
					public void run() {
						fadeOut();
					}
				});
				
				NotificationManager noteManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels the notification with id 2 together with the banner.
				noteManager.cancel(2);
				break;
			default:
				break;
			}
		}
	};

	public void setmHandler(Handler handler) {
		externalHandler = handler;
	}

	/**
	 * Loads the avatar from the message's avatar attribute, puts the circle name into the
	 * come-from-circle format string, and shows the body text with emoticons turned into spans.
	 * Any exception is printed, and the fields set before it keep their new values.
	 */
	public void setMsg(EMMessage message) {
		try {
			String headUrl = message.getStringAttribute("avatar");
			String circleName = message.getStringAttribute("circle_name");
			EMMessageBody emmb = message.getBody();
			WquanImageLoader.getInstance().displayUniversalImage(headUrl,
					headImage, R.drawable.user60_60, true, null);
			fromText.setText(String.format(
					getResources().getString(R.string.come_from_circle),
					circleName));
			contentText.setText(
					ChatTextFormatter.toSmiledText(context,
							ChatMessageUtil.extractText(emmb)),
					TextView.BufferType.SPANNABLE);
		} catch (HyphenateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Each visibility change also raises the view above its siblings.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		this.bringToFront();
	}

	public void setWindowManager(WindowManager windowManager2) {
		this.windowManager = windowManager2;
	}

}
