/*
 * Routes call-related Android messages by their what code to a call SDK wrapper, keeps per-call
 * bookkeeping in a CallSessionManager, and sends results on to other modules through the
 * ModuleContainer router. handleMessage, prepareCall, hasActiveCall and getCurrentSession are
 * synchronized on this object, so each of them runs one at a time. A nested status object combines
 * network state, call configuration and a push-active flag into a WORKING or NOT_WORKING state
 * that gates prepareCall. Outgoing calls go through prepareCall, allocateCallIndex, sendCallIndex
 * and dialCall. Incoming calls are admitted, handed on or dropped depending on hasActiveCall and
 * whether a session is current.
 */
package vulture.module.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torvenex.nearby.R;
import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallException;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.CallModule.WorkState;
import vulture.module.call.sdk.extend.CallSdkObserverWrapExtend;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * Installed as a Handler.Callback, so message codes arrive on whatever thread runs that handler's
 * looper.
 */
public class CallModuleProcessor implements Handler.Callback {
	
    private ModuleContainer router;
    protected CallSdkObserverWrapExtend observer;
    private CallSessionManager sessionManager;
    private CallSdkWrapExtend callSdk;
    /**
     * Null until prepareBuzzer runs; handleBuzzer uses null to decide whether to prepare it first.
     */
    private String buzzerPath;
    /**
     * Holds the inputs that decide whether a new outgoing call may be prepared.
     */
    private CallModuleStatus status;
	private Context context;

    public CallModuleProcessor(ModuleContainer router, Context context) {
        this.callSdk = CallSdkWrapExtend.getInstance();
		this.router = router;
		this.context = context;
		sessionManager = new CallSessionManager();
		observer = new CallSdkObserverWrapExtend(this.router);
		status = new CallModuleStatus();

		// Runs after status is built because applyConfig reads it; at this point networkState and
		// callConfig are still null, so only the layout mode reaches the SDK.
		applyConfig();
	}

	/**
	 * Tells the activity proxy, under code 3020 with the index in arg1, which call index the
	 * following session uses.
	 */
	private void sendCallIndex(int callIndex) {
		Message callIndexMessage = Message.obtain();
		callIndexMessage.what = 3020;
		callIndexMessage.arg1 = callIndex;
		router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, callIndexMessage);
	}

	/**
	 * Places the call through the SDK, then records it as a dial-out session; the SDK call takes
	 * callerNumber before localType, unlike this method's parameter order.
	 */
	private void dialCall(final int callIndex,
							  final String remoteUri,
							  final PeerType peerType,
							  final CallMode callMode,
							  final String phone,
							  final String localType,
							  String callerNumber,
							  String liveId) {
        callSdk.makeCall(callIndex, remoteUri, peerType, false, callMode, phone, callerNumber, localType, liveId);
		sessionManager.createSession(callIndex, callMode, true);
	}

	/**
	 * Re-keys the session from oldCallIndex to newCallIndex and forwards the message, but only
	 * while a counted call is active; otherwise the message is ignored.
	 */
	private void changeCallIndex(Message message, int newCallIndex, int oldCallIndex) {

        if(hasActiveCall()){
            sessionManager.moveSession(newCallIndex, oldCallIndex);
            forwardToActivityProxy(message);
        }

	}

	private void sendToSharing(int what) {
		Message message = Message.obtain();
		message.what = what;
		router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, message);
	}

	/**
	 * CallException.valueOf needs the exact constant name; an unknown name throws
	 * IllegalArgumentException. Network and config failures drop every session and send code 4005
	 * to the push module, and call-count errors only log the sessions; other exceptions are
	 * ignored.
	 */
	private void handleCallException(int callIndex, String exceptionName) {
        CallException exception = CallException.valueOf(exceptionName);
		switch (exception) {
			case exception_HostUnknown: case exception_ConfigError:
			case EXCEPTION_ALLOCATE_PORT: case exception_NetworkDisconnect: {
				// Every case in this group drops calls with the same reason string, whichever
				// exception arrived.
				disconnectCalls("exception_ConfigError");
				Message message = Message.obtain();
				message.what = 4005;
				router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, message);
				break;
			}
			case exception_ExceedMaxCalls: case exception_CallExist: case exception_CallNotExist: {
				sessionManager.printSessions();
				break;
			}
		}
		
	}

	/**
	 * Replaces the stored IP only when it differs, then marks push active, which recomputes the
	 * work state. The SDK is notified whether or not the address changed.
	 */
	private void updateLocalAddress(Message message) {
		String localAddress = message.getData().getString("localAddress");
		LogWriter.log("localAddress: " + localAddress);
		if(!localAddress.equals(status.getNetworkState().getIpAddr())) {
			NetworkState networkState = status.getNetworkState();
			LogWriter.log("update localAddress, from: " + networkState.getIpAddr() + " to: " + localAddress);
			networkState.setIpAddr(localAddress);
			status.setNetworkState(networkState);
		}
		status.setPushActive(true);
		callSdk.notifyNetworkChanged(status.getNetworkState());
	}

	/**
	 * Asks the SDK for a snapshot and returns the bytes to the activity proxy in obj under code
	 * 3028.
	 */
	private void handleTakePicture(String calllnumberString) {
		byte[] buffer = callSdk.takePictureBySourceId(calllnumberString);

		Message data = Message.obtain();
		data.what = 3028;
		data.obj = buffer;
		forwardToActivityProxy(data);
	}

	/**
	 * Pushes the stored state into the SDK. The network is reported only once an IP address is
	 * known, and the layout mode is always set.
	 */
	private void applyConfig() {
		if(status.networkState != null && status.networkState.getIpAddr() != null) {
			callSdk.notifyNetworkChanged(status.networkState);
		}
		if(status.callConfig != null) {
			Message message = Message.obtain();
			message.obj = status.callConfig;
			callSdk.setConfig(status.callConfig);
		}
		callSdk.setLayoutConfig(LayoutMode.kLayoutModeNemoApp);
	}

	/**
	 * Stores the state even when it is null, so the work state is recomputed, for example to
	 * NO_NETWORK; the SDK hears about it only when an IP address is present.
	 */
	private void updateNetworkState(Message message) {
		NetworkState networkState = (NetworkState) message.obj;
		status.setNetworkState(networkState);
		if(status.networkState != null && status.networkState.getIpAddr() != null) {
			callSdk.notifyNetworkChanged(status.networkState);
		}
	}

	/**
	 * Only the signal-timeout reason sends code 4005 to the push module; equals is called on the
	 * constant, so a null reason just returns false.
	 */
	private void handleSignalTimeout(String reason) {
		if(CallException.EXCEPTION_SIGNAL_TIMEOUT.getName().equals(reason)) {
			Message message = Message.obtain();
			message.what = 4005;
			forwardToPush(message);
		}
	}

	/**
	 * Copies the buzzer resource into the files directory when it is missing or differs in size.
	 */
	private void prepareBuzzer() {
		try {
			// Assigned before the resource is opened, so the path is set once this line runs.
			buzzerPath = context.getFilesDir() + "/buzzer.pcm";
			File buzzerFile = new File(buzzerPath);
			AssetFileDescriptor mAssetFileDescriptor = context.getResources().openRawResourceFd(R.raw.buzzer);
			// A copy of matching length is reused. For example, an existing file of 3200 bytes
			// with a 3200-byte resource is kept, while 0 bytes against 3200 triggers the copy.
			if (!buzzerFile.exists() || buzzerFile.length() != mAssetFileDescriptor.getLength()) {

				FileInputStream fis = context.getResources().openRawResourceFd(R.raw.buzzer).createInputStream();
				FileOutputStream fos = new FileOutputStream(buzzerFile);
				byte[] data = new byte[1024];
				int len = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((len = fis.read(data)) != -1) {
					fos.write(data, 0, len);
				}
				fos.close();
				fis.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The call index comes from arg1; code 3048 to the sharing module follows the SDK start.
	 */
	private void startWhiteboard(Message message) {
		int calllnumberString = message.arg1;
		LogWriter.log("handleStartWhiteBoard " + calllnumberString);
		callSdk.whiteboardStart(calllnumberString);
		Message sharingMessage = Message.obtain();
		sharingMessage.what = 3048;
		router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, sharingMessage);

	}

	/**
	 * Iterates the snapshot list from getAllSessions, so dropCall removing each session does not
	 * disturb the loop.
	 */
	private void disconnectCalls(String reason) {
		LogWriter.log("CallModuleProcessor disconnectCalls, reason:" + reason);
		List<CallSession> sessions = sessionManager.getAllSessions();
		if (sessions != null && sessions.size() > 0) {
			for (CallSession session : sessions) {
				dropCall(session.getCallIndex(), reason);
			}
		}
	}

	/**
	 * allocate call index from the call sdk
	 * 
	 * @return callIndex
	 */
	private int allocateCallIndex() {
		return callSdk.prepareCall();
	}


	private void handleContentSupport(Message message) {
		boolean isSupported = message.getData().getBoolean("contentSupport");
		LogWriter.log("handleSetContentSupport " + isSupported);
		callSdk.setContentSupport(isSupported);
	}

	private void stopWhiteboard(Message message) {
		int calllnumberString = message.arg1;
		LogWriter.log("handleStopWhiteBoard " + calllnumberString);
		callSdk.whiteboardStop(calllnumberString);
	}

	/**
	 * Message.obtain(message) copies the message because the looper recycles the original once
	 * handleMessage returns.
	 */
	private void forwardToProxy(Message message) {
		router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
	}

	private void handleFecc(Message message) {
		int paricipientId = message.getData().getInt("participantId");
		FECCCommand eeccCommand = message.getData().getParcelable("command");
		int displayId = message.getData().getInt("angle");
		callSdk.farEndHardwareControl(paricipientId, eeccCommand, displayId);
	}

	private void handleMute(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		MediaType mediaType = message.getData().getParcelable("mediaType");
		boolean isMute = message.getData().getBoolean("isMute");
		callSdk.mute(callIndex, mediaType, isMute);
	}

	/**
	 * Prepares the audio file on first use and skips the SDK when no path exists. The extra event
	 * report is sent only when playback is being turned on.
	 */
	private void handleBuzzer(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		boolean isonoff = message.getData().getBoolean("isPlay");
		String callnumber = message.getData().getString("remoteUri");
		String callResult = message.getData().getString("callEventType");
		String conferenceName = message.getData().getString("content");
        if(buzzerPath == null) {
            prepareBuzzer();
        }
        if(buzzerPath != null) {
            callSdk.Buzzer(callIndex, isonoff, buzzerPath);
            if (isonoff == true) {
                callSdk.callEventType(callIndex, isonoff, buzzerPath, callnumber, callResult, conferenceName);
            }
        }
	}

	/**
	 * Accepts an incoming call only while no counted call is active. Otherwise, if a connected
	 * session exists, the message is re-tagged 3036 and passed to the proxy; if not, the call is
	 * dropped as busy.
	 */
	private void handleIncomingCall(Message message) {

		int callIndex = message.getData().getInt("callIndex");
		if(!hasActiveCall()) {
			sendCallIndex(callIndex);
			// Incoming sessions start as audio-video and not dial-out, so they count as active for
			// the next hasActiveCall check.
			sessionManager.createSession(callIndex, CallMode.CallMode_AudioVideo, false);
			forwardToActivityProxy(message);
			CallInfo callInfo = (CallInfo)message.getData().getSerializable("callInfo");

			if(callInfo == null) {
				android.log.LogWriter.log("callinfo == null");
			}else {
				RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
			}

		}else{
			if(sessionManager.getCurrentSession() != null) {
				message.what = 3036;
				router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
			} else {
				dropCall(callIndex, "busy");
			}
		}
	}

	/**
	 * Mirrors handleIncomingCall with the codes swapped: an accepted 3036 is forwarded as 3002,
	 * while a busy path forwards the message unchanged or drops it as busy.
	 */
	private void handleCallRequest(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		if(!hasActiveCall()) {
			sendCallIndex(callIndex);
			sessionManager.createSession(callIndex, CallMode.CallMode_AudioVideo, false);
			message.what = 3002;
			forwardToActivityProxy(message);
		} else {
			if(sessionManager.getCurrentSession() != null) {
				router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
			} else {
				dropCall(callIndex, "busy");
			}

		}
	}

	private void handleProxyMessage(Message message) {
		forwardToActivityProxy(message);
	}

	private void forwardIfActive(Message message) {
		if(hasActiveCall()) {
			forwardToActivityProxy(message);
		}
	}

	private void forwardMessage(Message message) {
		forwardToActivityProxy(message);
	}

	/**
	 * The session is updated first, so a disconnect that removes the last counted call is already
	 * reflected when hasActiveCall decides whether to send 3047 to the sharing module.
	 */
	private void handleCallState(Message message) {
		CallState callState = (CallState) message.getData().getSerializable("state");
		String callMessage = message.getData().getString("reason");
		int callIndex = message.getData().getInt("callIndex");
         String meetingId = message.getData().getString("meetingId");
		sessionManager.updateState(callIndex, meetingId, callState);
		if(!hasActiveCall()) {
			sendToSharing(3047);
		}
		forwardToActivityProxy(message);
		handleSignalTimeout(callMessage);

	}

	private void forwardToPush(Message message) {
		router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, message);
	}

	private void forwardToActivityProxy(Message message) {
        Message forwardMessage = Message.obtain(message);
		router.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, forwardMessage);
	}

	/**
	 * The proxy gets a copy before the list is stored on the current session; with no current
	 * session the list is only forwarded.
	 */
	private void handleLayoutInfos(Message message) {
		forwardToActivityProxy(message);
		ArrayList<SDKLayoutInfo> layoutInfo = message.getData().getParcelableArrayList("layoutInfos");
		sessionManager.updateLayoutInfos(layoutInfo);
	}

	private void handleStartRecording(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		String layoutId = message.getData().getString("remoteUri");
		boolean isContent = message.getData().getBoolean("isLocal");
		callSdk.startRecording(callIndex, layoutId, isContent);
	}

	private void handleStopRecording(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		String layoutId = message.getData().getString("remoteUri");
		callSdk.stopRecording(callIndex, layoutId);
	}

	private void handleAnswerCall(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		String phone = message.getData().getString("uri");
		PeerType peerTpe = message.getData().getParcelable("peertype");
		// Bundle.getBoolean returns false for a missing key, so absent flags reach the SDK as
		// false.
		Boolean noCallControl = message.getData().getBoolean("nocallcontrol");
		CallMode callMode = message.getData().getParcelable("callmode");
		Boolean isReplace = message.getData().getBoolean("isReplace");
		callSdk.answerCall(callIndex, phone, peerTpe, noCallControl, callMode, isReplace);
	}

	private void handleCdrResult(Message message) {
		if(message != null){
			int result = message.arg1;
			int cdrId = message.arg2;
			// Only arg1 equal to 4321 is reported to the SDK as true; any other value is reported
			// as false.
			callSdk.notifyCDRResult(result == 4321, cdrId);
		}
	}

	/**
	 * The fields start null or false and status stays null until a setter runs, so prepareCall
	 * takes the failure branch before any setter is called.
	 */
	private class CallModuleStatus {
		private WorkState status;
		private MakeCallResult.FailureType failureType;
		public NetworkState networkState;
		public String callConfig;
		public boolean pushActive;

		/**
		 * Checks run in a fixed order and the first failure wins: network, then config, then push.
		 * For example, a valid IP with null callConfig and pushActive false yields NO_CALL_CONFIG.
		 * When all three pass, the state is WORKING with failure type UN_KNOWN.
		 */
		private void updateStatus() {
			WorkState status = WorkState.WORKING;
			MakeCallResult.FailureType failureType = MakeCallResult.FailureType.UN_KNOWN;
			if(networkState == null ||  "Unavailable".equals(networkState.getIpAddr())) {
				status = WorkState.NOT_WORKING;
				failureType = MakeCallResult.FailureType.NO_NETWORK;
			} else if(callConfig == null) {
				status = WorkState.NOT_WORKING;
				failureType = MakeCallResult.FailureType.NO_CALL_CONFIG;
			} else if(!pushActive) {
				status = WorkState.NOT_WORKING;
				failureType = MakeCallResult.FailureType.PUSH_MODULE_NOT_ACTIVE;
			}

			this.status = status;
			this.failureType = failureType;
			LogWriter.log("CallModule status updated, status:" + this.status.toString() + ", reason:" + this.failureType.toString());
		}

		public WorkState getStatus() {
			return status;
		}


		/**
		 * Each setter recomputes the state right away, so callers never need to call updateStatus
		 * themselves.
		 */
		public void setNetworkState(NetworkState networkState) {
			this.networkState = networkState;
			updateStatus();
		}

		public void setCallConfig(String callConfig) {
			this.callConfig = callConfig;
			updateStatus();
		}

		public void setPushActive(boolean pushActive) {
			this.pushActive = pushActive;
			updateStatus();
		}

		public NetworkState getNetworkState() {
			return networkState;
		}

		public MakeCallResult.FailureType getFailureType() {
			return failureType;
		}
	}

	/**
	 * The SDK is told first, then local bookkeeping is removed, including the current-session
	 * pointer when it matches.
	 */
	public void dropCall(int callIndex, String reason) {
		LogWriter.log("CallModuleProcessor dropCall, callIndex:" + callIndex + ", reason:" + reason);
        callSdk.dropCall(callIndex, reason);
		sessionManager.removeSession(callIndex);
	}

	/**
	 * The SDK is asked to change mode even when no session is recorded for the index.
	 */
	public void changeCallMode(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		CallMode callMode = message.getData().getParcelable("callmode");
        callSdk.changeCallMode(callIndex, callMode);
		CallSession session = sessionManager.getSession(callIndex);
		if(session != null) {
			session.setCallMode(callMode);
		}
	}

	/**
	 * Like disconnectCalls but without the log line. It removes sessions directly over the
	 * snapshot list, so removal during the loop is allowed.
	 */
	public void dropAllCalls(String reason) {
		List<CallSession> sessions = sessionManager.getAllSessions();

		for (CallSession session : sessions) {
            callSdk.dropCall(session.getCallIndex(), reason);
			sessionManager.removeSession(session.getCallIndex());
		}
	}

	/**
	 * Drops existing calls and prepares a single new call.
	 * @param remoteUri
	 * @param peerType
	 * @param callMode
	 * @param phone
	 * @param callerNumber
	 * @param localType
	 * @param liveId
	 */
	public synchronized void prepareCall(final String remoteUri, PeerType peerType, CallMode callMode, String phone, String callerNumber, String localType,
											 String liveId) {
		MakeCallResult result;
		// Proceeds only when WORKING and no counted call is active. Sessions in modes that
		// hasActiveCall does not count can still exist here, and disconnectCalls drops them before
		// the new index is allocated.
		if(status.getStatus() == WorkState.WORKING && !hasActiveCall()) {
			disconnectCalls("drop exists calls for prepare new call.");
			int callIndex = allocateCallIndex();
			sendCallIndex(callIndex);
			dialCall(callIndex, remoteUri, peerType, callMode, phone, localType, callerNumber, liveId);
			result = MakeCallResult.Succeed();
			result.setCallIndex(callIndex);
		} else {
			result = MakeCallResult.Failure(status.getFailureType());
		}
		// A result is always sent as code 3038 under prepareCallResult, whether the call was
		// placed or refused.
		Bundle bundle = new Bundle();
		Message message = Message.obtain();
		message.what = 3038;
		bundle.putParcelable("prepareCallResult", result);
		message.setData(bundle);
		forwardToActivityProxy(message);
		LogWriter.log("prepareCall, result:" + result.toString());
	}

	public synchronized boolean hasActiveCall() {
		return sessionManager.hasActiveCall();
	}
	
	public synchronized CallSession getCurrentSession() {
		return sessionManager.getCurrentSession();
	}

	@Override
	public synchronized boolean handleMessage(Message msg) {
		// Messages whose text contains crypto are not logged.
		if(msg.toString().indexOf("crypto") < 0 )
			LogWriter.log("[DX_LOG] CallThreadCallback-> handleMessage:" + msg.toString());
		switch (msg.what) {
		case 114: {
				final String remoteUri = msg.getData().getString("remoteUri");
				final PeerType peerType = msg.getData().getParcelable("peertype");
				final CallMode callMode = msg.getData().getParcelable("callmode");
				final String phone = msg.getData().getString("phone");
				final String localType = msg.getData().getString("localType");
				final String callerNumber = msg.getData().getString("caller_number");
				// liveId defaults to an empty string when the key is absent, unlike the other
				// fields, which come back null.
				String liveId = msg.getData().getString("liveId", "");
				prepareCall(remoteUri, peerType, callMode, phone, callerNumber, localType, liveId);
				break;
			}
			case 3035: {
				handleProxyMessage(msg);
				break;
			}
			case 3036: {
				handleCallRequest(msg);
				break;
			}
			case 3002: {
				handleIncomingCall(msg);
				break;
			}
			case 3003: {
				handleCallState(msg);
				break;
			}
			case 3021: {
				String exception = msg.getData().getString("exception");
				handleCallException(msg.getData().getInt("callIndex"), exception);
				break;
			}
			case 2000: {
				updateNetworkState(msg);
				break;
			}
			case 106: {
                callSdk.shutdownSdk();
				break;
			}
			case 102: {
                callSdk.holdCall();
				break;
			}
			case 103: {
                callSdk.resumeCall();
				break;
			}
			case 104: {
				int drop_callIndex = msg.getData().getInt("callIndex");
				String drop_reason = msg.getData().getString("reason");
				dropCall(drop_callIndex, drop_reason);
				break;
			}
			case 105: {
				CallMode mode = (CallMode) msg.obj;
                callSdk.upgradeCall(mode);
				break;
			}
			case 117: {
				changeCallMode(msg);
				break;
			}
			case 132: {
				dropAllCalls(msg.getData().getString("reason"));
				break;
			}
			case 1001: {
				status.setPushActive(false);
				// Clears push activity, which moves the state to NOT_WORKING, and gives the SDK a
				// blank network state of unknown type.
				callSdk.notifyNetworkChanged(new NetworkState(NetworkState.NetworkType.UN_KNOWN,"","", NetworkState.MobileNetworkClass.CLASS_UNKNOWN));
				break;
			}
			case 4020: {
				// obj's text becomes the call config; the setter recomputes the work state before
				// the SDK gets the same string.
				status.setCallConfig(msg.obj.toString());
                callSdk.setConfig(status.callConfig);
				break;
			}
			case 1000: {
				updateLocalAddress(msg);
				break;
			}
			case 3053: {
				handleContentSupport(msg);
				break;
			}
			case 109: {
				handleStartRecording(msg);
				break;
			}
			case 110: {
				handleStopRecording(msg);
				break;
			}
			case 118: {
                callSdk.requestLayoutInfo();
				break;
			}
			case 119: {
                callSdk.setLayoutForceTarget(msg.arg1);
				break;
			}
			case 115: {
                callSdk.requestVideoStreams(msg);
				break;
			}
			case 112: {
				handleAnswerCall(msg);
				break;
			}
			case 116: {
				handleMute(msg);
				break;
			}
			case 120: {
				handleFecc(msg);
				break;
			}
			case 131: {
				boolean contentThumbNail = msg.getData().getBoolean("contentThumbNail");
                callSdk.setContentMode(contentThumbNail);
				break;
			}
			case 3025: {
				handleLayoutInfos(msg);
				break;
			}
			case 107: {
				boolean enableLipSync = (Boolean) msg.obj;
				callSdk.enableLipSync(enableLipSync);
				break;
			}
			case 111: {
				boolean enableDBA = (Boolean) msg.obj;
       			callSdk.enableDBA(enableDBA);
				break;
			}
			case 3039: {
                callSdk.saveDump();
				break;
			}

			case 121: {
				boolean isVqeAudioDump = (Boolean) msg.obj;
                // The SDK audio-config calls take integers, so each boolean flag is sent as 1 or
                // 0.
                callSdk.setAudioConfig("enableAudioAEDump", isVqeAudioDump ? 1 : 0);
				break;
			}

			case 122: {
				boolean isAudioIODump = (Boolean) msg.obj;
                callSdk.setAudioConfig("enableAudioIODump", isAudioIODump ? 1 : 0);
				break;
			}

			case 123: {
				boolean isAudioCodecDump = (Boolean) msg.obj;
                callSdk.setAudioConfig("enableAudioCodecDump", isAudioCodecDump ? 1 : 0);
				break;
			}
       		case 127: {
       			boolean isAudioVqeMPDump = (Boolean) msg.obj;
        		callSdk.enableMpDump(isAudioVqeMPDump);
       			break;
       		}
			case 3028: {
				String calllnumberString = (String) msg.obj;
				handleTakePicture(calllnumberString);
				break;
			}
			case 125: {
				handleBuzzer(msg);
				break;
			}
			case 124: {
				boolean isSpeakerTest = (Boolean) msg.obj;
                callSdk.setAudioConfig("enableSpeakerTest", isSpeakerTest ? 1 : 0);
				break;
			}
			case 130: {
				boolean enableNewFc = (Boolean) msg.obj;
                callSdk.setAudioConfig("enableNewFc", enableNewFc ? 1 : 0);
				break;
			}
			case 1005: {
                callSdk.notifyCallMsgReceived(String.valueOf(msg.obj));
				break;
			}

			case 128: {
				int add_callIndex = msg.getData().getInt("callIndex");
				String add_phone = msg.getData().getString("phone");
				ArrayList<String> add_outCall = msg.getData().getStringArrayList("callOther");

                callSdk.addOtherCallee(add_callIndex,add_phone,add_outCall);
				break;
			}
			case 129: {
				int cancel_callIndex = msg.getData().getInt("callIndex");
				ArrayList<String> cancel_outCall = msg.getData().getStringArrayList("callOther");

                callSdk.cancelAddCallee(cancel_callIndex,cancel_outCall);
				break;
			}
			case 134:
				startWhiteboard(msg);
				break;
			case 135:
				stopWhiteboard(msg);
				break;
            case 3051: {
				// The gain is stored as a double in the bundle and narrowed to float for the SDK.
				float outDRCGain = (float) msg.getData().getDouble("outDRCGain");
                callSdk.setAudioOutDRCParam(outDRCGain);
				break;
			}
            case 3030: {
				String audioEvent = msg.getData().getString("audioEvent");
                callSdk.setAudioEvent(audioEvent);
				break;
			}
            case 3031: {
				int aeMode = msg.getData().getInt("audioAECMode");
				int aeFeatureMask = msg.getData().getInt("aeFeatureMask");
				int aeDelay = msg.getData().getInt("audioAEDelay");
                callSdk.setAudioFeatures(aeMode, aeFeatureMask, aeDelay);
				break;
			}
			case 3042: {
                callSdk.contentStart(msg.getData().getInt("callIndex"));
				break;
			}

			case 3043: {
                callSdk.contentStop(msg.getData().getInt("callIndex"));
				break;
			}
			case 4021: {
				handleCdrResult(msg);
				break;
			}
			case 3049: {
				forwardMessage(msg);
				break;
			}
			case 3040: {
				forwardToProxy(msg);
				break;
			}
			case 3041: {
				forwardIfActive(msg);
				break;
			}
			case 3037: {
				changeCallIndex(msg, msg.getData().getInt("callIndex"), msg.getData().getInt("oldCallIndex"));
				break;
			}
		}	
		// Returns true for every code, including unmatched ones, so the handler treats each
		// message as consumed.
		return true;
	}

}
