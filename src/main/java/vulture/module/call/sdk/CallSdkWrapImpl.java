/*
 * Bridges the call interface to a native call SDK by turning each request into a native method
 * name plus a JSON argument string. Most methods build a string-keyed HashMap, serialize it with
 * JsonEncoder, and pass it to invokeSdk, which may log it and then forwards it to
 * CallSdkJni.invokeSdk; a few pass null instead. Only getStatistics, getStatisticsInfo and
 * prepareCall read the native reply string. takePictureBySourceId goes to the JNI class directly
 * and gets bytes back. The class keeps no per-call state: callers get a callIndex from prepareCall
 * and pass it back into later calls.
 */
package vulture.module.call.sdk;

import android.log.SdkLogger;
import android.utils.Base64Utils;

import com.valvirex.util.JsonEncoder;
import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallSdkWrapImpl implements ICallSdkWrap {

    /**
     * Gson type used to decode prepareCall's reply as String-to-Integer entries. The anonymous
     * TypeToken subclass keeps the generic arguments that erasure would drop, and it is built once
     * so each call can reuse it.
     */
    private static final Type INTEGER_MAP_TYPE = new TypeToken<Map<String, Integer>>(){}.getType();

    /**
     * Protected, so instances can be created only from this package or from subclasses.
     */
    protected CallSdkWrapImpl() {

    }

    /**
     * Single path for JSON-based SDK calls; it returns whatever string the native side returns,
     * which may be null. The payload is logged only when json is non-null and does not contain the
     * substring "crypto" anywhere, for example inside a config value. Null payloads, as sent by
     * holdCall, resumeCall or shutdownSdk, are never logged. The native call happens in every
     * case.
     */
    private String invokeSdk(String method, String json) {
        // Inputs that carry crypto material are not logged
        if(json != null && json.indexOf("crypto")<0){
            SdkLogger.print(String.format("CallSdkWrapImpl->invokeSdk, function:%s, in:%s", method, json));
        }
        return CallSdkJni.invokeSdk(method, json);
    }

    /**
     * callIndex is not put into the payload. The same filePath map goes to startPlaySound when
     * isPlaySound is true and to stopPlaySound otherwise.
     */
    @Override
    public void Buzzer(int callIndex, boolean isPlaySound, String sourceUrl) {
        Map<String, Object> map = new HashMap<>();

        map.put("filePath", sourceUrl);
        if (isPlaySound) {
            invokeSdk("startPlaySound", JsonEncoder.toJson(map));
        } else {
            invokeSdk("stopPlaySound", JsonEncoder.toJson(map));
        }
    }

    @Override
    public void addOtherCallee(int callIndex, String callerNumber, ArrayList<String> calleeUri) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        // A null callee list is sent as the string "-1" instead of a list, so the urilist key
        // carries a value in both cases. cancelAddCallee does the same.
        if (calleeUri == null) {
            map.put("urilist", "-1");
        } else {
            map.put("urilist", calleeUri);
        }
        // The caller number is encoded on its own first, so append holds a JSON string such as
        // {"caller_number":"123"}, which is then escaped again inside the outer payload. With no
        // caller number, append is the empty string.
        String append = null;
        Map<String, String> exmsg = new HashMap<>();
        if (callerNumber != null) {
            exmsg.put("caller_number", callerNumber);
            append = JsonEncoder.toJson(exmsg);
        }
        if (append != null) {
            map.put("append", append);
        } else {
            map.put("append", "");
        }
        invokeSdk("addOtherCallee", JsonEncoder.toJson(map));
    }

    /**
     * peerType is sent by its enum name, so a null peerType throws NullPointerException before
     * anything reaches the SDK. callMode is put as the enum object and is rendered however
     * JsonEncoder serializes enums.
     */
    @Override
    public void answerCall(int callIndex, String remoteUri, PeerType peerType, Boolean isNoCallControl, CallMode callMode, Boolean isReplaceCallIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        map.put("uri", remoteUri);
        map.put("peertype", peerType.name());
        map.put("nocallcontrol", isNoCallControl);
        map.put("callmode", callMode);
        map.put("isReplace", isReplaceCallIndex);
        invokeSdk("answerCall", JsonEncoder.toJson(map));
    }

    @Override
    public void callEventType(int callIndex, boolean typing, String username, String localUri, String eventType, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        map.put("remoteUri", localUri);
        map.put("callEventType", eventType);
        map.put("content", content);
        invokeSdk("callEventNotify", JsonEncoder.toJson(map));
    }

    @Override
    public void cancelAddCallee(int callIndex, ArrayList<String> calleeUri) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        if (calleeUri == null) {
            map.put("urilist", "-1");
        } else {
            map.put("urilist", calleeUri);
        }
        invokeSdk("cancelAddCallee", JsonEncoder.toJson(map));
    }

    @Override
    public void changeCallMode(int callIndex, CallMode callMode) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        map.put("callmode", callMode);
        invokeSdk("changeCallMode", JsonEncoder.toJson(map));
    }

    @Override
    public void contentStart(int callIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        // clientId and shareType are fixed at 1. contentStop sends the same clientId.
        map.put("clientId", 1);
        map.put("shareType", 1);
        invokeSdk("contentStart", JsonEncoder.toJson(map));
    }

    @Override
    public void contentStop(int callIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        map.put("clientId", 1);
        invokeSdk("contentStop", JsonEncoder.toJson(map));
    }

    @Override
    public void dropCall(int callIndex, String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("reason", reason);
        map.put("callIndex", callIndex);
        invokeSdk("dropCall", JsonEncoder.toJson(map));
    }

    @Override
    public void enableDBA(boolean enable) {
        Map<String, Object> map = new HashMap<>();
        map.put("enabled", enable);
        invokeSdk("enableDBA", JsonEncoder.toJson(map));
    }

    @Override
    public void enableLipSync(boolean enable) {
        Map<String, Object> map = new HashMap<>();
        map.put("enabled", enable);
        invokeSdk("enableLipSync", JsonEncoder.toJson(map));
    }

    @Override
    public void enableMpDump(boolean enable) {
        Map<String, Object> map = new HashMap<>();
        map.put("enabled", enable);
        invokeSdk("enableMpDump", JsonEncoder.toJson(map));
    }

    @Override
    public void farEndHardwareControl(int participantId, FECCCommand action, int value) {
        Map<String, Object> map = new HashMap<>();
        map.put("participantId", participantId);
        map.put("command", action);
        map.put("angle", value);
        invokeSdk("farEndHardwareControl", JsonEncoder.toJson(map));
    }

    /**
     * Returns null when the SDK returns null; otherwise the reply is decoded into a generic map.
     * If a layoutStatistics entry exists, the cast requires it to be a string. It is then replaced
     * by the result of Base64Utils.decode, so callers see the decoded form rather than the raw
     * Base64 text.
     */
    @Override
    public Map<String, Object> getStatistics() {
        String ret = invokeSdk("getStatistics", null);
        Map<String, Object> map = null;
        if (ret != null) {
            map = JsonEncoder.fromJson(ret, new TypeToken<Map<String, Object>>() {}.getType());
        }

        if (map != null && map.containsKey("layoutStatistics")) {
            String layoutStatistics = (String) map.get("layoutStatistics");
            if (layoutStatistics != null) {
                map.put("layoutStatistics", Base64Utils.decode(layoutStatistics, ""));
            }
        }
        return map;
    }

    @Override
    public String getStatisticsInfo(boolean isFormattedStat) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("isFormatted", isFormattedStat);
        String info = invokeSdk("getStatisticsInfo", JsonEncoder.toJson(params));
        SdkLogger.print("getStatisticsInfo", info);
        return info;
    }

    @Override
    public void holdCall(){
        invokeSdk("holdCall", null);
    }


    /**
     * As in answerCall, a null peerType throws before the call. extParams is sent under the
     * "localType" key, and tel and liveId pass through as given, including null.
     */
    @Override
    public void makeCall(int callIndex, String remoteUri, PeerType peerType, Boolean isNoCallControl, CallMode callMode, String tel, String callerNumber, String extParams, String liveId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uri", remoteUri);
        map.put("callIndex", callIndex);
        map.put("peertype", peerType.name());
        map.put("nocallcontrol", isNoCallControl);
        map.put("callmode", callMode);
        map.put("tel", tel);
        map.put("liveId", liveId);

        // Same nested append construction as addOtherCallee: a JSON string holding caller_number,
        // or "" when no caller number is given.
        String append = null;
        Map<String, String> exmsg = new HashMap<>();
        if (callerNumber != null) {
            exmsg.put("caller_number", callerNumber);
            append = JsonEncoder.toJson(exmsg);
        }
        if (append != null) {
            map.put("append", append);
        } else {
            map.put("append", "");
        }
        map.put("localType", extParams);
        invokeSdk("makeCall", JsonEncoder.toJson(map));
    }

    @Override
    public void mute(int callIndex, MediaType mediaType, boolean mute) {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        map.put("mediaType", mediaType);
        map.put("isMute", mute);
        invokeSdk("mute", JsonEncoder.toJson(map));
    }

    @Override
    public void notifyCDRResult(boolean success, int cdrId) {
        Map<String, Object> map = new HashMap<>();

        map.put("isSuccess", success);
        map.put("id", cdrId);
        invokeSdk("notifyCDRResult", JsonEncoder.toJson(map));
    }

    @Override
    public void notifyCallMsgReceived(String message) {
        Map<String, Object> map = new HashMap<>();

        map.put("message", message);
        invokeSdk("notifyCallMsgReceived", JsonEncoder.toJson(map));
    }

    @Override
    public void notifyCallMsgSendFailed() {
        invokeSdk("notifyCallMsgSendFailed", null);
    }

    /**
     * A null networkState sends nothing at all. Null address and SSID values become "", so both
     * keys always hold strings.
     */
    @Override
    public void notifyNetworkChanged(NetworkState networkState) {
        if (networkState != null) {
            Map<String, Object> map = new HashMap<>();
            if (networkState.getIpAddr() == null) {
                map.put("address", "");
            } else {
                map.put("address", networkState.getIpAddr());
            }

            NetworkState.NetworkType networkType = networkState.getType();
            // Type mapping, traced from the branches: WIFI gives 1; MOBILE gives 2 for CLASS_3G, 4
            // for CLASS_2G, 5 for CLASS_4G and 7 for CLASS_3G_CHINA_MOBILE. For example, MOBILE
            // with CLASS_4G yields 5. Any other type, or a mobile class outside these four, leaves
            // the key unset and falls through to 0 below.
            if (networkType == NetworkState.NetworkType.WIFI) {
                map.put("networkType", 1);
            } else if (networkType == NetworkState.NetworkType.MOBILE) {
                if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G) {
                    map.put("networkType", 2);
                } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_2G) {
                    map.put("networkType", 4);
                } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_4G) {
                    map.put("networkType", 5);
                } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G_CHINA_MOBILE) {
                    map.put("networkType", 7);
                }
            }

            // Unrecognized network types are reported as 0
            if (!map.containsKey("networkType")) {
                map.put("networkType", 0);
            }

            // The SSID is sent under the networkKey key.
            if (networkState.getSSID() == null) {
                map.put("networkKey", "");
            } else {
                map.put("networkKey", networkState.getSSID());
            }
            invokeSdk("notifyNetworkChanged", JsonEncoder.toJson(map));
        }
    }

    /**
     * Precondition: the native reply must decode to a map holding an integer callIndex. For
     * example, {"callIndex":3} returns 3. If the key is absent, map.get returns null and
     * auto-unboxing it throws NullPointerException.
     */
    @Override
    public int prepareCall() {
        String ret = invokeSdk("prepareCall", null);
        Map<String, Integer> map = JsonEncoder.fromJson(ret, INTEGER_MAP_TYPE);
        return map.get("callIndex");
    }

    @Override
    public void setConfig(String config) {
        Map<String, Object> map = new HashMap<>();

        map.put("config", config);
        invokeSdk("setConfig", JsonEncoder.toJson(map));
    }

    @Override
    public void setLayoutOffset(int offset) {
        Map<String, Object> map = new HashMap<>();
        map.put("layoutOffset", offset);

        invokeSdk("setLayoutOffset", JsonEncoder.toJson(map));
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("participantId", participantId);
        invokeSdk("setLayoutForceTarget", JsonEncoder.toJson(map));
    }

    @Override
    public void setAudioConfig(String key, int value) {
        Map<String, Object> map = new HashMap<>();

        map.put("name", key);
        map.put("value", value);
        invokeSdk("setAudioConfig", JsonEncoder.toJson(map));
    }

    @Override
    public void setAudioEvent(String event) {
        Map<String, Object> map = new HashMap<>();

        map.put("audioEvent", event);
        invokeSdk("setAudioEvent", JsonEncoder.toJson(map));
    }

    /**
     * The gain is put as a float under outDRCGain.
     */
    @Override
    public void setAudioOutDRCParam(float gain) {
        Map<String, Object> map = new HashMap<>();

        map.put("outDRCGain", gain);
        invokeSdk("setAudioOutDRCParam", JsonEncoder.toJson(map));
    }

    @Override
    public void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay) {
        Map<String, Object> map = new HashMap<>();

        map.put("audioAECMode", audioAECMode);
        map.put("aeFeatureMask", aeFeatureMask);
        map.put("audioAEDelay", audioAEDelay);
        invokeSdk("setAudioFeatures", JsonEncoder.toJson(map));
    }

    /**
     * Maps to the native method requestStartRecording. remoteUri is sent as given, without the
     * "-1" substitution that stopRecording applies.
     */
    @Override
    public void startRecording(int callIndex, String remoteUri, boolean isLocal) {
        Map<String, Object> map = new HashMap<>();

        map.put("callIndex", callIndex);
        map.put("remoteUri", remoteUri);
        map.put("isLocal", isLocal);

        invokeSdk("requestStartRecording", JsonEncoder.toJson(map));
    }

    @Override
    public void stopRecording(int callIndex, String remoteUri) {
        Map<String, Object> map = new HashMap<>();

        map.put("callIndex", callIndex);
        // A null remoteUri is sent as the string "-1", the same sentinel used for null callee
        // lists.
        if (remoteUri == null) {
            map.put("remoteUri", "-1");
        } else {
            map.put("remoteUri", remoteUri);
        }

        invokeSdk("requestStopRecording", JsonEncoder.toJson(map));
    }

    @Override
    public void resumeCall() {
        invokeSdk("resumeCall", null);
    }

    @Override
    public void saveDump() {
        // Sends an encoded empty map instead of null, unlike the other argument-free calls such as
        // holdCall.
        invokeSdk("saveDump", JsonEncoder.toJson(new HashMap<String, Object>()));
    }

    @Override
    public void setContentSupport(boolean isSupport) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("contentSupport", isSupport);
        invokeSdk("setContentSupport", JsonEncoder.toJson(map));
    }

    @Override
    public void setContentMode(boolean isThumbnail) {
        Map<String, Object> map = new HashMap<>();
        map.put("isThumbnail", isThumbnail);
        invokeSdk("setContentMode", JsonEncoder.toJson(map));
    }

    @Override
    public void requestLayoutInfo() {
        invokeSdk("requestLayoutInfo", null);
    }

    @Override
    public void setLayoutConfig(LayoutMode layoutMode) {
        Map<String, Object> map = new HashMap<>();
        map.put("layoutMode", layoutMode);

        invokeSdk("setLayoutConfig", JsonEncoder.toJson(map));
    }

    @Override
    public void shutdownSdk() {
        invokeSdk("shutdownSdk", null);
    }

    /**
     * The request list is nested in the payload and serialized by JsonEncoder along with the rest
     * of the map.
     */
    @Override
    public void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreamRequests) {
        Map<String, Object> map = new HashMap<>();
        map.put("videoStreamRequests", videoStreamRequests);

        invokeSdk("requestVideoStreams", JsonEncoder.toJson(map));
    }

    @Override
    public void whiteboardStart(int callIndex) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("callIndex", callIndex);
        // whiteboardStart always sends an empty whiteboardData string. whiteboardStop sends only
        // callIndex.
        map.put("whiteboardData", "");

        invokeSdk("whiteboardStart", JsonEncoder.toJson(map));
    }

    @Override
    public void whiteboardStop(int callIndex) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("callIndex", callIndex);

        invokeSdk("whiteboardStop", JsonEncoder.toJson(map));
    }

    /**
     * Skips invokeSdk entirely: no JSON, no logging. The raw byte array comes straight from the
     * JNI layer.
     */
    @Override
    public byte[] takePictureBySourceId(String sourceId) {
        return CallSdkJni.takePictureBySourceId(sourceId);
    }

    /**
     * The mode is sent by name(), unlike changeCallMode, which puts the enum object, so a null
     * callMode throws NullPointerException here. No callIndex is included.
     */
    @Override
    public void upgradeCall(CallMode callMode) {
        Map<String, Object> map = new HashMap<>();
        map.put("callmode", callMode.name());
        invokeSdk("upgradeCall", JsonEncoder.toJson(map));
    }


}
