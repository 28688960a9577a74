/*
 * Receives call events from the native call SDK as a function name plus a JSON string, and
 * forwards them as typed arguments to a CallSdkObserverWrapImpl. The constructor builds that
 * observer and then registers this object as the CallSdkJni listener. onJniMessage uses reflection
 * to find the public single-String method whose name equals the callback name, and invokes it.
 * Each handler parses its payload into a map or into one of the small holder classes, converts
 * values (integers, enums, Base64 names) and calls the observer method of the same name. When
 * parsing yields null, it logs a message instead.
 */
package vulture.module.call.sdk.extend;

import android.log.Logger;
import android.utils.Base64Utils;

import com.valvirex.util.JsonEncoder;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import vulture.module.base.ModuleContainer;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkObserverWrapImpl;

public class CallSdkObserverWrapExtend implements CallSdkJni.JniListener {

    /**
     * Holds an onCallReplace payload: the new and the replaced call index, the call mode, the
     * meeting id and the remote URI, forwarded in that order.
     */
    class onCallReplaceInput {
        private int        callIndex;
        private int        oldCallIndex;
        private CallMode   callMode;
        private String     meetingId;
        private String     remoteUri;

        public int getCallIndex() {
            return callIndex;
        }

        public CallMode getCallMode() {
            return callMode;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public int getOldCallIndex() {
            return oldCallIndex;
        }

        public String getRemoteUri() {
            return remoteUri;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public void setCallMode(CallMode callMode) {
            this.callMode = callMode;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public void setOldCallIndex(int oldCallIndex) {
            this.oldCallIndex = oldCallIndex;
        }

        public void setRemoteUri(String remoteUri) {
            this.remoteUri = remoteUri;
        }
    }
    /**
     * Holds an onCallStateChanged payload, with the state kept as a CallState constant rather than
     * as text.
     */
    class CallStateChangedInput {
        private CallState state;
        private int       callIndex;
        private String    reason;
        private String    meetingId;
        private String    remoteURI;
        private String    vcnumber;
        public int getCallIndex() {
            return callIndex;
        }
        public String getMeetingId() {
            return meetingId;
        }
        public String getReason() {
            return reason;
        }
        public String getRemoteURI() {
            return remoteURI;
        }
        public CallState getState() {
            return state;
        }

        public String getVcnumber() {
            return vcnumber;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }
        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }
        public void setReason(String reason) {
            this.reason = reason;
        }
        public void setRemoteURI(String remoteURI) {
            this.remoteURI = remoteURI;
        }
        /**
         * Converts the name with CallState.valueOf, so the text must match a constant name
         * exactly, case included. An unknown name throws IllegalArgumentException and a null name
         * throws NullPointerException.
         */
        public void setState(String input) {
            this.state = CallState.valueOf(input);
        }

        public void setVcnumber(String vcnumber) {
            this.vcnumber = vcnumber;
        }
    }
    /**
     * Holds the call index and CallInfo of an incoming-call payload.
     */
    class IncomingCallInput {
        private int       callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }
        public CallInfo getCallInfo() {
            return callInfo;
        }
        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }
        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }
    }
    /**
     * Same shape as IncomingCallInput, used for the conference-call payload.
     */
    class onConfCallInput {

        private int       callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }
        public CallInfo getCallInfo() {
            return callInfo;
        }
        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }
        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }

    }
    /**
     * The CalleeStateInfo sits in a field named remoteURI and is passed to onConfereeStateChanged
     * as a whole object.
     */
    class CalleeStateChangedInput {
        private int       callIndex;
        private CalleeStateInfo remoteURI;

        public int getCallIndex() {
            return callIndex;
        }
        public CalleeStateInfo getRemoteURI() {
            return remoteURI;
        }
        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }
        public void setRemoteURI(CalleeStateInfo remoteURI) {
            this.remoteURI = remoteURI;
        }
    }
    /**
     * Layout payload whose layoutInfos list is rewritten with decoded remote names before
     * onLayoutChanged forwards it.
     */
    class LayoutChangedInput {
        private boolean                 showContent;
        private boolean                 hasVideoContent;
        private boolean                 hasContent;
        private ArrayList<SDKLayoutInfo> layoutInfos;
        private int                     participantsCount;

        public ArrayList<SDKLayoutInfo> getLayoutInfos() {
            return layoutInfos;
        }

        public int getParticipantsCount() {
            return participantsCount;
        }

        public boolean isHasContent() {
            return hasContent;
        }

        public boolean isHasVideoContent() {
            return hasVideoContent;
        }

        public boolean isShowContent() {
            return showContent;
        }

        public void setHasContent(boolean hasContent) {
            this.hasContent = hasContent;
        }

        public void setHasVideoContent(boolean hasVideoContent) {
            this.hasVideoContent = hasVideoContent;
        }

        public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
            this.layoutInfos = layoutInfos;
        }

        public void setParticipantsCount(int participantsCount) {
            this.participantsCount = participantsCount;
        }

        public void setShowContent(boolean showContent) {
            this.showContent = showContent;
        }
    }
    /**
     * Holds the call index, event type and event text that onCallEventReport forwards.
     */
    public class CallEventReportInput {
        private CallEventType callEventType;
        private int           callIndex;
        private String        eventContent;

        public CallEventType getCallEventType() {
            return callEventType;
        }

        public int getCallIndex() {
            return callIndex;
        }

        public String getEventContent() {
            return eventContent;
        }

        public void setCallEventType(CallEventType callEventType) {
            this.callEventType = callEventType;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public void setEventContent(String eventContent) {
            this.eventContent = eventContent;
        }
    }
    /**
     * Holds conference management arguments. onConfMgmtStateChanged forwards its fields together
     * with a separate flag telling whether the chairman key was present.
     */
    class ConfMgmtStateChangedInput {
        private int     callIndex;
        private String  operation;
        public int      confRole;
        public boolean isChairmanMode;
        public boolean muteIsDisabled;
        public boolean contentIsDisabled;
        public boolean feccIsDisabled;

        public int getCallIndex() {
            return callIndex;
        }

        public int getConfRole() {
            return confRole;
        }

        public String getOperation() {
            return operation;
        }

        public boolean isChairmanMode() {
            return isChairmanMode;
        }

        public boolean isContentIsDisabled() {
            return contentIsDisabled;
        }

        public boolean isFeccIsDisabled() {
            return feccIsDisabled;
        }

        public boolean isMuteIsDisabled() {
            return muteIsDisabled;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public void setChairmanMode(boolean isChairmanMode) {
            this.isChairmanMode = isChairmanMode;
        }

        public void setConfRole(int confRole) {
            this.confRole = confRole;
        }

        public void setContentIsDisabled(boolean contentIsDisabled) {
            this.contentIsDisabled = contentIsDisabled;
        }

        public void setFeccIsDisabled(boolean feccIsDisabled) {
            this.feccIsDisabled = feccIsDisabled;
        }

        public void setMuteIsDisabled(boolean muteIsDisabled) {
            this.muteIsDisabled = muteIsDisabled;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }
    }
    /**
     * Holds a content-state payload, forwarded field by field in declaration order.
     */
    class ContentStateChangedInput {
        private int          callIndex;
        private int          clientId;
        private ContentState contentState;
        private String       contentResourceId;
        private String       contentKey;
        private String       restUrl;
        public int getCallIndex() {
            return callIndex;
        }
        public int getClientId() {
            return clientId;
        }
        public String getContentKey() {
            return contentKey;
        }
        public String getContentResourceId() {
            return contentResourceId;
        }
        public ContentState getContentState() {
            return contentState;
        }
        public String getRestUrl() {
            return restUrl;
        }
        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }
        public void setClientId(int clientId) {
            this.clientId = clientId;
        }
        public void setContentKey(String contentKey) {
            this.contentKey = contentKey;
        }
        public void setContentResourceId(String contentResourceId) {
            this.contentResourceId = contentResourceId;
        }

        public void setContentState(ContentState contentState) {
            this.contentState = contentState;
        }
        public void setRestUrl(String restUrl) {
            this.restUrl = restUrl;
        }
        @Override
        public String toString() {
            return "ContentStateChangedInput [callIndex=" + callIndex + ", clientId=" + clientId + ", contentState="
                    + contentState + ", contentResourceId=" + contentResourceId + ", contentKey=" + contentKey
                    + ", restUrl=" + restUrl + "]";
        }


    }
    /**
     * Reflected type for Map<String, String>, built once and shared by every handler whose values
     * are all read as strings. Handlers that need Integer, Boolean or ReportEvent values build
     * their own TypeToken on each call.
     */
    private static final Type   STRINGMAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * Target of every parsed event, set once in the constructor.
     */
    private CallSdkObserverWrapImpl mObserver;

    public CallSdkObserverWrapExtend(ModuleContainer moduleContainer) {
        // The observer is created before registering, so a callback arriving right after
        // bindCallSdk already has a target.
        mObserver = new CallSdkObserverWrapImpl(moduleContainer);

        bindCallSdk();
    }
    /**
     * Always returns a non-null list. Null or empty input becomes a new empty list. Otherwise each
     * entry's remote name is replaced in place by Base64Utils.decode of it, and the same list is
     * returned; for example, a list of two entries comes back as the same two objects with both
     * names decoded.
     */
    private ArrayList<SDKLayoutInfo> base64DecodeLayoutInfos(ArrayList<SDKLayoutInfo> list) {
        if (list == null || list.isEmpty()) {
            list = new ArrayList<SDKLayoutInfo>();
        } else {
            for (SDKLayoutInfo info : list) {
                info.setRemoteName(Base64Utils.decode(info.getRemoteName(), ""));
            }
        }
        return list;
    }
    public void bindCallSdk(){
        // Registers this object through a static setter on CallSdkJni, so native callbacks arrive
        // at onJniMessage.
        CallSdkJni.setListener(CallSdkObserverWrapExtend.this);

    }
    public void onActiveSpeakerChanged(String json) {

        // Values are read as Integer, so participantId is passed on boxed, and a missing key
        // yields null.
        Map<String, Integer> map = JsonEncoder.fromJson(json, new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (map != null) {
            mObserver.onActiveSpeakerChanged(map.get("participantId"));
        } else {
            Logger.warn("Can NOT call onActiveSpeakerChanged, reason: args is null!");
        }

    }
    public void onAudioStreamReceived(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            // Integer.parseInt throws NumberFormatException when datasourceKey is missing or not a
            // decimal integer. The exception leaves this handler, and when dispatched through
            // onJniMessage it is caught and logged there, so the observer is not called.
            int datasourceKey = Integer.parseInt(map.get("datasourceKey"));
            mObserver.onAudioStreamReceived(sourceId, datasourceKey);
        } else {
            Logger.warn("Can NOT call onAudioStreamReceived, reason: args is null!");
        }
    }
    public void onAudioStreamReleased(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            mObserver.onAudioStreamReleased(sourceId);
        } else {
            Logger.warn("Can NOT call onAudioStreamReleased, reason: args is null!");
        }
    }

    public void onAudioStreamRemoved(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            int datasourceKey = Integer.parseInt(map.get("datasourceKey"));
            mObserver.onAudioStreamRemoved(sourceId, datasourceKey);
        } else {
            Logger.warn("Can NOT call onAudioStreamRemoved, reason: args is null!");
        }
    }
    public void onAudioStreamRequested(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            mObserver.onAudioStreamRequested(sourceId);
        } else {
            Logger.warn("Can NOT call onAudioStreamRequested, reason: args is null!");
        }
    }

    public void onCDRReport(String json) {
        // The reportEvent value is deserialized straight into a ReportEvent object rather than
        // kept as text.
        Map<String, ReportEvent> map = JsonEncoder.fromJson(json, new TypeToken<Map<String, ReportEvent>>() {
        }.getType());
        if (map != null) {
            mObserver.onCDRReport(map.get("reportEvent"));
        } else {
            Logger.warn("Can NOT call onCDRReport, reason: args is null!");
        }

    }

    public void onCallEventReport(String json) {
        CallEventReportInput map = JsonEncoder.fromJson(json, CallEventReportInput.class);
        if (map != null) {
            mObserver.onCallEventReport(map.getCallIndex(),map.getCallEventType(), map.getEventContent());
        } else {
            Logger.warn("Can NOT call onCallEventReport, reason: args is null!");
        }

    }

    public void onCallException(String json) {
        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            // callIndex arrives as a string value, for example "3" becomes 3. A missing key makes
            // the toString call throw before the observer is reached.
            int callIndex = Integer.parseInt(map.get("callIndex").toString());
            String exception = map.get("exception");
            mObserver.onCallException(callIndex, exception);
        } else {
            Logger.warn("Can NOT call onCallException, reason: args is null!");
        }

    }

    public void onCallMsgSendRequest(String json) {
        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            mObserver.onCallMsgSendRequest(map.get("message"));

        } else {
            Logger.warn("Can NOT call onCallMsgSendRequest, reason: args is null!");
        }

    }
    public void onCallReplace(String json) {
        onCallReplaceInput map = JsonEncoder.fromJson(json, onCallReplaceInput.class);
        if (map != null) {
            mObserver.onCallReplace(map.getCallIndex(), map.getOldCallIndex(), map.getCallMode(), map.getMeetingId(), map.getRemoteUri());
        } else {
            Logger.warn("Can NOT call onCallReplace, reason: args is null!");
        }
    }
    public void onCallStateChanged(String json) {
        // Forwards in the observer's order: index, state, reason, meeting id, remote URI, then
        // vcnumber.
        CallStateChangedInput map = JsonEncoder.fromJson(json, CallStateChangedInput.class);
        if (map != null) {
            mObserver.onCallStateChanged(map.getCallIndex(), map.getState(), map.getReason(), map.getMeetingId(), map.getRemoteURI(),map.getVcnumber());
        } else {
            Logger.warn("Can NOT call onCallStateChanged, reason: args is null!");
        }

    }
    public void onConfCall(String json) {

        onConfCallInput map = JsonEncoder.fromJson(json, onConfCallInput.class);
        if (map != null) {
            CallInfo callInfo = map.getCallInfo();
            callInfo.setAppend(callInfo.getAppend());

            // The CallInfo object parsed from the payload is handed on as is, together with the
            // call index.
            mObserver.onConfCall(map.getCallIndex(),callInfo);
        } else {
            Logger.warn("Can NOT call onConfCall, reason: args is null!");
        }
    }
    public void onConfMgmtStateChanged(String json) {
        // json.contains is a plain substring test on the raw text, so the flag is true whenever
        // the characters isChairmanMode appear anywhere in it. For example,
        // {"isChairmanMode":false} yields true for the flag together with false for
        // isChairmanMode.
        ConfMgmtStateChangedInput params = JsonEncoder.fromJson(json, ConfMgmtStateChangedInput.class);
        if (params != null) {
            // The third argument tells whether the payload carried the chairman flag at all
            mObserver.onConfMgmtStateChanged(params.getCallIndex(),params.getOperation(), json.contains("isChairmanMode"), params.getConfRole(), params.isChairmanMode(), params.isMuteIsDisabled(), params.isFeccIsDisabled(), params.isContentIsDisabled());
        } else {
            Logger.warn("Can NOT call onConfMgmtStateChanged, reason: args is null!");
        }
    }
    public void onConfereeStateChanged(String json) {
        CalleeStateChangedInput map = JsonEncoder.fromJson(json, CalleeStateChangedInput.class);
        if (map != null) {
            mObserver.onConfereeStateChanged(map.getCallIndex(), map.getRemoteURI());
        } else {
            Logger.warn("Can NOT call onConfereeStateChanged, reason: args is null!");
        }

    }
    public void onContentStateChanged(String json) {
        // The raw payload is logged at info level before parsing, and the failure branch below
        // also logs at info rather than warn.
        Logger.info("onContentStateChanged " + json);
        ContentStateChangedInput map = JsonEncoder.fromJson(json, ContentStateChangedInput.class);
        if (map != null) {
            mObserver.onContentStateChanged(map.getCallIndex(), map.getClientId(),map.getContentState(), map.getContentResourceId(), map.getContentKey(), map.getRestUrl());
        } else {
            Logger.info("onContentStateChanged, in "+json + " can not be parsed");
        }
    }
    public void onEventReport(String json) {
        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String vReportType = map.get("reportInfo");
            mObserver.onEventReport(vReportType);
        } else {
            Logger.warn("Can NOT call onEventReport, reason: args is null!");
        }
    }

    public void onHowlingDetected(String json) {
        Map<String, Boolean> map = JsonEncoder.fromJson(json, new TypeToken<Map<String, Boolean>>() {
        }.getType());
        if (map != null) {
            // Boxed value, null when the key is absent from the payload.
            Boolean howlingDetected = map.get("howlingDetected");
            mObserver.onHowlingDetected(howlingDetected);
        } else {
            Logger.warn("Can NOT call onHowlingDetected, reason: args is null!");
        }
    }
    public void onIncommingCall(String json) {
        IncomingCallInput m = JsonEncoder.fromJson(json, IncomingCallInput.class);
        if (m != null) {
            CallInfo callInfo = m.getCallInfo();
            callInfo.setAppend(callInfo.getAppend());
            // Forwards the CallInfo parsed from the payload, under the callback's own spelling
            // onIncommingCall.
            mObserver.onIncommingCall(m.getCallIndex(), callInfo);
        } else {
            Logger.warn("Can NOT call onIncommingCall, reason: args is null!");
        }
    }
    @Override
    public String onJniMessage(String function, String in) {
        // Every native callback is logged with its name and raw payload before dispatch.
        Logger.info("[DX_LOG] CallSdkObserverWrapExtend-> onJniMessage, function:" + function + " in:" + in);
        String ret = null;
        try {
            // Dispatch to the public handler of this class named after the native callback
            Method method = CallSdkObserverWrapExtend.class.getMethod(function, String.class);
            if(method != null){

                // Every handler here returns void, so invoke yields null and ret stays null for
                // them.
                ret = (String) method.invoke(this, in);
            }else {
                Logger.debug("cannot find method: " + function);
            }

        } catch (Exception e) {
            // Catches NoSuchMethodException for an unknown name and InvocationTargetException
            // wrapping anything thrown inside a handler, such as a NumberFormatException from a
            // missing number. Both are logged at debug level and null is returned.
            Logger.debug("Reflect function:" + function + " failure, exception is:",e);
        }

        return ret;
    }

    public void onLayoutChanged(String json) {

        LayoutChangedInput map = JsonEncoder.fromJson(json, LayoutChangedInput.class);
        if (map != null) {
            // Decoding happens before forwarding, so the observer only ever sees decoded names and
            // never a null list.
            map.setLayoutInfos(base64DecodeLayoutInfos(map.getLayoutInfos()));
            // The first argument is the literal true on this path, whatever the payload holds.
            mObserver.onLayoutChanged(true, map.isShowContent(), map.isHasVideoContent(),map.getLayoutInfos(),map.getParticipantsCount());
        } else {
            Logger.warn("Can NOT call onLayoutChanged, reason: input is null!");
        }
    }
    public void onLiveStatusNotification(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            try {
                // Parse errors are caught locally and printed, so onJniMessage never sees them for
                // this event. Boolean.parseBoolean is true only for "true" in any case: "TRUE"
                // gives true, while "yes" or a missing key gives false.
                int callIndex = Integer.parseInt(map.get("callIndex"));
                boolean isStart = Boolean.parseBoolean(map.get("isStart"));
                String uri = map.get("uri");
                mObserver.onLiveStatusNotification(callIndex, isStart, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn("Can NOT call onLiveStatusNotification, reason: args is null!");
        }
    }
    public void onRecordStatusNotification(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            try {
                // Same parsing and local catch as onLiveStatusNotification, forwarded to the
                // recording callback instead.
                int callIndex = Integer.parseInt(map.get("callIndex"));
                boolean isStart = Boolean.parseBoolean(map.get("isStart"));
                String uri = map.get("uri");
                mObserver.onRecordStatusNotification(callIndex, isStart, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn("Can NOT call onRecordStatusNotification, reason: args is null!");
        }
    }
    public void onRecordingStateChanged(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            // RecordingState.valueOf needs an exact constant name. An unknown state throws
            // IllegalArgumentException and a missing one NullPointerException, and both reach the
            // catch in onJniMessage.
            mObserver.onRecordingStateChanged(map.get("controlUri"), RecordingState.valueOf(map.get("state")), map.get("reason"));
        } else {
            Logger.warn("Can NOT call onRecordingStateChanged, reason: args is null!");
        }

    }

    public void onUploadFile(String json) {
        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            // uploadFileType arrives as text and must be a decimal integer, for example "2"
            // becomes 2.
            int vType = Integer.parseInt(map.get("uploadFileType"));
            String comments = map.get("uploadFileComments");
            mObserver.onUploadFile(vType, comments);
        } else {
            Logger.warn("Can NOT call onUploadFile, reason: args is null!");
        }

    }

    public void onVideoStatusChange(String json) {
        // videoStatus is read as a boxed Integer and is null when absent.
        Map<String, Integer> map = JsonEncoder.fromJson(json, new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (map != null) {
            mObserver.onVideoStatusChange(map.get("videoStatus"));
        } else {
            Logger.warn("Can NOT call onVideoStatusChange, reason: args is null!");
        }

    }
    public void onVideoStreamReleased(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            mObserver.onVideoStreamReleased(sourceId);
        } else {
            Logger.warn("Can NOT call onVideoStreamReleased, reason: args is null!");
        }
    }

    public void onVideoStreamRequested(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            String sourceId = map.get("sourceId");
            // All numbers arrive as strings: width "1280", height "720" and framerate "29.97"
            // become 1280, 720 and 29.97f. Only framerate may hold a fraction; width and height
            // must be integers.
            int width = Integer.parseInt(map.get("width"));
            int height = Integer.parseInt(map.get("height"));
            float framerate = Float.parseFloat(map.get("framerate"));
            mObserver.onVideoStreamRequested(sourceId,width,height,framerate);
        } else {
            Logger.warn("Can NOT call onVideoStreamRequested, reason: args is null!");
        }
    }
    public void onWhiteboardStateChanged(String json) {

        Map<String, String> map = JsonEncoder.fromJson(json, STRINGMAP_TYPE);
        if (map != null) {
            // callIndex must be a decimal integer string, or parseInt throws and the observer is
            // not called.
            int callIndex =Integer.parseInt(map.get("callIndex"));
            String whiteboardData = map.get("whiteboardData");
            String whiteboardReason = map.get("whiteboardReason");
            mObserver.onWhiteboardStateChanged(callIndex, whiteboardData, whiteboardReason);
        } else {
            Logger.warn("onContentStateChanged, in "+json + " can not be parsed");
        }

    }

}
