/*
 * Runs a single call screen. It reads call options from the launch intent and waits until both its
 * views and the bound remote service are ready. Then it places an outgoing call, resumes the
 * service's ongoing session, or shows the incoming-call view. Service events arrive as messages on
 * CallHandler and are sent to handle* methods that update layout cells, mute state, recording,
 * content sharing and add-call dialogs; user taps come back through onUserAction and are forwarded
 * to the service. The paths share mainCallIndex, callIndexList, callmode, mLayoutInfos and
 * mMainCellLayoutInfo. One Handler drives the timed hiding of the toolbar and status bar and the
 * periodic statistics refreshes.
 */
package com.valvirex.sdk.activity.call;

import android.animation.OpenGLFragmentAnimation;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.log.LogUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OpenGLFragmentAnimationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.NemoService;

import com.valvirex.sdk.activity.call.view.content.ContentFrame;
import com.valvirex.sdk.activity.call.view.content.ContentRxProcessor;
import com.valvirex.sdk.activity.call.view.svc.VideoGroupView;
import com.valvirex.sdk.base.BaseActivity;
import com.valvirex.sdk.base.widget.CallRosterView;
import com.valvirex.sdk.base.widget.CallStatisticsView;
import com.valvirex.sdk.base.widget.RoundedImageView;
import com.valvirex.sdk.base.widget.VolumeManager;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.AlertUtil;
import com.valvirex.sdk.utils.CommonUtils;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentRecvInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.config.AudioConfig;
import vulture.module.call.camera.CameraHelper;
import vulture.module.call.camera.OrientationCallback;

public class CallActivity extends BaseActivity implements PhoneStateManager.PhoneStateCallback, UserActionListener,
        ContentRxProcessor.CRXListener, VideoGroupView.BGCellLayoutInfoListener, VideoGroupView.ContentModeListener,
        VideoGroupView.ForceLayoutListener, VolumeManager.MuteCallback, EventListener {

    private static final String TAG = "CallActivity";

    /**
     * Sizes in dp for the observer avatar strip; setOtherObservers turns them into pixels with the
     * display density cut to a whole number.
     */
    private final int LAYOUT_MARGIN = 5; // dp
    private final int CAPTURE_SIZE = 40; // dp
    private final int BORDER_WIDTH = 1; // dp

    /**
     * Set in onCreate after the views are bound. onViewAndServiceReady goes on only when this and
     * serviceReady are both true, so whichever of onCreate and onServiceConnected finishes second
     * starts the call setup.
     */
    private AtomicBoolean viewReady = new AtomicBoolean(false);

    private AtomicBoolean serviceReady = new AtomicBoolean(false);

    /**
     * True from showConversationView until the main call disconnects or dropCall runs; the volume
     * keys go to mVolumeManager only while it is true.
     */
    private AtomicBoolean incall = new AtomicBoolean(false);

    /**
     * onViewAndServiceReady compares it with the out-call and incoming-call action strings; any
     * other value makes setup do nothing.
     */
    private String action; // intent action

    /**
     * Starts as the mode in the launch intent. Audio-only toggles, switchToTalk and call
     * replacement change it later, and the mute, camera, layout and button logic all read it.
     */
    private CallMode callmode;

    /**
     * -1 means no orientation has been requested yet; requestOrientation ignores a value equal to
     * the stored one.
     */
    private int currentOrientation = -1;

    /**
     * Taken from the intent's device in initToolbar; when true, an outgoing call shows the watch
     * view instead of the outgoing view.
     */
    private boolean watchPublicNemo = false;

    private boolean isVirtualConferenceCall = false;

    private String virtualConferenceName = null;

    // fragments & fragment manager

    private CallStateManager callStateManager;

    // layout infos

    private ArrayList<SDKLayoutInfo> mLayoutInfos; // 远端画面info
    /**
     * The cell VideoGroupView reports as main through onChanged. Recording, buzzer, capture and
     * far-end camera commands all target it, and it can be null before the first report.
     */
    private SDKLayoutInfo mMainCellLayoutInfo;

    private ImageLoader mImageLoader;
    private NemoAvatarLoader nemoAvatarLoader;

    /**
     * Caches keyed by user id and device id. A null value is stored when a lookup finds nothing,
     * so observers cost at most one service query per id.
     */
    private Map<Long, String> mProfilePictureMap = new HashMap<>();
    private Map<Long, String> mNemoAvatarMap = new HashMap<>();

    /**
     * Last state from handleContentStateChanged; while it is SENDING, handleLayoutChanged forces
     * the content view on.
     */
    private ContentState currentContentState = ContentState.CONTENT_STATE_IDLE;
    private boolean hasVideoContent = false;

    /**
     * From the callFromBg extra; when set, a disconnect with reason time_out or cancel opens the
     * home screen before the activity finishes.
     */
    private volatile boolean isFromBg = false;

    /**
     * Lets disconnectCall run its teardown only once; every later call returns at the first check.
     */
    private volatile boolean destroyed = false;
    /**
     * Handler shared by the toolbar, video-status and refresh timers; releaseResources clears
     * every callback pending on it.
     */
    private Handler handler = new Handler();

    private PhoneStateManager phoneStateManager;

    /**
     * Each call index this screen owns, stored as both key and value so valueAt yields the
     * indices. dropCall hangs up every entry and onUserAccept answers the first.
     */
    private SparseIntArray callIndexList = new SparseIntArray();
    private int mainCallIndex;
    private String calleeUri;

    /**
     * Picture cache rewritten on every non-observer layout change, unlike mProfilePictureMap,
     * which is filled once per id.
     */
    private Map<Long, String> profilePictureMap = new HashMap();
    /**
     * The logged-in user, fetched once both readiness flags are set; makeCall,
     * buildLocalLayoutInfo and onUserAddOther read it.
     */
    private UserProfile me = null;
    private NotificationManager notificationManager = null;
    // 麦克风和相机
    private CameraHelper cameraHelper;
    // 内容通道
    private ContentRxProcessor mCRXProcessor;
    // 动画
    private OpenGLFragmentAnimation mAimation;
    // 录像
    private String mCurrentRecordingRemoteUri = null;
    // 音量管理
    private VolumeManager mVolumeManager;

    // 传感器
    private Sensor mProximitySensor;
    /**
     * Keep the audio and camera warnings to one each per activity instance.
     */
    private boolean isAudioAlertShown = false;
    private boolean isCameralertShown = false;

    private List<NemoCircle> nemoCircles;

    /**
     * Both come from intent extras and default to true; allowRingReminder gates the buzzer button
     * in onChanged.
     */
    private boolean allowControlCamera = true;
    private boolean allowRingReminder = true;

    // 会控下发的禁用状态
    private boolean muteDisable;
    /**
     * Written only when a conference-management message asks for chairman-mode parsing;
     * muteDisable decides whether the toolbar shows the mic button or the hand-up button.
     */
    private boolean feccDisable;
    private boolean contentDisable;

    private Handler DisconnectCallHandler = new Handler();

    private static final String BLUETOOTH_CONNECT_ACTION = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

    /**
     * Restarts the 7 s countdown after which runnable hides the toolbar. Removing the old callback
     * first keeps only one hide pending.
     */
    private void StartToolbarVisibleTimer() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 7000);
    }

    /**
     * Cancels the pending hide so the toolbar stays up while a touch is in progress.
     */
    private void StopToolbarVisibleTimer() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Applies an orientation only when it differs from the stored one, then has the camera helper
     * pick up the change.
     */
    protected void requestOrientation(int orientation) {
        if (currentOrientation != orientation) {
            currentOrientation = orientation;
            setRequestedOrientation(orientation);
            cameraHelper.refreshOrientation();
        }
    }

    /**
     * Sets window flags so the call can appear over the lock screen, turn the screen on and keep
     * it on. It reads the call options from the intent, binds views and helpers, and picks the
     * first layout status. The call itself starts later, in onViewAndServiceReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        action = getIntent().getAction();
        callmode = CallIntent.getCallMode(getIntent());
        isFromBg = getIntent().getBooleanExtra("callFromBg", false);
        allowControlCamera = getIntent().getBooleanExtra("key_control_camera", true);
        allowRingReminder = getIntent().getBooleanExtra("key_ring_reminder", true);
        // When true, this extra overrides the URI-based choice of layout status below.
        boolean isSvcOrHard = getIntent().getBooleanExtra("isSvcOrHard", false);
        isVirtualConferenceCall = getIntent().getBooleanExtra("isVirtualConference", false);
        virtualConferenceName = getIntent().getStringExtra("virtualConferenceName");

        LogUtil.info(TAG, String.format("onCreate, action is: %s isfrombg %b", action, isFromBg));
        // The layout must be set before any findViewById below; the init helpers depend on it.
        setContentView(ResourceUtils.getResLayoutID("conversation_svc"));

        initToolbar();

        initAddOther();

        initAddOtherConference();

        initFratmentManager();

        otherObserversLayout = (LinearLayout) findViewById(ResourceUtils.getResIdID("other_observers"));
        mImageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = NemoAvatarLoader.getInstance();
        videoGroupView = (VideoGroupView) findViewById(ResourceUtils.getResIdID("render_bg"));
        videoGroupView.setForceLayoutListener(this);
        videoGroupView.setBGCellLayoutInfoListener(this);
        videoGroupView.setActionListener(this);
        videoGroupView.setContext(this);
        videoGroupView.setContentModeListener(this);

        // VideoGroupView gets all its listeners before init, so its first layout reports already
        // reach this activity.
        videoGroupView.init();
        OpenGLFragmentAnimationView mProcessView = (OpenGLFragmentAnimationView) findViewById(ResourceUtils.getResIdID("call_animation_view"));
        mAimation = new OpenGLFragmentAnimation(mProcessView);

        // CameraHelper reports orientation changes through mCameraOrientationChangeListener, which
        // ignores them.
        cameraHelper = new CameraHelper(this, mCameraOrientationChangeListener);
        mVolumeManager = new VolumeManager(this, findViewById(ResourceUtils.getResIdID("operation_volume_brightness")), 0);
        mVolumeManager.setMuteCallback(this);

        // Subscribes to system phone calls so onPhoneCallStart can mute the mic; onDestroy
        // unsubscribes.
        phoneStateManager = new PhoneStateManager(this);
        phoneStateManager.initSysCallListener(this);

        mCRXProcessor = new ContentRxProcessor(this);

        // An empty URI finishes the activity without setting viewReady, so setup never runs even
        // after the service connects.
        String uri = CallIntent.getRemoteUriString(getIntent());
        if (BaseUtils.isEmpty(uri)) {
            LogUtil.error(TAG, "CallActivity, RemoteUri is NULL!!");
            finish();
        } else {
            calleeUri = uri;

            // The extra wins. Otherwise a soft URI gets P2P_NO_HARD, and any other URI gets
            // OBSERVER in observer mode or SVC_OR_HARD. mLayoutStatus is still null at this point,
            // so setLayoutStatus only records the value and does not show the toolbar.
            if (isSvcOrHard) {
                setLayoutStatus(LayoutStatus.SVC_OR_HARD);

            } else {
                if (RemoteUri.isSoft(uri)) {
                    setLayoutStatus(LayoutStatus.P2P_NO_HARD);
                } else {
                    // 判断是否为观察者模式
                    setLayoutStatus(callmode == CallMode.CallMode_Observer ? LayoutStatus.OBSERVER
                            : LayoutStatus.SVC_OR_HARD);
                }
            }

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Marks the views ready and tries setup; if the service has not connected yet, this
            // returns and onServiceConnected runs it again.
            viewReady.set(true);

            onViewAndServiceReady();
        }
    }

    /**
     * Creates the CallStateManager over the fragment container; it must exist before
     * onViewAndServiceReady shows any call view.
     */
    private void initFratmentManager() {
        mfragmentContainerView = (ViewGroup) findViewById(ResourceUtils.getResIdID("fragment_container"));
        callStateManager = new CallStateManager(mfragmentContainerView, getFragmentManager());
    }

    /**
     * Starts hidden; onUserClickAddOther fills and shows it, and a tap on a video cell hides it
     * again.
     */
    private void initAddOther() {
        addOther = (AddOther) findViewById(ResourceUtils.getResIdID("conversation_add_other"));
        addOther.setVisible(false);
        addOther.setActionListener(this);
    }

    /**
     * Starts hidden; handleConfCall fills and shows it when another conference call is offered.
     */
    private void initAddOtherConference() {
        addOtherConference = (AddOtherConference) findViewById(ResourceUtils.getResIdID("conversation_addother_conference"));
        addOtherConference.setVisible(false);
        addOtherConference.setActionListener(this);
    }

    /**
     * Connects the toolbar to its statistics and roster views and to this activity's actions, then
     * reads the device extra to decide whether this is a public-device watch.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(ResourceUtils.getResIdID("conversation_toolbar"));
        toolbar.setActionListener(this);
        CallStatisticsView statisticsView = (CallStatisticsView) findViewById(ResourceUtils.getResIdID("conversation_statics"));
        toolbar.initStatisticsController(statisticsView);

        CallRosterView callRosterView = (CallRosterView) findViewById(ResourceUtils.getResIdID("conversation_roster"));
        toolbar.initRosterController(callRosterView);
        initRecordingBar();
        initVideoStatusBar();

        UserDevice device = CallIntent.getDevice(getIntent());
        if(device != null){
            toolbar.setPublicNemo(device.isPublicNemo());
            watchPublicNemo = device.isPublicNemo();
        }

    }

    private void initRecordingBar() {
        recordingBar = (RecordingBar) findViewById(ResourceUtils.getResIdID("conversation_recordingbar"));
        recordingBar.setVisible(false);
    }

    /**
     * Hidden until handleVideoStatusChange and setToolbarVisible update it.
     */
    private void initVideoStatusBar() {
        videoStatusBar = (VideoStatusBar) findViewById(ResourceUtils.getResIdID("conversation_videostatus_bar"));
        videoStatusBar.setVisible(false);
    }

    /**
     * Marks the call active, switches the fragment to the ongoing view, shows the toolbar with its
     * hide timer, and turns on tap, long-press and double-tap handling on video cells.
     */
    protected void showConversationView() {
        incall.set(true);

        callStateManager.showCallOngoing();
        setToolbarVisible(true);
        StartToolbarVisibleTimer();
        videoGroupView.setFrameCellClickListener(videoFrameCellClickListener);
        videoGroupView.setFrameCellLongClickListener(videoFrameLongClickListener);
        videoGroupView.setFrameCellDoubleTapListener(videoFrameDoubleTapListener);
        boolean isAudioReady = false;
        try {
            // Asks the service whether the mic works and raises the audio warning if not; a
            // RemoteException skips the check.
            isAudioReady = getAIDLService().checkMicEnable();
            if (!isAudioReady) {
                handleAudioDisabled();
            }
        } catch (RemoteException e) {
        }

        if (isVirtualConferenceCall && virtualConferenceName != null) {
        }
    }

    /**
     * Runs the call setup once both readiness flags are set. It is called from onCreate and
     * onServiceConnected and does nothing until the second of them. It fetches the user and the
     * circle list, then branches on the intent action.
     */
    private void onViewAndServiceReady() {
        if (viewReady.get() && serviceReady.get()) {
            try {
                me = getAIDLService().getLoginUser();
                videoGroupView.setLocalLayoutInfo(buildLocalLayoutInfo());
            } catch (RemoteException e) {
            }

            mCRXProcessor.setUserId(me.getId());

            try {
                nemoCircles = getAIDLService().queryNemoCircleSortByMine();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
            // ready, go to adding or talking
            LogUtil.info(TAG, "onViewAndServiceReady");
            if ("intent.action.call.out_call".equals(action)) {
                if (watchPublicNemo) {
                    // Watching a public device goes straight to the ongoing watch view. Any other
                    // outgoing call stops the camera and shows the outgoing view built from the
                    // intent extras.
                    callStateManager.showCallOngoingToWatch();
                } else {
                    cameraHelper.stop();//默认不开摄像头
                    DeviceType deviceType = RemoteUri.getRemoteTypeByUri(calleeUri);
                    callStateManager.showOutGoingView(getIntent().getExtras());
                }

                try {
                    // A session already in the service means the screen reopened during a call, so
                    // its layout is restored instead of dialing again.
                    CallSession callSession = getAIDLService().getOngoingSession();
                    if (callSession == null) {
                        makeCall();
                    } else {
                        applyOnGoingCallSession(callSession);
                    }
                } catch (RemoteException e) {
                }

            } else if ("intent.action.call.incoming_call".equals(action)) {
                try {
                    Bundle extras = getIntent().getExtras();
                    // The incoming call index becomes the main one and is tracked before the
                    // service state is checked, so a disconnect below matches it.
                    boolean isInCall = getAIDLService().isInCall();
                    int callIndex = CallIntent.getCallIndex(getIntent());
                    mainCallIndex = callIndex;
                    callIndexList.put(mainCallIndex, mainCallIndex);
                    // If the service has no call, the caller already hung up; the disconnected
                    // path for the main index tears down and finishes the screen.
                    if (!isInCall) {
                        // already hangup
                        handleCallStateChanged(mainCallIndex, CallState.CALL_STATE_DISCONNECTED, "", null, null);
                    } else {
                        // A hardware caller without an avatar gets one from mNemoAvatarMap or from
                        // a service lookup, and the updated device replaces key_device in the
                        // extras the incoming view reads.
                        DeviceType deviceType = RemoteUri.getRemoteTypeByUri(calleeUri);
                        if (deviceType == DeviceType.HARD) {
                            UserDevice device = CallIntent.getDevice(getIntent());
                            if (device != null && BaseUtils.isEmpty(device.getAvatar())) {
                                if (mNemoAvatarMap.containsKey(device.getId())) {
                                    device.setAvatar(mNemoAvatarMap.get(device.getId()));
                                    extras.putParcelable("key_device", device);
                                } else {
                                    UserDevice newDevice;
                                    try {
                                        newDevice = getAIDLService().getDeviceById(device.getId());
                                    } catch (RemoteException e) {
                                        newDevice = null;
                                    }
                                    if (newDevice != null && !BaseUtils.isEmpty(newDevice.getAvatar())) {
                                        // Only a device that has an avatar is cached here; a
                                        // device without one is queried again on the next incoming
                                        // call.
                                        mNemoAvatarMap.put(device.getId(), CommonUtils.getImageHttpUri(newDevice.getAvatar()));
                                        extras.putParcelable("key_device", newDevice);
                                    }
                                }
                            }
                        }


                        // Shown also when the avatar lookup left the extras unchanged.
                        callStateManager.showIncomingView(extras);

                    }
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "aidl error", e);
                }
            }
        }
    }

    /**
     * Restores an existing session: shows the conversation, adopts the session's call index and
     * settles on the observer or full layout.
     */
    private void applyOnGoingCallSession(CallSession callSession) {
        LogUtil.info(TAG, "applyOnGoingCallSession, callsession:" + callSession);
        // ready to show conversation view
        showConversationView();
        mainCallIndex = callSession.getCallIndex();
        callIndexList.put(mainCallIndex, mainCallIndex);
        LayoutStatus status = LayoutStatus.SVC_OR_HARD;
        //判断是否为观察者并且没有改变呼叫类型
        if(callSession.getCallMode() == CallMode.CallMode_Observer) {
            // A session in observer mode is switched to audio-video when this launch asked for
            // audio-video; otherwise it stays in the observer layout.
            if (callmode == CallMode.CallMode_AudioVideo) {
                try {
                    getAIDLService().changeCallMode(mainCallIndex, callmode);
                } catch (RemoteException e) {
                }
            } else {
                status = LayoutStatus.OBSERVER;
            }
        }

        // The full layout stops the camera and unmutes the mic, while the observer layout mutes
        // the mic.
        if (status == LayoutStatus.SVC_OR_HARD) {
            setLayoutStatus(LayoutStatus.SVC_OR_HARD);
            cameraHelper.stop();
            try {
                getAIDLService().setMicMute(false);
            } catch (RemoteException e) {
            }
        } else if (status == LayoutStatus.OBSERVER) {
            setLayoutStatus(LayoutStatus.OBSERVER);

            try {
                getAIDLService().setMicMute(true);
            } catch (RemoteException e) {
            }
        }

        // Applies the session's layout cells with content shown and no video content.
        handleLayoutChanged(true, false, callSession.getLayoutInfos());
    }

    /**
     * Receives service events through the Messenger from getMessenger and sends each message code
     * to the matching method on the activity, which arrives as t. Most values are read from the
     * message Bundle; code 3028 carries its byte array in msg.obj.
     */
    private static final class CallHandler extends SafeHandler<CallActivity> {
        private CallHandler(CallActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(CallActivity t, Message msg) {
            LogUtil.info(TAG, String.format(Locale.US, "handleMessage, msg.what:%d, msg.obj:%s", msg.what, msg.obj));
            switch (msg.what) {
                // Code 1006 hangs up every tracked call.
                case 1006: {
                    t.dropCall();
                }
                break;
                // Code 3041 carries a conference-management mute operation and the chairman-mode
                // flags; each missing flag reads as false.
                case 3041: {

                    t.onConfMgmtMute(msg.getData().getInt("callIndex"), msg.getData().getString("operation"),
                            msg.getData().getBoolean("parse_chairman_mode"),
                            msg.getData().getBoolean("chairmanMode", false),
                            msg.getData().getBoolean("muteDisabled", false),
                            msg.getData().getBoolean("feccDisabled", false),
                            msg.getData().getBoolean("contentDisabled", false));
                }
                    break;
                // Code 3003 is a call-state change for one call index, with a reason string and a
                // vcnumber.
                case 3003: {
                    CallState state = (CallState) msg.getData().getSerializable("state");
                    t.handleCallStateChanged(msg.getData().getInt("callIndex"), state, msg.getData()
                            .getString("reason"),msg.getData().getString("uri"),msg.getData().getString("vcnumber"));
                }
                break;
                case 3025: {
                    // These locals hide the activity fields of the same names; handleLayoutChanged
                    // updates the fields itself.
                    ArrayList<SDKLayoutInfo> mLayoutInfos = msg.getData().getParcelableArrayList("layoutInfos");
                    boolean isLandscape = msg.getData().getBoolean("isLandscape");
                    boolean isShowContent = msg.getData().getBoolean("isShowContent");
                    boolean hasVideoContent = msg.getData().getBoolean("hasVideoContent");
                    t.handleLayoutChanged(isShowContent, hasVideoContent, mLayoutInfos);
                }
                break;
                case 3022: {
                    t.handleAudioReady();
                }
                break;

                case 3026: {
                    boolean howlingDetected = msg.getData().getBoolean("howlingDetected");
                    t.handleHowlingDetected(howlingDetected);
                }
                break;
                case 3004: {
                    // Code 3004 gives the new recording state and any error text to both the
                    // toolbar button and the recording bar.
                    RecordingState state = (RecordingState) msg.getData().getSerializable("state");
                    String errorMsg = msg.getData().getString("reason");
                    t.toolbar.setRecordingState(state);
                    t.recordingBar.setRecordingState(state, errorMsg);
                }
                break;
                case 3005: {
                    t.handleStreamRequested(msg.getData());
                }
                break;
                case 3033: {
                    t.handleVideoStatusChange(msg.getData().getInt("videoStatus"));
                }
                break;
                case 3034: {
                    t.handleAudioDisabled();
                }
                break;
                case 3028: {
                    // Code 3028 passes the raw image bytes in msg.obj to onCapture.
                    t.onCapture((byte[]) msg.obj);
                }
                break;
                case 3035: {
                    // Code 3035 reports whether an invited callee joined; only failures change
                    // anything.
                    CalleeStateInfo info = (CalleeStateInfo) msg.getData().getSerializable("CalleeStateInfo");
                    t.handleConfereeStateChanged(info);
                }
                break;
                case 3014: {
                    CallInfo info = (CallInfo) msg.getData().getSerializable("callInfo");
                    t.handleAddingCall(msg.getData().getInt("callIndex"), info);
                }
                break;
                case 3036: {
                    CallInfo info = (CallInfo) msg.getData().getSerializable("callInfo");
                    t.handleConfCall(msg.getData().getInt("callIndex"), info);
                }
                break;
                case 3037: {
                    // Code 3037 replaces one call with another; missing indices read as -1.
                    int newCallIndex = msg.getData().getInt("callIndex", -1);
                    int oldCallIndex = msg.getData().getInt("oldCallIndex", -1);
                    String confId = msg.getData().getString("meetingId");
                    String remoteUri = msg.getData().getString("remoteUri");
                    CallMode mode = msg.getData().getParcelable("callmode");
                    t.handleCallReplace(newCallIndex, oldCallIndex, mode, confId, remoteUri);
                }
                break;
                case 3038: {
                    // Code 3038 carries the MakeCallResult that sets or rejects the main call
                    // index.
                    MakeCallResult result = msg.getData().getParcelable("prepareCallResult");
                    t.handlePrepareCallResult(result);
                }
                break;
                case 3040: {
                    t.handleContentStateChanged(msg.getData());
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Each call builds a new Messenger around a new CallHandler bound to this activity.
     */
    @Override
    protected Messenger getMessenger() {
        return new Messenger(new CallHandler(this));
    }

    /**
     * A failed result tears the screen down with reason result_is_null. A success makes the
     * returned index the main call and tracks it.
     */
    public void handlePrepareCallResult(MakeCallResult result) {
        LogUtil.info(TAG, "handlePrepareCallResult, makeCall result:" + result.toString());

        if (!result.isSucceed()) {
            disconnectCall(getString(ResourceUtils.getResStringID("call_not_ready")), "result_is_null");
        } else {
            mainCallIndex = result.getCallIndex();
            callIndexList.put(result.getCallIndex(), result.getCallIndex());
        }
    }

    /**
     * Asks the service for a peer call using the intent's URI, phone number and local type. The
     * call index is not returned here; handlePrepareCallResult sets mainCallIndex later. Needs me
     * to be loaded.
     */
    private void makeCall() {
        String uri = CallIntent.getRemoteUriString(getIntent());
        String vcNumber = CallIntent.getRemotePhone(getIntent());
        String displayName = CallIntent.getLocalType(getIntent());
        try {
            getAIDLService().prepareCall(false, uri, PeerType.PeerType_Peer, callmode, vcNumber,
                    me.getCellPhone(), displayName,"");
        } catch (RemoteException e) {
        }
    }

    /**
     * Called when the main call disconnects, right before teardown.
     */
    private void logout() {
        try {
            getAIDLService().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once audio is ready, the mic is muted in observer mode and unmuted in every other mode.
     */
    private void handleAudioReady() {
        try {
            getAIDLService().setMicMute(callmode == CallMode.CallMode_Observer);
        } catch (RemoteException e) {
        }
    }

    /**
     * Bit value 2 of the feccOri mask allows horizontal control; for example a mask of 6 allows
     * both this and vertical control, bit value 4.
     */
    private boolean isSupportHorizontalFECC(int fecc) {
        return 0 != (fecc & 2);
    }

    private boolean isSupportVerticalFECC(int fecc) {
        return 0 != (fecc & 4);
    }

    /**
     * Describes the local preview cell as a soft device that is already receiving, with the fixed
     * data source id LocalPreviewID and the user's name and picture; requires me.
     */
    private SDKLayoutInfo buildLocalLayoutInfo() {
        SDKLayoutInfo l = new SDKLayoutInfo();
        l.setLayoutVideoState(LayoutVideoState.kLayoutStateReceived);
        l.setDataSourceID("LocalPreviewID");
        l.setRemoteID(RemoteUri.generateUri(String.valueOf(me.getId()), DeviceType.SOFT));
        l.setRemoteName(me.getDisplayName());
        l.setRemotePicture(CommonUtils.getImageHttpUri(me.getProfilePicture()));
        l.setRemoteType(DeviceType.SOFT);
        return l;
    }

    /**
     * 邀请失败时移除对应的画面
     */
    private void handleConfereeStateChanged(CalleeStateInfo calleeStateInfo) {

        // Only a failed invite changes anything. The first cell whose remote id matches the URI,
        // ignoring case, is removed from mLayoutInfos, marked failed and taken off the video view
        // and picker. The break right after the removal stops the loop before it moves on to the
        // next element.
        boolean success = calleeStateInfo.getIsSuccess();
        for (SDKLayoutInfo layoutInfo : mLayoutInfos) {
            if (layoutInfo.getRemoteID().equalsIgnoreCase(calleeStateInfo.getRemoteURI())
                    && !success) {
                mLayoutInfos.remove(layoutInfo);
                layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
                removeAddOtherByLayoutInfo(layoutInfo);
                break;
            }
        }
    }

    /**
     * Synchronized and guarded by destroyed, so the teardown runs once even when several
     * disconnect paths fire. toastMsg is only logged here.
     */
    private synchronized void disconnectCall(final String toastMsg, final String reason) {
        if (destroyed) return;


        destroyed = true;

        LogUtil.info(TAG, String.format(Locale.US, "disconnectCall. toastMsg:%s", toastMsg));

        // Releases camera, video view and timers before the toolbar is destroyed and the observer
        // strip cleared.
        releaseResources();
        if (toolbar != null) {
            toolbar.destroy();
        }
        otherObserversLayout.removeAllViews();
        // Only a time_out or cancel end of a call launched from the background opens the home
        // screen; other reasons just finish.
        if ((reason.equalsIgnoreCase("time_out") || reason.equalsIgnoreCase("cancel")) && isFromBg)
            gotoBackGround();

        finish();
    }

    /**
     * Can run more than once, for example from disconnectCall and then onDestroy.
     * removeCallbacksAndMessages(null) cancels every timer and refresh posted on handler.
     */
    private void releaseResources() {
        LogUtil.info(TAG, "releaseResources");
        if (cameraHelper != null)
            cameraHelper.release();
        if (videoGroupView != null)
            videoGroupView.destroy();
        callStateManager.destroy();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps the add-other picker in step with mLayoutInfos after an invite cell is dropped from
     * the video view.
     */
    private void removeAddOtherByLayoutInfo(SDKLayoutInfo info) {
        videoGroupView.removeAddotherByLayoutInfo(info);
        addOther.setLayoutInfos(mLayoutInfos);
    }

    private void handleCallReplace(int newCallIndex, int oldCallIndex, CallMode callmode, String confId, String remoteUri) {
        //replace the callIndex to the new one
        callIndexList.delete(oldCallIndex);
        mainCallIndex = newCallIndex;
        callIndexList.put(mainCallIndex, mainCallIndex);
        this.callmode = callmode;
        otherObserversLayout.removeAllViews();
    }

    /**
     * Acts only on CONNECTED and DISCONNECTED; other states are just logged.
     */
    private void handleCallStateChanged(int callIndex, CallState callState, String errorMessage, String peerType, String vcnumber) {
        LogUtil.info(TAG, String.format(Locale.US, "handleCallStateChanged, callIndex:%d, callState is: %s", callIndex,
                String.valueOf(callState)));
        switch (callState) {
            case CALL_STATE_CONNECTED: {

                // Stored on every connect, even for a secondary call index; hand-up and hand-down
                // requests use it.
                this.vcNumber = vcnumber;

                if (mainCallIndex == callIndex) {
                    showConversationView();
                }

                break;
            }

            case CALL_STATE_DISCONNECTED: {

                // The end of the main call logs out and tears the screen down. The end of any
                // other index dismisses its pending add-call dialog and stops tracking it.
                if (mainCallIndex == callIndex) {
                    logout();
                    disconnectCall(getString(ResourceUtils.getResStringID("call_disconnected")), errorMessage);
                    incall.set(false);
                } else {
                    // for addother conference call
                    handleDisConnectedAddingCall(callIndex);
                    callIndexList.delete(callIndex);
                }

                break;
            }

        }
    }

    /**
     * Hangs up every tracked index with the disconnected reason. It does not finish the activity
     * itself; that happens when the main call's disconnected state arrives. A RemoteException
     * stops the loop at the failing index.
     */
    private void dropCall() {
        incall.set(false);
        LogUtil.info(TAG, "dropCall");
        if (getAIDLService() != null) {
            String reason = getString(ResourceUtils.getResStringID("call_disconnected"));
            try {
                for (int i = 0; i < callIndexList.size(); i++) {
                    getAIDLService().dropCall(callIndexList.valueAt(i), reason);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A status above normal schedules the bar to hide after 5 s when neither the bar nor the
     * toolbar is visible. A normal status cancels the pending hide of a visible bar. The new
     * status is then passed to the bar in every case.
     */
    private void handleVideoStatusChange(int videoStatus) {
        if (videoStatus > VideoStatusBar.VideoStatus.VIDEO_STATUS_NORMAL.getStatus()) {
            // show statusbar
            if (!videoStatusBar.isVisible() && !toolbar.getVisible()) {
                startVideoStatusVisibleTimer();
            }
        } else {
            // hide status bar
            if (videoStatusBar.isVisible()) {
                stopVideoStatusVisibleTimer();
            }
        }
        videoStatusBar.updateVideoStatus(videoStatus);
    }

    private void handleStreamRequested(Bundle bundle) {
        // The requested frame rate arrives as a float and is cut to an int, so 14.9 becomes 14 for
        // the renderer; the camera helper reads the rest of the bundle.
        int frameRate = Float.valueOf(bundle.getFloat("framerate")).intValue();
        videoGroupView.setRequestRenderFramerate(frameRate);
        cameraHelper.handleStreamRequest(bundle);
        LogUtil.info(TAG, "handleStreamRequested, callmode is:" + callmode);
    }

    public void handleAudioDisabled() {
        if (!isAudioAlertShown) {
            isAudioAlertShown = true;

            alert(getResources().getString(ResourceUtils.getResStringID("audio_disabled")));
        }
    }

    private void alert(String string) {

    }

    /**
     * Ignores a null list. It decides whether content is shown and stores that in showContent for
     * later add-other redraws. It then follows the observer path or the normal path.
     */
    private void handleLayoutChanged(boolean bShowContent, boolean hasVideoContent,
                                    ArrayList<SDKLayoutInfo> l) {
        if (l != null) {
            LogUtil.info(TAG, "handleLayoutChanged, showcontent:" + bShowContent
                    + ", hasVideoContent: " + hasVideoContent);
            this.hasVideoContent = hasVideoContent;
            // Video content hides the content view, but a local content send turns it back on. For
            // example, show true with video content true gives false, unless the content state is
            // SENDING, which gives true.
            if (bShowContent && hasVideoContent) {
                bShowContent = false;
            }
            // 如果内容通道正在发送内容，showcontent也为true
            if (currentContentState == ContentState.CONTENT_STATE_SENDING) {
                bShowContent = true;
                this.showContent = true;
            } else {
                this.showContent = bShowContent;
            }

            // In observer mode the watched device must still be in the list, matched by exact,
            // case-sensitive comparison with calleeUri; otherwise every tracked call is hung up.
            if (callmode == CallMode.CallMode_Observer) { // observer
                boolean exist = false;

                for (SDKLayoutInfo info : l) {
                    if (calleeUri.equals(info.getRemoteID())) {
                        exist = true;
                        break;
                    }
                }

                if (exist) {
                    videoGroupView.setLayoutInfo(l, bShowContent, hasVideoContent);

                    ArrayList<SDKLayoutInfo> observers = new ArrayList<SDKLayoutInfo>();
                    // Index 0 is left out and entries 1 to n-1 become observer avatars, so a list
                    // of three gives two avatars.
                    if (l.size() > 1) {
                        for (int i = 1; i < l.size(); i++) {
                            observers.add(l.get(i));
                        }
                    }
                    // Pictures are filled before setOtherObservers reads them from each cell.
                    loadUserPictureUrl(observers);
                    loadNemoAvatarUrl(observers);
                    setOtherObservers(observers);
                } else {
                    LogUtil.warn(TAG, "Watch device not in call, will hangup this call."
                            + "calleeUri:" + calleeUri);
                    dropCall();
                }
            } else {
                LayoutStatus status = LayoutStatus.SVC_OR_HARD;
                // 更新相关头像

                for (SDKLayoutInfo info : l) {
                    // A remote id without a numeric value maps to -1. If the contact lookup finds
                    // nothing, the picture last cached for that id is used, or null if there is
                    // none.
                    if (info.getRemoteType() != DeviceType.HARD) {
                        long userId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()),
                                -1);
                        UserProfile contact = null;
                        try {
                            contact = getAIDLService().getContactById(userId);
                        } catch (RemoteException e) {
                        }

                        if (null != contact) {
                            String pictureUrl = CommonUtils.getImageHttpUri(contact.getProfilePicture());
                            profilePictureMap.put(userId, pictureUrl);
                        }

                        info.setRemotePicture(profilePictureMap.get(userId));
                    }
                }

                // status is always SVC_OR_HARD on this path, so any non-observer layout is
                // switched to it, and OBSERVER is never left from here.
                if (status != mLayoutStatus && mLayoutStatus != LayoutStatus.OBSERVER) {
                    setLayoutStatus(status);
                }

                // Merges pending invite cells back in and pushes the list to the video view and
                // the picker.
                updateLayoutInfos(l, bShowContent);
            }
        }
    }

    /**
     * Acts only on true. An audio-video call has mic, call audio and speaker muted; in every mode
     * the volume UI then shows muted and the toolbar and its top area appear.
     */
    private void handleHowlingDetected(Boolean howlingDetected) {

        try {
            if (howlingDetected) {
                if (callmode == CallMode.CallMode_AudioVideo) {
                    forceMicMute(true, true);
                    getAIDLService().setSpeakerMute(true);
                }
                mVolumeManager.onVolumeMute();
                toolbar.setTopAreaVisible(true);
                setToolbarVisible(true);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * 会控静音/取消静音及主席模式处理
     */
    private void onConfMgmtMute(int callIndex, String operation, boolean parseChairmanMode, boolean chairmanMode,
                                boolean muteDisable, boolean feccDisable, boolean contentDisable) {
        // A mute or unmute operation sets the mic state and shows a toast; other operation strings
        // leave the mic alone.
        if (operation.equalsIgnoreCase("mute")) {
            forceMicMute(true, false);
            AlertUtil.callToaseText(AlertUtil.CALL_REASON_MUTED_BY_CONF_MANAGER);
        } else if (operation.equalsIgnoreCase("unmute")) {
            forceMicMute(false, false);
            AlertUtil.callToaseText(AlertUtil.CALL_REASON_UNMUTED_BY_CONF_MANAGER);
        }

        // The disable flags are replaced only when the message asks for chairman-mode parsing.
        if (parseChairmanMode) {
            this.muteDisable = muteDisable;
            this.feccDisable = feccDisable;
            this.contentDisable = contentDisable;
            // With mic control disabled, the mute button is swapped for the hand-up button, whose
            // selection follows the same message: mute selects it, unmute clears it with an
            // accepted toast. With control enabled, the buttons swap back.
            if (this.muteDisable) {
                toolbar.setMicMuteViewVisibility(false);
                toolbar.setHandupViewVisibility(true);
                if (operation.equalsIgnoreCase("mute")) {
                    toolbar.setHandupBtnSelectState(true);
                    AlertUtil.toastText(getString(ResourceUtils.getResStringID("meeting_management_charimanmode_forcemute_tip")));
                } else if (operation.equalsIgnoreCase("unmute")) {
                    toolbar.setHandupBtnSelectState(false);
                    AlertUtil.toastText(getString(ResourceUtils.getResStringID("meeting_management_charimanmode_handup_accepted")));
                }
            } else {
                toolbar.setMicMuteViewVisibility(true);
                toolbar.setHandupViewVisibility(false);
            }
        }
    }

    @Override
    public void onContentTypeUnkown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Passes the tiles from ContentRxProcessor straight to the video view for drawing.
     */
    @Override
    public void onContentBitmapReady(ContentFrame frame, Bitmap[][] bmps) {
        videoGroupView.uploadBitmap(frame, bmps);
    }

    /**
     * 内容流状态变化处理
     */
    public void handleContentStateChanged(Bundle bundle) {
        // A bundle without a contentState is ignored. Every state, including SENDING, is stored
        // and passed to mCRXProcessor with the call index, client id and resource keys.
        ContentState state = bundle.getParcelable("contentState");
        if (state != null) {
            currentContentState = state;
            LogUtil.info(TAG, "handleContentStateChanged, state = " + state);
            int callIndex = bundle.getInt("callIndex");
            int clientId = bundle.getInt("contentClientId");
            String s = bundle.getString("contentKey");
            String resourceId = bundle.getString("contentResourceId");
            String mediaKey = bundle.getString("contentRestURL");
            // RECEIVING shows the loading view and the content view; IDLE or UNKNOW hides the
            // content view; other states leave it as is.
            if (state == ContentState.CONTENT_STATE_RECEIVING) {
                VideoGroupView.isShowWhiteBoard();
                videoGroupView.showCRXLoadingView();
                videoGroupView.showCRXView();
            }

            if (state == ContentState.CONTENT_STATE_IDLE
                    || state == ContentState.CONTENT_STATE_UNKNOW) {
                videoGroupView.hideCRXView();
            }
            mCRXProcessor.setCRXState(new ContentRecvInfo(state, resourceId, s, mediaKey,
                    callIndex, clientId));
        }
    }

    /**
     * Handles a second call arriving during this one. It is tracked first, so dropCall also covers
     * it if the user hangs up before deciding.
     */
    private void handleAddingCall(final int callIndex, CallInfo info) {

        callIndexList.put(callIndex, callIndex);

        AudioConfig audioConfig = new AudioConfig(this);
        // With auto-answer configured, the call is answered at once as audio-video; if that answer
        // throws, the user is asked instead.
        if (audioConfig.isAutoAnswer()) {// 自动应答
            try {
                Intent intent = getIntent();
                PeerType peerType = CallIntent.getPeerType(intent);
                // The answer uses the remote URI and peer type from this activity's launch intent,
                // not from info.
                String str = CallIntent.getRemoteUriString(intent);
                getAIDLService().answerCall(false, callIndex, str, peerType, CallMode.CallMode_AudioVideo, false);
                return;
            } catch (RemoteException e) {

            }
        }
        // 手动应答
        String contactName = info.getRemoteName();

        try {
            // The caller is named by contact, then by device with the same numeric id, and falls
            // back to the name in CallInfo.
            RemoteUri uri = new RemoteUri(info.getRemoteURI());
            UserProfile user = getAIDLService().getContactById(BaseUtils.toLong(uri.getUriValue(), -1));
            if (user != null) {
                contactName = user.getDisplayName();
            } else {
                UserDevice device = getAIDLService().getDeviceById(BaseUtils.toLong(uri.getUriValue(), -1));
                if (device != null) {
                    contactName = device.getDisplayName();
                }
            }
        } catch (RemoteException e) {
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getResStringID("title_new_call"))
                .setMessage(
                        getResources().getString(ResourceUtils.getResStringID("prompt_new_call"),
                                contactName))
                .setPositiveButton(ResourceUtils.getResStringID("button_text_accept"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = getIntent();
                                    PeerType peerType = CallIntent.getPeerType(intent);
                                    String str = CallIntent.getRemoteUriString(intent);
                                    getAIDLService().answerCall(false, callIndex, str, peerType, CallMode.CallMode_AudioVideo,false);
                                } catch (RemoteException e) {

                                }
                                dialog.dismiss();
                                // Removing the entry keeps handleDisConnectedAddingCall from
                                // dismissing a dialog that is already gone.
                                addingCallsArray.delete(callIndex);
                            }
                        })
                .setNegativeButton(ResourceUtils.getResStringID("button_text_reject"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    getAIDLService().dropCall(callIndex, "");
                                } catch (RemoteException e) {

                                }
                                dialog.dismiss();
                                addingCallsArray.delete(callIndex);
                            }
                        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Kept by call index so a disconnect of that call can close its dialog.
        addingCallsArray.append(callIndex, alertDialog);
    }

    private SparseArray<AlertDialog> addingCallsArray = new SparseArray<>();

    /**
     * Closes the dialog of a call that ended before the user chose; an index with no dialog is
     * ignored.
     */
    private void handleDisConnectedAddingCall(int callIndex) {
        AlertDialog alertDialog = addingCallsArray.get(callIndex);
        if (alertDialog != null) {
            alertDialog.dismiss();
            addingCallsArray.delete(callIndex);
        }
    }

    /**
     * Looks up a contact and a device with the same numeric id from the URI, packs both with the
     * call index, mode, URI, peer type and caller name, and shows the invitation panel. A
     * RemoteException leaves the panel hidden.
     */
    private void handleConfCall(int callIndex, CallInfo info) {
        try {
            RemoteUri uri = new RemoteUri(info.getRemoteURI());
            UserProfile user = getAIDLService().getContactById(BaseUtils.toLong(uri.getUriValue(), -1));
            UserDevice device = getAIDLService().getDeviceById(BaseUtils.toLong(uri.getUriValue(), -1));


            Bundle bundle = new Bundle();
            bundle.putParcelable("key_contact", user);
            bundle.putParcelable("key_device", device);
            // onUserAction reads this same key_callIdex key for accept and reject.
            bundle.putInt("key_callIdex", callIndex);
            bundle.putParcelable("key_callmode", info.getCallMode());
            bundle.putParcelable("key_remote_uri", uri);
            bundle.putParcelable("key_peer_type", info.getPeerType());

            bundle.putString("key_caller_name", info.getRemoteName());
            addOtherConference.setCallInfo(bundle);
            addOtherConference.showAddOtherConference();
            addOtherConference.setVisible(true);
        } catch (RemoteException e) {

        }
    }

    /**
     * Calls the service's external activity callback, then asks it to show its floating window;
     * each step is tried even if the other throws. The activity itself is not finished here.
     */
    private void onEnterMinimizeMode() {
        try {
            getAIDLService().callExtActivityCallback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // 让aidl显示浮窗
        try {
            getAIDLService().setFloatingWindowVisiable(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops a running recording before teardown, then releases resources and finishes without
     * hanging up the call.
     */
    private void backToVertical() {
        if (toolbar.isRecording()) {
            onUserStopRecording();
        }
        releaseResources();
        finish();
    }

    public void onUserHandup() {
        // Needs the vcNumber from a connected state; before that the request is silently skipped.
        // The confirmation toast shows even if the service call threw.
        if (vcNumber == null || vcNumber.isEmpty()) {
            return;
        }
        try {
            getAIDLService().handup(vcNumber);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AlertUtil.toastText(ResourceUtils.getResStringID("speak_request_sent"));
        
    }

    public void onUserHanddown() {
        if (vcNumber == null || vcNumber.isEmpty()) {
            return;
        }
        try {
            getAIDLService().handdown(vcNumber);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Single entry point for actions from the toolbar, panels and fragments; each code maps to one
     * handler. Invite and cancel-invite apply to the main call, and the audio-only and speaker
     * flags default to true when missing.
     */
    @Override
    public void onUserAction(final int nAction, final Bundle args) {
        LogUtil.info(TAG, "onUserAction, nAction:" + nAction + ", args:" + args);

        switch (nAction) {
            case USER_ACTION_ACCEPT:
                onUserAccept();
                break;

            case USER_ACTION_REJECT:
                onUserReject();
                break;

            case USER_ACTION_CANCEL:
                onUserCancel();
                break;

            case USER_ACTION_HANGUP:
                onUserHangup();
                break;

            case USER_ACTION_START_RECORDING:
                onUserStartRecording();
                break;

            case USER_ACTION_STOP_RECORDING:
                onUserStopRecording();
                break;

            case USER_ACTION_MUTE:
                onUserMute();
                break;

            case USER_ACTION_CAPTURE:
                onUserCapture();
                break;

            case USER_ACTION_SWITCH_CAMERA:
                onUserSwitchCamera();
                break;

            case USER_ACTION_MUTE_VIDEO:
                onUserMuteVideo();
                break;

            case USER_ACTION_SWITCH_VERTICAL:
                backToVertical();
                break;
            case USER_ACTION_SWITCH_TALK:
                switchToTalk();
                break;
            case USER_ACTION_FECC_LEFT:
                handleFECCControl(FECCCommand.FECC_TURN_LEFT);
                break;
            case USER_ACTION_FECC_RIGHT:
                handleFECCControl(FECCCommand.FECC_TURN_RIGHT);
                break;
            case USER_ACTION_FECC_STOP:
                handleFECCControl(FECCCommand.FECC_TURN_STOP);
                break;
            case USER_ACTION_FECC_STEP_LEFT:
                handleFECCControl(FECCCommand.FECC_STEP_LEFT);
                break;
            case USER_ACTION_FECC_STEP_RIGHT:
                handleFECCControl(FECCCommand.FECC_STEP_RIGHT);
                break;
            case USER_ACTION_CLICK_BUZZER:
                onUserClickBusser();
                break;
            case USER_ACTION_CLICK_ENABLE_VOICE:
                onUserEnableVoice();
                break;
            case USER_ACTION_CLICK_ADD_OTHER:
                onUserClickAddOther();
                break;
            case USER_ACTION_FECC_UP:
                handleFECCControl(FECCCommand.TILT_CAMERA_TURN_UP);
                break;
            case USER_ACTION_FECC_DOWN:
                handleFECCControl(FECCCommand.TILT_CAMERA_TURN_DOWN);
                break;
            case USER_ACTION_FECC_STEP_UP:
                handleFECCControl(FECCCommand.TILT_CAMERA_STEP_UP);
                break;
            case USER_ACTION_FECC_STEP_DOWN:
                handleFECCControl(FECCCommand.TILT_CAMERA_STEP_DOWN);
                break;
            case USER_ACTION_FECC_UP_DOWN_STOP:
                handleFECCControl(FECCCommand.TILT_CAMERA_TURN_STOP);
                break;
            case USER_ACTION_ADD_OTHER:
                if (args != null) { // 这里回呼同意邀请
                    ArrayList<String> remoteUris = args.getStringArrayList(CALL_EVENT_ADDOTHER);
                    onUserAddOther(mainCallIndex, remoteUris);
                }
                break;
            case USER_ACTION_CANCEL_ADDOTHER:
                if (args != null) {
                    ArrayList<String> remoteUris = args.getStringArrayList(CALL_EVENT_CANCEL_ADDOTHER);
                    onUserCancelAddOther(mainCallIndex, remoteUris);
                }
                break;

            case USER_ACTION_AUDIO_ONLY:
                // args is read here without a null check, so these two codes must always come with
                // a Bundle.
                boolean audioOnly = args.getBoolean("key_call_audio_only_flag", true);
                onUserClickAudioOnly(audioOnly);
                break;

            case USER_ACTION_SPEAKER_MODE:
                boolean enableSpeaker = args.getBoolean("key_call_speaker_mode_flag", true);
                onUserClickSpeakerMode(enableSpeaker);
                break;

            case USER_ACTION_CLICK_MINIMIZE:
                onEnterMinimizeMode();
                break;

            case USER_ACTION_ADD_OTHER_REJECT:
                if (args != null) {
                    int index = args.getInt("key_callIdex", -1);
                    onUserAddOtherConferenceReject(index);
                }
                break;

            case USER_ACTION_ADD_OTHER_ACCEPT:
                if (args != null) {
                    int index = args.getInt("key_callIdex", -1);
                    CallMode callMode = args.getParcelable("key_callmode");
                    // The remote-uri string is read as a String.
                    String uri = args.getString("key_remote_uri_string");
                    PeerType peerType = args.getParcelable("key_peer_type");
                    onUserAddOtherConferenceAccept(index, uri, peerType, callMode);
                }
                break;

            case USER_ACTION_HANDUP:
                onUserHandup();
                break;
            case USER_ACTION_HANDDOWN:
                onUserHanddown();
                break;

            case DEBUG_SAVE_DUMP:
                saveMediaDump();
                break;

            case DEBUG_STATISTICS_SHOW:
                startRefreshMediaStatistics();
                break;

            case DEBUG_STATISTICS_HIDE:
                stopRefreshMediaStatistics();
                break;

            case DEBUG_ROSTER_SHOW:
                startRefreshRoster();
                break;

            case DEBUG_ROSTER_HIDE:
                stopRefreshRoster();
                break;

            default:
                break;
        }
    }

    /**
     * Answers the first tracked index with the launch intent's URI and peer type and the current
     * callmode. The camera is stopped first, so the call starts without local video.
     */
    private void onUserAccept() {
        LogUtil.info(TAG, "onUserAccept");
        Intent intent = getIntent();
        PeerType peerType = CallIntent.getPeerType(intent);
        String remoteUri = CallIntent.getRemoteUriString(intent);
        if (getAIDLService() != null) {
            // begin to answer
            try {
                cameraHelper.stop(); //接听默认不开
                getAIDLService().answerCall(false, callIndexList.valueAt(0), remoteUri, peerType, callmode,false);
            } catch (RemoteException e) {
            }
        }
    }

    private void onUserReject() {
        LogUtil.info(TAG, "onUserReject");
        dropCall();
    }

    private void onUserCancel() {
        LogUtil.info(TAG, "onUserCancel");
        dropCall();
    }

    private void onUserStartRecording() {
        if (recordingCheck() && getAIDLService() != null) {
            // The remote id is kept so that stop targets the same remote even if the main cell
            // changes later.
            String remoteID = mMainCellLayoutInfo.getRemoteID();
            try {
                mCurrentRecordingRemoteUri = remoteID;
                getAIDLService().startRecording(mainCallIndex, mCurrentRecordingRemoteUri, true);
            } catch (RemoteException e) {
            }
        }

    }

    /**
     * Allows recording only when the main cell shows a hardware remote. No main cell or a
     * non-hardware remote gives the not-nemo toast; a null remote id, which is the local preview,
     * gives the local toast.
     */
    private Boolean recordingCheck() {
        Boolean bResult = true;
        if (mMainCellLayoutInfo == null) {
            AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_not_nemo"));

            return false;
        }

        String remoteID = mMainCellLayoutInfo.getRemoteID();
        if (remoteID == null) {
            // 是本地预览画面
            AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_local"));
            bResult = false;
        } else {
            RemoteUri remoteUri = new RemoteUri(remoteID);
            if (remoteUri.getRemoteType() != DeviceType.HARD) {
                AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_not_nemo"));
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * Does nothing unless a recording was started from this screen; the bar is reset to idle
     * before the service is asked to stop.
     */
    private void onUserStopRecording() {
        if (getAIDLService() != null && mCurrentRecordingRemoteUri != null) {
            recordingBar.setRecordingState(RecordingState.RECORDING_STATE_IDLE, null);
            try {
                getAIDLService().stopRecording(mainCallIndex, mCurrentRecordingRemoteUri);
            } catch (RemoteException e) {
            }
        }
    }

    private void onUserMuteVideo() {
        if (getAIDLService() != null) {
            // Flips the toolbar's video-mute state and applies the new value to the service,
            // camera and local cell. For example, unmuted becomes muted, which stops the camera
            // unless in observer mode.
            boolean videoMuted = toolbar.getMuteVideoState();
            toolbar.setMuteVideoState(!videoMuted);
            muteVideo(!videoMuted);
            videoGroupView.setMuteLocalVideo(!videoMuted, SDKLayoutInfo.MuteReason.MuteByUser);
        }
    }

    /**
     * The switch button is re-enabled on the UI thread when the camera-open callback fires, which
     * may be on another thread.
     */
    private void onUserSwitchCamera() {
        if (getAIDLService() != null) {
            cameraHelper.openCamera(new CameraHelper.CameraOpenListener() {

                @Override
                public void onCameraOpen() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            //restore switch camera button enabled

                            toolbar.setSwitchCameraEnable();
                        }
                    });
                }

            });
        }
    }

    /**
     * Last content-visibility result from handleLayoutChanged, reused when onUserAddOther redraws
     * the layout.
     */
    private boolean showContent;

    /**
     * Needs a main cell with a data source id and asks the service for a screenshot of that cell;
     * otherwise it reports failure.
     */
    private void onUserCapture() {
        LogUtil.info(TAG, "onUserCapture");
        if (mMainCellLayoutInfo != null && mMainCellLayoutInfo.getDataSourceID() != null) {
            try {
                getAIDLService().takeVideoCellScreenShot(mMainCellLayoutInfo.getDataSourceID());
            } catch (RemoteException e) {
            }
        } else {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_failed"));
        }
    }

    /**
     * Null or empty bytes report failure. Otherwise the saved toast shows first, then the bytes
     * are decoded, watermarked and written to the gallery.
     */
    public void onCapture(byte[] data) {
        if (data == null || data.length == 0) {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_failed"));
            return;
        }
        AlertUtil.toastText(ResourceUtils.getResStringID("capture_saved"));
        Bitmap bitmap = addWaterMark(BitmapFactory.decodeByteArray(data, 0, data.length));

        CommonUtils.writeBitmapToGallery(getApplicationContext(), bitmap);
    }

    /**
     * Composites the watermark drawable onto the capture through toConformBitmap, then recycles
     * both inputs, so only the returned bitmap may be used afterwards.
     */
    private Bitmap addWaterMark(Bitmap captureBitmap) {
        Bitmap waterMarkBitmap = BitmapFactory.decodeResource(getResources(),
                ResourceUtils.getResDrawableID("water_mark_360"));
        Bitmap tmpBitmap = CommonUtils.toConformBitmap(captureBitmap, waterMarkBitmap, false);
        waterMarkBitmap.recycle();
        captureBitmap.recycle();
        return tmpBitmap;
    }

    private void onUserMute() {
        if (getAIDLService() != null) {
            try {
                // switchMicMute toggles the mic in the service and its result is then applied to
                // the call's audio, the toolbar and the local cell; unmuting also hides the
                // toolbar's top area.
                boolean mute = getAIDLService().switchMicMute();
                getAIDLService().muteAudio(mainCallIndex, mute);
                toolbar.setMuteState(mute);
                videoGroupView.setMuteLocalAudio(mute);
                if (!mute) {
                    toolbar.setTopAreaVisible(false);
                }
            } catch (RemoteException e) {
            }
        }
    }

    private void onUserHangup() {
        LogUtil.info(TAG, "onUserHangup");
        dropCall();
    }

    private void onUserClickBusser() {
        if (getAIDLService() != null) {

            // Only a hardware main cell can be buzzed; any other type gets a failure toast.
            if (mMainCellLayoutInfo.getRemoteType() != DeviceType.HARD) {
                AlertUtil.toastText(ResourceUtils.getResStringID("call_buzzer_failed"));
                return;
            }

            String idx = mMainCellLayoutInfo.getRemoteID();
            // The toolbar state is toggled and the animation started before the request is sent,
            // so both happen even if the service call throws.
            boolean buzzerState = toolbar.getBuzzerState();
            toolbar.setBuzzerState(!buzzerState);
            startCallEventAnimation();

            try {
                getAIDLService().clickBuzzer(mainCallIndex, true, idx, "CALL_EVENT_BUZZER", null);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Stops any running animation before setting it up again, so repeated buzzer taps restart it
     * instead of layering runs; it plays three loops at 12 frames per second.
     */
    private void startCallEventAnimation() {
        if (mAimation != null) {
            mAimation.stop();
            mAimation.setRegion(-0.25f, 0.25f, 0.25f, 0.25f, -0.25f, -0.25f, 0.25f, -0.25f);
            mAimation.setFrameRate(12);
            mAimation.setCells(4, 4, 12);
            mAimation.setLoopCount(3);
            mAimation.setDrawable(ResourceUtils.getResDrawableID("buzzer_animation"));
            mAimation.start();
        }
    }

    private void stopCallEventAnimation() {
        if (mAimation != null) {
            mAimation.stop();
        }

    }

    /**
     * In audio-video or audio-only calls it toggles the mic the same way as onUserMute. In every
     * mode the volume manager is unmuted.
     */
    private void onUserEnableVoice() {
        LogUtil.info(TAG, "onUserEnableVoice");
        if ((callmode == CallMode.CallMode_AudioVideo || callmode == CallMode.CallMode_AudioOnly)
                && getAIDLService() != null) {
            try {
                boolean mute = getAIDLService().switchMicMute();

                getAIDLService().muteAudio(mainCallIndex, mute);
                toolbar.setMuteState(mute);
                videoGroupView.setMuteLocalAudio(mute);
            } catch (RemoteException e) {
            }
        }

        mVolumeManager.onVolumeUnmute();
    }

    /**
     * Forwards VideoGroupView's forced layout target to the service.
     */
    @Override
    public void setForceLayout(int force) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().setLayoutForceTarget(force);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Adds placeholder cells for the invited URIs before sending the invite, so they show at once.
     * buildAddOtherLayoutInfo can rewrite NEMONO entries in remoteUris, and addother receives that
     * rewritten list.
     */
    private void onUserAddOther(final int callIndex, ArrayList<String> remoteUris) {
        if (getAIDLService() != null && remoteUris != null) {
            ArrayList<SDKLayoutInfo> l = buildAddOtherLayoutInfo(remoteUris);
            if (mLayoutInfos == null) {
                mLayoutInfos = new ArrayList<SDKLayoutInfo>();
            }
            mLayoutInfos.addAll(l);
            updateLayoutInfos(mLayoutInfos, showContent);

            try {
                getAIDLService().addother(callIndex, me.getCellPhone(), remoteUris);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void onUserCancelAddOther(final int callIndex, ArrayList<String> remoteUris) {
        if (getAIDLService() != null && remoteUris != null) {
            for (String uri : remoteUris) {
                for (SDKLayoutInfo info : mLayoutInfos) {

                    // Matching ignores case; the first match per URI is removed, marked failed and
                    // taken off the view, and break ends the inner loop right after the removal.
                    if (info.getRemoteID().equalsIgnoreCase(uri)) {
                        mLayoutInfos.remove(info);
                        info.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
                        removeAddOtherByLayoutInfo(info);
                        break;
                    }
                }
            }
            //even if we cannot find the addother window, still cancel the addother.
            try {
                getAIDLService().cancelAddother(callIndex, remoteUris);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declines an offered conference call with reason busy.
     */
    private void onUserAddOtherConferenceReject(int callIndex) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().dropCall(callIndex, "busy");
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Answers with the panel's URI, peer type and mode; the last argument is true here, unlike the
     * answers in onUserAccept and handleAddingCall.
     */
    private void onUserAddOtherConferenceAccept(int callIndex, String uri, PeerType type, CallMode callMode) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().answerCall(false, callIndex, uri, type, callMode, true);
            } catch (RemoteException e) {

            }
        }
    }

    private void onUserClickAddOther() {

        if (getAIDLService() != null && callmode == CallMode.CallMode_AudioVideo
                || callmode == CallMode.CallMode_AudioOnly) {

            // Stays -1 if the user lookup throws.
            long userId = -1;

            try {
                nemoCircles = getAIDLService().queryNemoCircleSortByMine();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }

            try {
                userId = getAIDLService().getLoginUser().getId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The picker receives the circle list, the user id and the current cells before it is
            // shown.
            addOther.setNemoCircles(nemoCircles);
            addOther.loadAddOthers();
            addOther.setMyUserId(userId);
            addOther.setLayoutInfos(mLayoutInfos);
            addOther.setVisible(true);
        }
    }

    /**
     * Audio-only stops the camera, turns off record, switch-camera and capture, and puts the video
     * view in audio-only mode; turning it off reverses each step.
     */
    private void onUserClickAudioOnly(boolean audioOnly) {
        if (getAIDLService() != null) {
            if (audioOnly) {
                AlertUtil
                        .toastText(ResourceUtils.getResStringID("button_enter_audio_only_mode"));
            }

            enableCamera(!audioOnly);
            // callmode is updated before changeCallMode, so the service receives the new mode; the
            // audio state is resumed afterwards.
            callmode = audioOnly ? CallMode.CallMode_AudioOnly : CallMode.CallMode_AudioVideo;
            //set buttons enable when video call
            toolbar.setRecordButtonEnable(!audioOnly);
            toolbar.setSwitchCameraButtonEnable(!audioOnly);
            toolbar.setCaptureButtonEnable(!audioOnly);
            videoGroupView.setAudioOnlyMode(audioOnly);

            // 切换呼叫模式到后台
            try {
                getAIDLService().changeCallMode(mainCallIndex, callmode);
            } catch (RemoteException e) {
            }

            resumeAudioState();

            toolbar.setAudioOnlyButtonEnable(true);
        }
    }

    /**
     * Toasts only when leaving speaker mode; the service is told in both directions.
     */
    private void onUserClickSpeakerMode(boolean bSpeakerMode) {
        if (getAIDLService() != null) {
            if (!bSpeakerMode) {
                AlertUtil.toastText(ResourceUtils.getResStringID("button_enter_headphone_mode"));
            }

            switchSpeakerMode(bSpeakerMode);
            toolbar.setSwitchSpeakerButtonEnable(true);
        }
    }

    private void switchSpeakerMode(boolean enable) {
        LogUtil.info(TAG, "speaker on = " + enable);
        try {
            getAIDLService().switchSpeakerOnMode(enable);
        } catch (RemoteException e) {
        }
    }

    /**
     * Moves from watching to a full audio-video call. The mode change and unmute go to the
     * service, and the layout switches to SVC_OR_HARD.
     */
    private void switchToTalk() {
        callmode = CallMode.CallMode_AudioVideo;
        try {
            getAIDLService().changeCallMode(mainCallIndex, callmode);
            getAIDLService().setMicMute(false);
        } catch (RemoteException e) {
        }
        setLayoutStatus(LayoutStatus.SVC_OR_HARD);
        // The toolbar takes over the recording bar's current state, so a recording already running
        // shows correctly after the switch.
        toolbar.setRecordingState(recordingBar.getRecordingState());
        cameraHelper.stop();
        try {
            // Asks the service to send a fresh layout for the new mode.
            getAIDLService().requestLayoutInfo();
        } catch (RemoteException e) {
        }
    }

    private void resumeAudioState() {
        if (getAIDLService() != null) {
            try {
                getAIDLService().resumeAudioState();
            } catch (RemoteException e) {
            }
        }
    }

    private void saveMediaDump() {
        if (getAIDLService() != null) {
            try {
                getAIDLService().saveDump();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Tears down what onCreate built; releaseResources may already have run in disconnectCall.
     */
    @Override
    protected void onDestroy() {
        LogUtil.info(TAG, "onDestroy");
        releaseResources();
        clearSysNotifications();
        phoneStateManager.unInitSysCallListener(this);
        stopCallEventAnimation();
        mAimation.destroy();
        mCRXProcessor.destroy();
        super.onDestroy();
    }

    private void clearSysNotifications() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * Volume keys change call volume and are consumed only while in a call; otherwise they fall
     * through to the default handling. Back returns false without calling super, so it does not
     * finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:

                if (incall.get()) {
                    mVolumeManager.onVolumeUp();
                    return true;
                } else {
                    // do nothing
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (incall.get()) {
                    mVolumeManager.onVolumeDown();
                    return true;
                } else {
                    // do nothing
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters the receiver that onResume registered and pauses the views and fragments.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        unregisterReceiver(callCameraReceiver);
        videoGroupView.onPause();
        callStateManager.onPause();
        if (incall.get()) {
            if ((callmode != CallMode.CallMode_AudioVideo)
                    && (callmode == CallMode.CallMode_AudioOnly)) {
            }
        }

        // An audio-video call mutes video and stops the camera while the screen is paused.
        if (callmode == CallMode.CallMode_AudioVideo)
            muteVideo(true);
    }

    /**
     * Registers the camera-unavailable receiver again, clears notifications and restores video
     * unless the user muted it or the call is audio-only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvirex.android.broadcast.camera");
        registerReceiver(callCameraReceiver, intentFilter);
        videoGroupView.onResume();
        callStateManager.onResume();
        clearSysNotifications();
        if (!toolbar.getMuteVideoState() && callmode != CallMode.CallMode_AudioOnly) {
            muteVideo(false);
        }

        if (currentOrientation != -1) {
            requestOrientation(currentOrientation);
        }
        LogUtil.info(TAG, "onResume");
    }

    /**
     * Second readiness signal: resumes audio, then retries setup, which goes on only if onCreate
     * has already set viewReady.
     */
    @Override
    protected void onServiceConnected(NemoService aidlService) {
        serviceReady.set(true);
        resumeAudioState();
        onViewAndServiceReady();
    }

    /**
     * A system phone call mutes this call's mic once, if the call is audio-video or audio-only and
     * not already muted; onPhoneCallStop does not unmute it.
     */
    @Override
    public void onPhoneCallStart() {
        LogUtil.info(TAG, "onPhoneCallStart");

        if (getAIDLService() != null
                && (callmode == CallMode.CallMode_AudioVideo
                || callmode == CallMode.CallMode_AudioOnly) && !toolbar.getMuteState()) {
            onUserMute();
        }
    }

    private void enableCamera(boolean isEnable) {
        if (isEnable) {
            cameraHelper.start();
        } else {
            cameraHelper.stop();
        }
    }

    /**
     * Sets a fixed mute state instead of toggling; isSpeaker also applies it to the call's audio
     * through muteAudio. The toolbar and local cell follow only if the service calls succeed.
     */
    private void forceMicMute(boolean isMute, boolean isSpeaker) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().setMicMute(isMute);
                if (isSpeaker) {
                    getAIDLService().muteAudio(mainCallIndex, isMute);
                }

                toolbar.setMuteState(isMute);
                videoGroupView.setMuteLocalAudio(isMute);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Sends the command to the main cell's participant with a fixed value of 10; nothing is sent
     * without a main cell.
     */
    private void handleFECCControl(FECCCommand command) {
        if (getAIDLService() != null && mMainCellLayoutInfo != null)
            try {
                getAIDLService().farEndHardwareControl(mMainCellLayoutInfo.getParticipantId(),
                        command, 10);
            } catch (RemoteException e) {
                LogUtil.error(TAG, "aidl error", e);
            }
    }

    /**
     * Observer calls never touch video. Otherwise the service mute and the camera start or stop go
     * together; if the service call throws, the camera is left as it was.
     */
    private void muteVideo(boolean mute) {
        if (getAIDLService() != null && callmode != CallMode.CallMode_Observer) {
            try {
                getAIDLService().muteVideo(mainCallIndex, mute);
                if (mute) {
                    cameraHelper.stop();
                } else {
                    cameraHelper.start();
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * VolumeManager callback: copies the volume mute onto the service speaker and hides the
     * toolbar's top area on unmute.
     */
    @Override
    public void muteChanged(boolean mute) {
        try {
            getAIDLService().setSpeakerMute(mute);
            if (!mute) {
                toolbar.setTopAreaVisible(false);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onPhoneCallStop() {
        LogUtil.info(TAG, "onPhoneCallStop");
    }

    // 监听相机不可用广播
    private BroadcastReceiver callCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only between onResume and onPause; the warning is raised once per
            // activity.
            if (intent.getAction().equals("com.valvirex.android.broadcast.camera")) {
                if (!isCameralertShown) {
                    isCameralertShown = true;
                    alert(getResources().getString(ResourceUtils.getResStringID("camera_disabled")));
                }
            }
        }
    };

    private OrientationCallback mCameraOrientationChangeListener = new OrientationCallback() {

        @Override
        public void onChanged(int orientation) {
        }
    };

    /**
     * Showing the toolbar leaves full-screen and either cancels the status bar's hide timer or
     * refreshes the bar. Hiding it also hides the status bar and enters full-screen.
     */
    private void setToolbarVisible(final boolean visible) {
        if (visible) {
            if (videoStatusBar.isVisible()) {
                stopVideoStatusVisibleTimer();
            } else {
                videoStatusBar.updateVideoStatus(videoStatusBar.getCurrentVideoStatus());
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            videoStatusBar.setVisible(false);
            stopVideoStatusVisibleTimer();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        toolbar.setVisible(visible);
    }

    /**
     * VideoGroupView calls this when the main cell changes; toolbar buttons are enabled from that
     * cell, and a null cell turns off every cell-dependent button.
     */
    @Override
    public void onChanged(SDKLayoutInfo mainCellLayoutInfo) {
        mMainCellLayoutInfo = mainCellLayoutInfo;
        if (mMainCellLayoutInfo != null) {
            LogUtil.info(TAG, "main cell: " + mainCellLayoutInfo.getRemoteName());
        }

        boolean clearRecButton = mMainCellLayoutInfo == null;

        // Recording needs a hardware remote whose id is in one of the user's circles and a call
        // that is not audio-only; the && chain stops at a null cell before any getter runs.
        toolbar.setRecordButtonEnable(!clearRecButton
                && mMainCellLayoutInfo.getRemoteType() == DeviceType.HARD
                && checkInDeviceCircle(BaseUtils.toLong(RemoteUri.getUriValue(mMainCellLayoutInfo.getRemoteID()), -1L))
                && callmode != CallMode.CallMode_AudioOnly);
        toolbar.setBuzzerButtonEnable(!clearRecButton
                && mMainCellLayoutInfo.getRemoteType() == DeviceType.HARD && allowRingReminder);
        // Tilt controls follow the cell's feccOri bits; for example a mask of 4 allows only
        // vertical control.
        toolbar.setFeccTiltControl(
                !clearRecButton && isSupportHorizontalFECC(mMainCellLayoutInfo.getFeccOri()),
                !clearRecButton && isSupportVerticalFECC(mMainCellLayoutInfo.getFeccOri()));
        toolbar.setCaptureButtonEnable(!clearRecButton);
        toolbar.setAddotherButtonEnable(callmode == CallMode.CallMode_Observer ? false : true);
    }

    /**
     * Matches the id against each circle's device id or its nemo number read as a number; returns
     * false while nemoCircles is null.
     */
    private boolean checkInDeviceCircle(Long id) {
        if (nemoCircles != null) {
            for (NemoCircle mNemoCircle : nemoCircles) {
                if (mNemoCircle.getNemo().getId() == id.longValue()
                        || BaseUtils.toLong(mNemoCircle.getNemo().getNemoNumber(), -1) == id.longValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The first call, from onCreate, only records the status; later calls also show the toolbar
     * and restart its hide timer. Any status other than OBSERVER clears the observer avatars.
     */
    public void setLayoutStatus(LayoutStatus layoutStatus) {

        if (mLayoutStatus != null) {

            setToolbarVisible(true);
            StartToolbarVisibleTimer();
        }

        mLayoutStatus = layoutStatus;
        videoGroupView.setLayoutStatus(layoutStatus);
        toolbar.setLayoutStatus(layoutStatus);

        if (layoutStatus != LayoutStatus.OBSERVER) {// 不是观察者就清空观察者页面
            otherObserversLayout.removeAllViews();
        }
    }

    /**
     * 加载 other observers 头像
     */
    private void loadUserPictureUrl(ArrayList<SDKLayoutInfo> mLayoutInfos) {
        // Non-hardware entries look up each user id once; the picture URL, null included, is
        // cached, so a failed lookup is not retried.
        for (SDKLayoutInfo info : mLayoutInfos) {
            if (info.getRemoteType() != DeviceType.HARD) {
                long userId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()), -1);
                if (!mProfilePictureMap.containsKey(userId)) {
                    UserProfile user = null;
                    try {
                        user = getAIDLService().getContactById(userId);
                    } catch (RemoteException e) {
                    }
                    String pictureUrl = null;
                    if (user != null)
                        pictureUrl = CommonUtils.getImageHttpUri(user.getProfilePicture());
                    mProfilePictureMap.put(userId, pictureUrl);
                }
                info.setRemotePicture(mProfilePictureMap.get(userId));
            }
        }
    }

    /**
     * 加载 nemo device 图标
     */
    private void loadNemoAvatarUrl(ArrayList<SDKLayoutInfo> l) {
        // Hardware entries use the same once-per-id caching; a device without an avatar caches
        // null.
        for (SDKLayoutInfo info : l) {
            if (info.getRemoteType() == DeviceType.HARD) {
                long deviceId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()), -1);
                if (!mNemoAvatarMap.containsKey(deviceId)) {
                    UserDevice device = null;
                    try {
                        device = getAIDLService().getDeviceById(deviceId);
                    } catch (RemoteException e) {
                    }
                    String avatarUrl = null;
                    if (device != null && !BaseUtils.isEmpty(device.getAvatar())) {
                        avatarUrl = CommonUtils.getImageHttpUri(device.getAvatar());
                    }
                    mNemoAvatarMap.put(deviceId, avatarUrl);
                }
                info.setRemotePicture(mNemoAvatarMap.get(deviceId));
            }
        }
    }

    /**
     * Rebuilds the avatar strip from scratch. Hardware observers get a plain image through the
     * avatar loader; others get a round image with a white border.
     */
    private void setOtherObservers(ArrayList<SDKLayoutInfo> l) {
        otherObserversLayout.removeAllViews();
        Context context = otherObserversLayout.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The density is cut to an int before multiplying: at 1.5 the margin is 5 px and the cell
        // 40 px, and at 3.0 they are 15 px and 120 px.
        int margin = LAYOUT_MARGIN * (int) dm.density;
        int capsize = CAPTURE_SIZE * (int) dm.density;
        int boderwidth = BORDER_WIDTH * (int) dm.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(capsize, capsize);
        params.setMargins(margin, margin, 0, margin);

        for (SDKLayoutInfo info : l) {
            ImageView other;
            if (info.getRemoteType() == DeviceType.HARD) {
                other = new ImageView(context);
                nemoAvatarLoader.loadNemoMemberAvatar(context, info.getRemotePicture(), other,
                        ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"), ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
                otherObserversLayout.addView(other, params);
            } else {
                other = new RoundedImageView(context);
                other.setScaleType(ImageView.ScaleType.CENTER_CROP);
                other.setTag(info);
                ((RoundedImageView) other).setBorderColor(Color.WHITE);
                ((RoundedImageView) other).setBorderWidth(boderwidth);
                ((RoundedImageView) other).setOval(true);
                mImageLoader.loadImage(info.getRemotePicture(), other,
                        ResourceUtils.getResDrawableID("ic_contact_user_capture_sqlare"));
                otherObserversLayout.addView(other, params);
            }
            // The strip stays hidden while the toolbar is up; the toolbar's hide runnable shows it
            // again.
            if (toolbar.getVisible()) {
                otherObserversLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps pending invite cells: any old entry still in kLayoutStateAddother whose remote id,
     * ignoring case, is missing from the new list is appended to it. For example, old [A, B
     * invited] and new [A] give [A, B]. The given list is changed in place and becomes
     * mLayoutInfos.
     */
    private void updateLayoutInfos(ArrayList<SDKLayoutInfo> l, boolean bShowContent) {
        if (mLayoutInfos != null) {
            for (SDKLayoutInfo oldInfo : mLayoutInfos) {
                if (oldInfo.getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother) {
                    boolean hasAddOther = false;
                    for (SDKLayoutInfo info : l) {
                        if (info.getRemoteID().equalsIgnoreCase(oldInfo.getRemoteID())) {
                            hasAddOther = true;
                            break;
                        }

                    }
                    if (!hasAddOther) {
                        l.add(oldInfo);
                    }
                }
            }
        }
        mLayoutInfos = l;

        videoGroupView.setLayoutInfo(mLayoutInfos, bShowContent, hasVideoContent);
        addOther.setLayoutInfos(mLayoutInfos);
    }

    /**
     * Builds placeholder cells with empty data source ids, one per soft, hardware or NEMONO URI; a
     * URI of any other type gets no cell. Soft users get a name and picture, devices only a name.
     */
    private ArrayList<SDKLayoutInfo> buildAddOtherLayoutInfo(ArrayList<String> mRemoteUris) {
        SDKLayoutInfo l;
        ArrayList<SDKLayoutInfo> infoList = new ArrayList<SDKLayoutInfo>();
        int i = 0;
        for (String uri : mRemoteUris) {
            DeviceType type = RemoteUri.getRemoteTypeByUri(uri);
            if (type == DeviceType.SOFT) {
                l = new SDKLayoutInfo();
                long userId = BaseUtils.toLong(RemoteUri.getUriValue(uri), -1);
                UserProfile user = null;
                try {
                    user = getAIDLService().getContactById(userId);
                } catch (RemoteException e) {
                }

                l.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                l.setDataSourceID("");
                l.setRemoteID(uri);
                l.setRemoteName(user != null ? user.getDisplayName() : null);
                l.setRemotePicture(user != null ? CommonUtils.getImageHttpUri(user.getProfilePicture()) : null);
                l.setRemoteType(DeviceType.SOFT);
                infoList.add(l);
            } else if (type == DeviceType.HARD) {
                l = new SDKLayoutInfo();
                long deviceId = BaseUtils.toLong(RemoteUri.getUriValue(uri), -1);
                UserDevice device = null;
                try {
                    device = getAIDLService().getDeviceById(deviceId);
                } catch (RemoteException e) {
                }
                l.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                l.setDataSourceID("");
                l.setRemoteID(uri);
                l.setRemoteName(device != null ? device.getDisplayName() : null);
                l.setRemotePicture(null);
                l.setRemoteType(DeviceType.HARD);
                infoList.add(l);
            } else if (type == DeviceType.NEMONO) {
                l = new SDKLayoutInfo();
                long deviceId = BaseUtils.toLong(RemoteUri.getUriValue(uri), -1);
                UserDevice device = null;
                try {
                    device = getAIDLService().getDeviceById(deviceId);
                } catch (RemoteException e) {
                }

                l.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                l.setDataSourceID("");
                String nemoNumber = null;
                // The nemo number is found by scanning every circle for the device id; it stays
                // null if none matches.
                for (NemoCircle nemoCircle : nemoCircles) {
                    for (DeviceNemoCircle deviceNemoCircle : nemoCircle.getNemos()) {
                        if (deviceNemoCircle.getDevice().getId() == deviceId) {
                            nemoNumber = deviceNemoCircle.getNemoNumber();
                            // break leaves only the inner loop, so a later circle holding the same
                            // device overwrites nemoNumber.
                            break;
                        }
                    }
                }
                // The cell's remote id is rebuilt as a hardware URI, while the caller's list entry
                // at index i is replaced by a NEMONO URI built from the nemo number; i keeps that
                // position in step with the loop.
                l.setRemoteID(RemoteUri.generateUri(String.valueOf(deviceId), DeviceType.HARD));
                mRemoteUris.set(i, RemoteUri.generateUri(nemoNumber, DeviceType.NEMONO));
                l.setRemoteName(device != null ? device.getDisplayName() : null);
                l.setRemotePicture(null);
                l.setRemoteType(DeviceType.NEMONO);
                infoList.add(l);
            }
            i++;
        }
        return infoList;
    }

    /**
     * Screen layouts; setLayoutStatus passes each change to both VideoGroupView and the toolbar.
     */
    public enum LayoutStatus {
        LOCAL, P2P_NO_HARD, SVC_OR_HARD, OBSERVER
    }

    private static final String CALL_EVENT_BUZZER = "CALL_EVENT_BUZZER";

    private SensorEventListener mProximitySensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only logs; a first reading below 1.0 counts as near.
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (event.values[0] < 1.0f)
                    LogUtil.info(TAG, "sensor find proximity --------");
                else
                    LogUtil.info(TAG, "sensor find not proximity--------");
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private Toolbar toolbar;
    private LinearLayout otherObserversLayout;
    private VideoGroupView videoGroupView;
    private RecordingBar recordingBar;
    private VideoStatusBar videoStatusBar;
    private AddOther addOther;
    private AddOtherConference addOtherConference;
    private ViewGroup mfragmentContainerView;

    /**
     * Registers only when the device has a proximity sensor.
     */
    private void registerProximitySensor() {
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (null != mProximitySensor) {
            sm.registerListener(mProximitySensorEventListener, mProximitySensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unRegisterProximitySensor() {
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sm.unregisterListener(mProximitySensorEventListener);
    }

    /**
     * Both refresh loops post themselves again every 2000 ms.
     */
    private static final int REFRESH_MEDIA_STATICS_DELAYED = 2000;
    private static final int REFRESH_ROSTER_DELAYED = 2000;

    /**
     * Updates the statistics view and schedules itself again through refreshMSRunnable; a null
     * result or a missing service ends the loop.
     */
    private void startRefreshMediaStatistics() {
        if (getAIDLService() != null) {
            Map<String, Object> statistics = null;
            try {
                statistics = getAIDLService().getStatistics();
            } catch (RemoteException e) {
            }

            if (statistics != null) {
                toolbar.getStatisticsView().updateStatistics(statistics);
                handler.removeCallbacks(refreshMSRunnable);
                handler.postDelayed(refreshMSRunnable, REFRESH_MEDIA_STATICS_DELAYED);
            }
        }
    }

    private void stopRefreshMediaStatistics() {
        if (getAIDLService() != null) {
            handler.removeCallbacks(refreshMSRunnable);
        }
    }

    /**
     * Unlike the statistics loop, the roster is updated and rescheduled even when statistics could
     * not be read, in which case null is passed to the view.
     */
    private void startRefreshRoster() {
        Map<String, Object> statistics = null;
        if (getAIDLService() != null) {
            try {
                statistics = getAIDLService().getStatistics();
            } catch (RemoteException e) {
            }
        }
        toolbar.getRosterView().updateRoster(statistics);
        handler.removeCallbacks(refreshRosterRunnable);
        handler.postDelayed(refreshRosterRunnable, REFRESH_ROSTER_DELAYED);
    }

    private void stopRefreshRoster() {
        if (getAIDLService() != null) {
            handler.removeCallbacks(refreshRosterRunnable);
        }
    }

    /**
     * Hides the video status bar 5 s later; calling it again replaces the pending hide.
     */
    private void startVideoStatusVisibleTimer() {
        handler.removeCallbacks(videoStatusRunnable);
        handler.postDelayed(videoStatusRunnable, 5000);
    }

    private void stopVideoStatusVisibleTimer() {
        handler.removeCallbacks(videoStatusRunnable);
    }

    /**
     * Opens the home screen in a new task, which moves this task to the background before finish
     * runs.
     */
    private void gotoBackGround() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    private Runnable disconnectCallRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.info(TAG, "disconnectCallRunnable");
            dropCall();
        }
    };

    /**
     * Forwards VideoGroupView's content-mode switch to the service.
     */
    @Override
    public void setContentMode(boolean isContentMode) {
        if (getAIDLService() != null) {
            try {
                getAIDLService().setContentMode(isContentMode);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Null until the first setLayoutStatus call, which uses that to skip showing the toolbar at
     * startup.
     */
    private LayoutStatus mLayoutStatus;
    private Runnable refreshMSRunnable = new Runnable() {
        @Override
        public void run() {
            startRefreshMediaStatistics();
        }
    };
    private Runnable refreshRosterRunnable = new Runnable() {
        @Override
        public void run() {
            startRefreshRoster();
        }
    };
    private Runnable videoStatusRunnable = new Runnable() {
        @Override
        public void run() {
            videoStatusBar.setVisible(false);
        }
    };
    /**
     * Bundle keys under which onUserAction reads the URI lists for invite and cancel-invite.
     */
    public static final String CALL_EVENT_ADDOTHER = "CALL_EVENT_ADDOTHER";
    public static final String CALL_EVENT_CANCEL_ADDOTHER = "CALL_EVENT_CANCEL_ADDOTHER";

    /**
     * Toolbar auto-hide: hides the toolbar and status bar and shows the observer avatar strip in
     * their place.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setToolbarVisible(false);
            otherObserversLayout.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Set on each connected state; while it is null or empty, hand-up and hand-down do nothing.
     */
    private String vcNumber;


    /**
     * Pauses the toolbar auto-hide during a gesture and restarts the 7 s countdown on release or
     * cancel. It returns true in all cases, so the event counts as handled whatever the child
     * views did.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.info(TAG, "dispatchTouchEvent up");
                StartToolbarVisibleTimer();
                break;
            default:
                StopToolbarVisibleTimer();
                break;
        }

        return true;
    }

    /**
     * A tap first closes the invitation panel if it is open, else closes the add-other picker and
     * shows the toolbar, else toggles the toolbar. The observer strip is visible only while the
     * toolbar is hidden.
     */
    private View.OnClickListener videoFrameCellClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (addOtherConference.getVisible()) {
                addOtherConference.setVisible(false);
                otherObserversLayout.setVisibility(toolbar.getVisible()?View.GONE:View.VISIBLE);
                return;
            }

            if (addOther.getVisible()) {
                addOther.setVisible(false);
                setToolbarVisible(true);
                otherObserversLayout.setVisibility(toolbar.getVisible()?View.GONE:View.VISIBLE);
            } else {
                setToolbarVisible(!toolbar.getVisible());
                otherObserversLayout.setVisibility(toolbar.getVisible()?View.GONE:View.VISIBLE);
            }
        }
    };

    /**
     * A long press toggles the toolbar and moves the thumbnails back to their first positions;
     * returning false leaves the press unconsumed.
     */
    private View.OnLongClickListener videoFrameLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            setToolbarVisible(!toolbar.getVisible());
            otherObserversLayout.setVisibility(toolbar.getVisible()?View.GONE:View.VISIBLE);
            videoGroupView.moveThumbCellsToOriginal();
            return false;
        }
    };

    /**
     * Only double taps act, by sending a pan step toward the tapped side; returning false leaves
     * every event unconsumed.
     */
    private GestureDetector.OnDoubleTapListener videoFrameDoubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            doubleClickFeccControl(event);
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    /**
     * Turns a double tap's horizontal distance from screen center into a pan step; a tap right or
     * left of center chooses the direction, and a tap exactly at center sends a left step with
     * weight 0.
     */
    private void doubleClickFeccControl(MotionEvent event) {

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division, so on an odd width the center sits half a pixel left of the true
        // middle.
        float centerX = screenWidth / 2;
        //x轴移动距离
        float x = event.getX() - centerX;
        //固定视场角 FOVY
        float FOVY = (float) (Math.PI / 2);

        // With a 90-degree field of view, tan(45°) is 1, so this is atan of the offset over half
        // the width; a tap at the edge gives 45°.
        float FOVX = (float) Math.atan(Math.abs(x) / (screenWidth / 2 / Math.tan(FOVY / 2)));
        FECCCommand feccCommand = FECCCommand.FECC_STEP_LEFT;

        if (x > 0) {
            feccCommand = FECCCommand.FECC_STEP_RIGHT;
        }
        int value = (int) (180 * FOVX / Math.PI);

        //weight 给个中心权重系数
        float a = (float) (1.3 - (value * 0.008888888888888889));
        // The factor 1.3 - value/112.5 shrinks as the angle grows. On a 1080 px screen a tap at
        // x=810 is 270 px off center: atan(0.5) gives 26°, factor 1.069, weight 27. An edge tap
        // gives 45°, factor 0.9, weight 40.
        int weight = (int) (value * a);

        if (getAIDLService() != null && mMainCellLayoutInfo != null) {
            try {
                getAIDLService().farEndHardwareControl(mMainCellLayoutInfo.getParticipantId(),
                        feccCommand, weight);
            } catch (RemoteException e) {
                LogUtil.error(TAG, "aidl error", e);
            }
        }
    }
}
