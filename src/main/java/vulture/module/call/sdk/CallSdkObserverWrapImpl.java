/*
 * Turns call-SDK observer callbacks into Android Message objects and hands them to a
 * ModuleContainer, always naming CALL_MODULE as the sender. Each callback picks a numeric what
 * code, packs its arguments into the Message's data Bundle or its obj field, and forwards it to
 * one or more receivers: the audio, push, business, activity proxy, floating window or sharing
 * module, or the call module itself. Receivers must read the same keys, and use the same
 * Parcelable or Serializable getter, as the code here. The only shared state is the container
 * reference, and no callback depends on another having run first.
 */
package vulture.module.call.sdk;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.utils.BaseUtils;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;

import java.util.ArrayList;

import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

public class CallSdkObserverWrapImpl implements ICallSdkObserverWrap {

    /**
     * Routing target for every callback; it is set once in the constructor and never reassigned
     * afterwards.
     */
    private ModuleContainer mModuleContainer;

    /**
     * Stores the container as given; a null container would only surface as a NullPointerException
     * on the first callback, not here.
     */
    public CallSdkObserverWrapImpl(ModuleContainer moduleContainer) {
        mModuleContainer = moduleContainer;
    }

    /**
     * The participant id goes into the Message's own data Bundle, which getData creates on first
     * use, and is sent only to the activity proxy module.
     */
    @Override
    public void onActiveSpeakerChanged(int participantId) {
        Message message = Message.obtain();
        message.what = 3017;
        message.getData().putInt("participantId", participantId);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * Builds a separate Bundle and attaches it with setData, carrying both the source id and the
     * data-source key to the audio module.
     */
    @Override
    public void onAudioStreamReceived(String sourceId, int datasourceKey) {
        LogWriter.d("onAudioStreamReceived, sourceId:" + sourceId + ", sourceKey:" + datasourceKey);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        bundle.putInt("datasourceKey", datasourceKey);
        Message message = Message.obtain();
        message.what = 3011;
        message.setData(bundle);
        mModuleContainer
                .forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);
    }

    /**
     * Unlike the requested and received callbacks, the source id travels in obj rather than in a
     * Bundle, so the audio module must read it from obj for this code.
     */
    @Override
    public void onAudioStreamReleased(String sourceId) {
        LogWriter.d("onAudioStreamReleased, sourceId:" + sourceId);
        Message message = Message.obtain();
        message.what = 3010;
        message.obj = sourceId;
        mModuleContainer
                .forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);

    }

    /**
     * Same payload shape as onAudioStreamReceived, with sourceId and datasourceKey in a Bundle;
     * only the what code tells the two apart.
     */
    @Override
    public void onAudioStreamRemoved(String sourceId, int datasourceKey) {
        LogWriter.d("onAudioStreamRemoved, sourceId:" + sourceId + ", sourceKey:" + datasourceKey);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        bundle.putInt("datasourceKey", datasourceKey);
        Message message = Message.obtain();
        message.what = 3012;
        message.setData(bundle);
        mModuleContainer
                .forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);

    }

    /**
     * Only the source id is sent, under the "sourceId" key, to the audio module.
     */
    @Override
    public void onAudioStreamRequested(String sourceId) {
        LogWriter.d("onAudioStreamRequested, sourceId:" + sourceId);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        Message message = Message.obtain();
        message.what = 3009;
        message.setData(bundle);
        mModuleContainer
                .forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, message);
    }

    /**
     * The event must be non-null, because the log line calls its getters before anything is
     * forwarded.
     */
    @Override
    public void onCDRReport(ReportEvent event) {
        LogWriter.d("onCDRReport, event.type:" + event.getCollection() + ", id is:" + event.getId()
                + ", content is:" + event.getContent() + ", details is:" + event.getDetails());
        Message message = Message.obtain();
        message.what = 3013;
        message.obj = event;
        // The business module gets the original Message and the activity proxy gets a
        // Message.obtain copy, so the two receivers never hold the same instance, though both obj
        // fields point to the same event object.
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, message);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
    }

    /**
     * The event type is stored as a Parcelable and the content under "callContent", and the
     * Message is routed back to the call module itself.
     */
    @Override
    public void onCallEventReport(int callIndex, CallEventType callEventType, String content) {
        Message message = Message.obtain();
        message.what = 3049;
        message.getData().putInt("callIndex", callIndex);
        message.getData().putParcelable("callEventType", callEventType);
        message.getData().putString("callContent", content);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * Logged at error level; the exception text and call index are then looped back to the call
     * module.
     */
    @Override
    public final void onCallException(int callIndex, String exception) {
        LogWriter.e("onCallException, exception:" + exception);
        Message message = Message.obtain();
        message.what = 3021;
        message.getData().putString("exception", exception);
        message.getData().putInt("callIndex", callIndex);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);

    }

    /**
     * The parameter is the text and msg is the Message carrying it: the string rides in obj to the
     * push module.
     */
    @Override
    public final void onCallMsgSendRequest(String message) {
        LogWriter.d("onCallMsgSendRequest, message:" + message);
        Message msg = Message.obtain();
        msg.what = 1005;
        msg.obj = message;
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, msg);
    }

    /**
     * The new index takes the plain "callIndex" key that other call events also use, while the
     * replaced index goes under "oldCallIndex"; vcnumber is stored under "remoteUri".
     */
    @Override
    public void onCallReplace(int newIcsCallIndex, int oldIcsCallIndex, CallMode callMode,
            String meetingId, String vcnumber) {
        Message message = Message.obtain();
        message.what = 3037;
        message.getData().putInt("callIndex", newIcsCallIndex);
        message.getData().putInt("oldCallIndex", oldIcsCallIndex);
        message.getData().putString("meetingId", meetingId);
        message.getData().putString("remoteUri", vcnumber);
        message.getData().putParcelable("callmode", callMode);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * state must be non-null because state.name() runs in the log line; the callee number is
     * forwarded but not logged.
     */
    @Override
    public final void onCallStateChanged(int callIndex, CallState state, String reason,
            String meetingId, String remoteURI, String calleeNumber) {
        LogWriter
                .d(String.format(
                        "onCallStateChanged, state:%s, reason:%s, meetingId:%s, remoteURI:%s",
                        state.name(), reason, meetingId, remoteURI));
        // This Message serves only as a template: each receiver below gets its own Message.obtain
        // copy, with a shallow copy of the data Bundle, and the template itself is never
        // forwarded.
        Message message = Message.obtain();
        message.what = 3003;
        // remoteURI is stored under "uri" and calleeNumber under "vcnumber", and state is stored
        // as a Serializable, so receivers must read it with getSerializable.
        message.getData().putString("meetingId", meetingId);
        message.getData().putString("uri", remoteURI);
        message.getData().putInt("callIndex", callIndex);
        message.getData().putString("reason", reason);
        message.getData().putSerializable("state", state);
        message.getData().putString("vcnumber", calleeNumber);
        // Five modules each get one copy, in the order audio, call, push, business, then floating
        // window.
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, Message.obtain(message));
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(message));
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, Message.obtain(message));
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, Message.obtain(message));
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.FLOATING_WINDOW_MODULE, Message.obtain(message));
    }

    /**
     * Uses the same callInfo and callIndex keys as onIncommingCall, but has its own what code and
     * always adds isSvcOrHard set to true.
     */
    @Override
    public final void onConfCall(int callIndex, CallInfo callInfo) {
        Message message = Message.obtain();
        message.what = 3036;
        message.getData().putSerializable("callInfo", callInfo);
        message.getData().putInt("callIndex", callIndex);
        message.getData().putBoolean("isSvcOrHard", true);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * All eight values land in the data Bundle; only operation goes through BaseUtils.toStr with
     * an empty-string default, and the rest are stored as received.
     */
    @Override
    public final void onConfMgmtStateChanged(int callIndex, String operation,
            boolean parse_chairman_mode, int confRole, boolean chairmanMode,
            boolean muteDisabled, boolean feccDisabled, boolean contentDisabled) {
        Message message = Message.obtain();
        message.what = 3041;
        message.getData().putInt("callIndex", callIndex);
        message.getData().putString("operation", BaseUtils.toStr(operation, ""));
        message.getData().putBoolean("parse_chairman_mode", parse_chairman_mode);
        message.getData().putBoolean("chairmanMode", chairmanMode);
        message.getData().putInt("confRole", confRole);
        message.getData().putBoolean("muteDisabled", muteDisabled);
        message.getData().putBoolean("feccDisabled", feccDisabled);
        message.getData().putBoolean("contentDisabled", contentDisabled);
        // Only a copy made by Message.obtain is forwarded; the Message built above is not sent
        // itself.
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(message));
    }

    /**
     * The callee state is stored as a Serializable under the capitalised key "CalleeStateInfo",
     * next to the call index, and sent to the call module.
     */
    @Override
    public final void onConfereeStateChanged(int callIndex, CalleeStateInfo calleeStateInfo) {
        Message message = Message.obtain();
        message.what = 3035;
        message.getData().putSerializable("CalleeStateInfo", calleeStateInfo);
        message.getData().putInt("callIndex", callIndex);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * The content state is stored as a Parcelable, unlike CallState in onCallStateChanged, and the
     * client id is stored under "contentClientId".
     */
    @Override
    public void onContentStateChanged(int callIndex, int clientId, ContentState state,
            String contentResourceId, String contentKey, String contentRestURL) {
        LogWriter.d("onContentStateChanged: state " + state + " resourceId " + contentResourceId
                + " key " + contentKey + " restUrl " + contentRestURL + " callIndex " + callIndex
                + " clientId " + clientId);

        Message message = Message.obtain();
        message.what = 3040;
        message.getData().putParcelable("contentState", state);
        message.getData().putString("contentResourceId", contentResourceId);
        message.getData().putString("contentKey", contentKey);
        message.getData().putString("contentRestURL", contentRestURL);
        message.getData().putInt("callIndex", callIndex);
        message.getData().putInt("contentClientId", clientId);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * The JSON string is not parsed here; it rides in obj to the business module, and a copy
     * holding the same string reference goes to the activity proxy.
     */
    @Override
    public void onEventReport(String eventJsonString) {
        LogWriter.d("onCDRReport:" + eventJsonString);
        Message message = Message.obtain();
        message.what = 3029;
        message.obj = eventJsonString;
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, message);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(message));
    }

    /**
     * Only the detected flag is sent, under "howlingDetected", to the activity proxy module.
     */
    @Override
    public void onHowlingDetected(boolean detected) {
        LogWriter.d("onHowlingDetected, detected:" + detected);
        Message message = Message.obtain();
        message.what = 3026;
        message.getData().putBoolean("howlingDetected", detected);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * Sends the call info as a Serializable plus the call index back to the call module, without
     * the isSvcOrHard flag that onConfCall adds.
     */
    @Override
    public final void onIncommingCall(int callIndex, CallInfo callInfo) {
        Message message = Message.obtain();
        message.what = 3002;
        message.getData().putSerializable("callInfo", callInfo);
        message.getData().putInt("callIndex", callIndex);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
    }

    /**
     * Several values are stored under different names: isMain becomes "isLandscape", isContentBack
     * becomes "hasVideoContent" and length becomes "participantsCount".
     */
    @Override
    public void onLayoutChanged(boolean isMain, boolean bIsShowContent, boolean isContentBack,
            ArrayList<SDKLayoutInfo> layoutInfos, int length) {
        Message message = Message.obtain();
        message.what = 3025;
        message.getData().putBoolean("isLandscape", isMain);
        message.getData().putBoolean("isShowContent", bIsShowContent);
        message.getData().putBoolean("hasVideoContent", isContentBack);
        message.getData().putParcelableArrayList("layoutInfos", layoutInfos);
        message.getData().putInt("participantsCount", length);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, message);
        // The floating window copy gets a shallow copy of the Bundle, so both modules see the same
        // layoutInfos ArrayList, and a change made to it by one is visible to the other.
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.FLOATING_WINDOW_MODULE, Message.obtain(message));
    }

    /**
     * Sends the start or stop flag and the uri of a live status change to the activity proxy,
     * keyed by the call index.
     */
    @Override
    public void onLiveStatusNotification(int callIndex, boolean isStart, String uri) {
        Message message = Message.obtain();
        message.what = 3054;
        message.getData().putInt("callIndex", callIndex);
        message.getData().putBoolean("isStart", isStart);
        message.getData().putString("uri", uri);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * Same shape as onLiveStatusNotification, but it carries a display name instead of a uri and
     * has its own what code.
     */
    @Override
    public void onRecordStatusNotification(int callIndex, boolean isStart, String displayname) {
        Message message = Message.obtain();
        message.what = 3052;
        message.getData().putInt("callIndex", callIndex);
        message.getData().putBoolean("isStart", isStart);
        message.getData().putString("displayname", displayname);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
    }

    /**
     * Builds a separate Bundle holding the recording state as a Parcelable, the reason, and the
     * control uri under "controlUri".
     */
    @Override
    public void onRecordingStateChanged(String controluri, RecordingState state, String reason) {
        LogWriter.d("onRecordingStateChanged, state:" + state + ", reason is:" + reason);
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", state);
        bundle.putString("reason", reason);
        bundle.putString("controlUri", controluri);
        Message message = Message.obtain();
        message.what = 3004;
        message.setData(bundle);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE,
                message);
    }

    /**
     * File type and comments go to the business module under "uploadFileType" and
     * "uploadComments".
     */
    @Override
    public void onUploadFile(int mpType, String mpComments) {
        LogWriter.d("onUploadFile: type " + mpType + ", commets:" + mpComments);

        Message message = Message.obtain();
        message.what = 3032;
        message.getData().putInt("uploadFileType", mpType);
        message.getData().putString("uploadComments", mpComments);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, message);

    }

    /**
     * The video status integer is passed through unchanged to the activity proxy module.
     */
    @Override
    public void onVideoStatusChange(int videoStatus) {
        LogWriter.d("onVideoStatusChange, videoStatus:" + videoStatus);
        Message message = Message.obtain();
        message.what = 3033;
        message.getData().putInt("videoStatus", videoStatus);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);

    }

    /**
     * As with audio release, the source id travels in obj, but here it goes to the activity proxy
     * instead of the audio module.
     */
    @Override
    public void onVideoStreamReleased(String sourceId) {
        LogWriter.d("onVideoStreamReleased, sourceId:" + sourceId);
        Message message = Message.obtain();
        message.what = 3006;
        message.obj = sourceId;
        mModuleContainer
                .forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);

    }

    /**
     * The requested width, height and frame rate travel with the source id in a Bundle; fps is
     * stored as a float under "framerate".
     */
    @Override
    public void onVideoStreamRequested(String sourceId, int width, int height, float fps) {
        LogWriter.d("onVideoStreamRequested, sourceId:" + sourceId + ", width:" + width
                + ", height:" + height + ", framerate:" + fps);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", sourceId);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putFloat("framerate", fps);
        Message message = Message.obtain();
        message.what = 3005;
        message.setData(bundle);
        mModuleContainer
                .forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);

    }

    /**
     * Sent only to the sharing module, as a Message.obtain copy of the Message built here.
     */
    @Override
    public void onWhiteboardStateChanged(int callIndex, String whiteboardData,
            String whiteboardReason) {
        LogWriter.d("onWhiteboardStateChanged: callIndex " + callIndex + " data " + whiteboardData
                + " reason " + whiteboardReason);
        Message message = Message.obtain();
        message.what = 3046;
        message.getData().putInt("callIndex", callIndex);
        message.getData().putString("whiteboardData", whiteboardData);
        message.getData().putString("whiteboardReason", whiteboardReason);
        mModuleContainer.forwardMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, Message.obtain(message));
    }
}
