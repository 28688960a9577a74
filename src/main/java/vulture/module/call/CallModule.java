/*
 * Turns call requests into Android Message objects and queues them on one ThreadedHandler named
 * CallModuleThread. setContainer builds that handler around a CallModuleProcessor, which shares
 * the module container and the context. Requests from other modules (onMessage) and the public
 * request methods all end in sendToThread, so callers never do call work themselves. Each request
 * is picked out by msg.what and carries its arguments in the message Bundle, arg1 or obj.
 * setContainer has to run before anything is queued; destroy queues a final stop message and drops
 * the thread. A few getters skip the queue and read the processor or the SDK wrapper directly.
 */
package vulture.module.call;

import android.content.Context;
import android.log.Logger;
import android.os.Bundle;
import android.os.Message;
import android.utils.ThreadedHandler;

import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

import vulture.config.AudioConfig;
import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

public class CallModule implements Module {

	private final String threadName = "CallModuleThread";

	/**
	 * Guards the check-and-clear of callThread in stopThread, so two threads stopping at once do
	 * not both send a stop message and stop the handler.
	 */
	private Object lock = new Object();
	private ModuleContainer container;

	/**
	 * Null until setContainer runs and null again after destroy; sendToThread checks it on every
	 * send.
	 */
	private ThreadedHandler callThread;
	private Context context;
	private CallModuleProcessor controller;

	public CallModule(Context context) {
		this.context = context;
	}

	@Override
	public void onMessage(ModuleTag sourceTag, Message msg) {
		// sourceTag is ignored: every message from the container goes to the call thread
		// unchanged.
		sendToThread(msg);
	}

	@Override
	public void setContainer(ModuleContainer container) {
		this.container = container;
		// The processor receives the container so it can reach other modules. It is then handed to
		// ThreadedHandler.create together with the thread name and the value 10.
		controller = new CallModuleProcessor(this.container, context);
		callThread = ThreadedHandler.create(threadName, 10, controller);
	}

	private void sendToThread(Message msg) {
		// Before setContainer or after destroy the message is not queued at all; only an error is
		// logged.
		if (callThread != null) {
			callThread.sendMessage(msg);
		} else {
			Logger.error("CallModule, onMessage, callThread is NULL!");
		}
	}

	@Override
	public ModuleTag getModuleTag() {
		return ModuleTag.CALL_MODULE;
	}

	/**
	 * do some cleaning rework and release resources if any
	 */
	@Override
	public void destroy() {
		stopThread();
	}

	public void holdCall() {
		Message msg = Message.obtain();
		// Hold and resume (103) carry no arguments; the what code alone selects the action.
		msg.what = 102;
		sendToThread(msg);
	}

	public void setLayoutForceTarget(int target) {
		Message msg = Message.obtain();
		msg.what = 119;
		msg.arg1 = target;
		sendToThread(msg);
	}

	public void setCallMode(int callIndex, CallMode callMode) {
		Message msg = Message.obtain();
		msg.what = 117;
		// The arguments travel only under these Bundle keys, so renaming a key here changes what
		// the call thread receives.
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putParcelable("callmode", callMode);
		sendToThread(msg);
	}
	
	public void sendFeccCommand(int index, FECCCommand fecc, int command) {
		Message msg = Message.obtain();
		msg.what = 120;
		// The participant index goes under participantId and the command value under angle, not
		// under names that match the parameters.
		msg.getData().putInt("participantId", index);
		msg.getData().putParcelable("command", fecc);
		msg.getData().putInt("angle", command);
		sendToThread(msg);
	}

	public void dropAllCalls(String reason) {
		Message msg = Message.obtain();
		msg.what = 132;
		msg.getData().putString("reason", reason);
		sendToThread(msg);
	}

	public void endCall(int callIndex, String reason) {
		Message msg = Message.obtain();
		msg.what = 104;
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putString("reason", reason);
		sendToThread(msg);
	}

	public void inviteParticipants(int callIndex, String uri, ArrayList<String> callOthers) {
		Message msg = Message.obtain();
		msg.what = 128;
		msg.getData().putString("phone", uri);
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putStringArrayList("callOther", callOthers);
		sendToThread(msg);
	}

	public void startRecording(int callIndex, String uri, boolean sendVideo) {
		Message msg = Message.obtain();
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putString("remoteUri", uri);
		msg.getData().putBoolean("isLocal", sendVideo);
		msg.what = 109;
		sendToThread(msg);
	}

	public void cancelAddCallee(int CallIndex, ArrayList<String> otherCallers) {
		Message msg = Message.obtain();
		msg.what = 129;
		msg.getData().putInt("callIndex", CallIndex);
		msg.getData().putStringArrayList("callOther", otherCallers);
		sendToThread(msg);
	}

	public void muteVideo(int callIndex, boolean mute) {
		Message msg = Message.obtain();
		// Video and audio mute share code 116 and differ only in the mediaType parcelable. For
		// example, muteVideo(2, true) sends callIndex 2, MeidaType_PeopleVideo and isMute true.
		msg.what = 116;
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putParcelable("mediaType",
				MediaType.MeidaType_PeopleVideo);
		msg.getData().putBoolean("isMute", mute);
		sendToThread(msg);
	}

	public void muteAudio(int callIndex, boolean mute) {
		Message msg = Message.obtain();
		msg.what = 116;
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putParcelable("mediaType", MediaType.MeidaType_Audio);
		msg.getData().putBoolean("isMute", mute);
		sendToThread(msg);
	}

	public void clickBuzzer(int callIndex, boolean isPlay, String remoteUri,
			String callEventType, String content) {
		Message msg = Message.obtain();
		msg.what = 125;
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putBoolean("isPlay", isPlay);
		msg.getData().putString("remoteUri", remoteUri);
		msg.getData().putString("callEventType", callEventType);
		msg.getData().putString("content", content);
		sendToThread(msg);
	}

	public void upgradeCall(CallMode callMode) {
		Message msg = Message.obtain();
		msg.what = 105;
		// Unlike setCallMode, the mode goes in obj and no call index is sent.
		msg.obj = callMode;
		sendToThread(msg);
	}

	public void startWhiteboard(int callIndex) {
		Message msg = Message.obtain();
		msg.what = 134;
		// Whiteboard start and stop (135) put the call index in arg1 rather than in the Bundle.
		msg.arg1 = callIndex;
		sendToThread(msg);
	}

	public void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreams) {
		Message msg = Message.obtain();
		msg.what = 115;
		msg.getData().putParcelableArrayList("videoStreamRequests",
				videoStreams);
		sendToThread(msg);
	}

	public void stopWhiteboard(int callIndex) {
		Message msg = Message.obtain();
		msg.what = 135;
		msg.arg1 = callIndex;
		sendToThread(msg);
	}

	public void resumeCall() {
		Message msg = Message.obtain();
		msg.what = 103;
		sendToThread(msg);
	}

	public void takeVideoCellScreenShot(String event) {
		Message msg = Message.obtain();
		msg.what = 3028;
		msg.obj = event;
		sendToThread(msg);
	}

	public void answerCall(boolean useConfig, int callIndex, String uri,
			PeerType peerType, CallMode callMode, boolean renegotiation) {
		Bundle data = new Bundle();
		data.putInt("callIndex", callIndex);
		data.putString("uri", uri);
		data.putParcelable("peertype", peerType);
		data.putParcelable("callmode", callMode);
		data.putBoolean("isReplace", renegotiation);
		Message msg = Message.obtain();
		msg.what = 112;
		msg.setData(data);
		// The option messages from applySettings are queued before this answer message is sent, so
		// they sit ahead of it on the call thread.
		applySettings(useConfig);
		sendToThread(msg);
	}

	private void stopThread() {
		if (callThread != null) {
			// The null check is repeated inside the lock because another thread may clear
			// callThread between the first check and taking the lock. A second destroy therefore
			// does nothing.
			synchronized (lock) {
				if (callThread != null) {
					Logger.info("Stoping CallThread...");
					// The stop message must be queued before the field is cleared, because
					// sendStopMessage reads callThread and would fail once it is null.
					sendStopMessage();
					callThread.stop();
					callThread = null;
					Logger.info("CallThread quitted by received message: ModuleMsg.Push.PUSH_INACTIVE");
				}
			}
		}
	}

	private void sendStopMessage() {
		Message stopMessage = Message.obtain();
		stopMessage.what = 106;
		// Sent directly rather than through sendToThread, because it is only called inside the
		// lock while callThread is known to be non-null.
		callThread.sendMessage(stopMessage);
	}

	public void prepareCall(boolean useConfig, String remoteUri,
			PeerType peerType, CallMode callMode, String phone,
			String callerNumber, String localType, String liveId) {
		Bundle data = new Bundle();
		Message msg = Message.obtain();
		// Prepare uses code 114 and answer uses 112. Both fill a fresh Bundle and attach it with
		// setData instead of writing into getData.
		msg.what = 114;
		data.putParcelable("peertype", peerType);
		data.putParcelable("callmode", callMode);
		data.putString("remoteUri", remoteUri);
		data.putString("phone", phone);
		data.putString("localType", localType);
		data.putString("caller_number", callerNumber);
		data.putString("liveId", liveId);
		msg.setData(data);
		// As in answerCall, the option messages go ahead of the join message.
		applySettings(useConfig);
		sendToThread(msg);
	}

	public void contentStop(int callIndex) {
		Message msg = Message.obtain();
		msg.what = 3043;
		msg.getData().putInt("callIndex", callIndex);
		sendToThread(msg);
	}

	public void stopRecording(int callIndex, String remoteUri) {
		Message msg = Message.obtain();
		msg.what = 110;
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putString("remoteUri", remoteUri);
		sendToThread(msg);
	}

	public void enableAudioCodecDump(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 123;
		// The boolean is autoboxed into obj as a Boolean; every enable method in this class passes
		// its flag this way.
		msg.obj = enable;
		sendToThread(msg);
	}

	public void enableSpeakerTest(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 124;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void enableDBA(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 111;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void enableAudioAeDump(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 121;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void enableAudioIoDump(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 122;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void enableLipSync(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 107;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void enableMpDump(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 127;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void setContentMode(boolean isContentThumbnail) {
		Message msg = Message.obtain();
		msg.what = 131;
		// Content mode and content support carry their flag in the Bundle, not in obj like the
		// enable methods.
		msg.getData().putBoolean("contentThumbNail", isContentThumbnail);
		sendToThread(msg);
	}

	public void enableNewFc(boolean enable) {
		Message msg = Message.obtain();
		msg.what = 130;
		msg.obj = enable;
		sendToThread(msg);
	}

	public void setContentSupport(boolean isContentSupport) {
		Message msg = Message.obtain();
		msg.what = 136;
		msg.getData().putBoolean("contentSupport", isContentSupport);
		sendToThread(msg);
	}

	public void requestLayoutInfo() {
		Message msg = Message.obtain();
		msg.what = 118;
		sendToThread(msg);
	}

	public void saveDump() {
		Message msg = Message.obtain();
		msg.what = 3039;
		sendToThread(msg);
	}

	public CallSession getCallSession() {
		// Read on the caller's thread straight from the processor, without queueing, so it can run
		// while the call thread is still working through earlier requests. controller exists only
		// after setContainer.
		return controller.getCurrentSession();
	}

	public Map<String, Object> getStatistics() {
		// Both statistics getters call the SDK wrapper singleton directly and do not go through
		// the call thread.
		return CallSdkWrapExtend.getInstance().getStatistics();
	}

	public String getStatisticsText() {
		return CallSdkWrapExtend.getInstance().getStatisticsInfo(true);
	}

	public void contentStart(int callIndex) {
		Message msg = Message.obtain();
		// Content start (3042) and stop (3043) send only the call index.
		msg.what = 3042;
		msg.getData().putInt("callIndex", callIndex);
		sendToThread(msg);
	}

	enum WorkState {
		WORKING, NOT_WORKING;
	}

	public boolean isActive() {
		// Like getCallSession, this asks the processor directly on the caller's thread.
		return controller.hasActiveCall();
	}

	// Pushes the call options to the call thread; without useConfig the defaults are sent.
	private void applySettings(boolean useConfig) {
		AudioConfig config = new AudioConfig(context);
		// Without useConfig lip sync and DBA start on, and the audio AE, IO and codec dumps and the
		// speaker test off.
		enableLipSync(useConfig ? config.isEnableLipSync() : true);
		// Each enable call queues its own message, so applySettings always sends eight option
		// messages in this fixed order. With useConfig true and a config that has lip sync off,
		// the first of them is enableLipSync(false).
		enableAudioAeDump(useConfig ? config.isEnableAudioAeDump() : false);
		enableAudioIoDump(useConfig ? config.isEnableAudioIoDump() : false);
		enableAudioCodecDump(useConfig ? config.isEnableAudioCodecDump() : false);
		enableSpeakerTest(useConfig ? config.isEnableSpeakerTest() : false);
		enableDBA(useConfig ? config.isEnableDba() : true);
		// The MP dump is always turned off here, whatever the config holds.
		enableMpDump(false);
		// New FC always comes from the stored config, even when useConfig is false.
		enableNewFc(config.isEnableNewFc());
	}
}
