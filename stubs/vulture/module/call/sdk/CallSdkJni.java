package vulture.module.call.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native call engine (the SDK's JNI library, which can't be had here). It takes
 * the calls CallSdkWrapImpl makes by name and answers, on its own thread, with the callbacks the
 * engine sends back through the listener (CallSdkObserverWrapExtend dispatches them by name):
 * makeCall rings and then connects (onCallStateChanged RINGBACK, CONNECTED, then onLayoutChanged
 * with the far end's video), answerCall connects (with the same layout), dropCall ends the call
 * (DISCONNECTED with the reason given). ring() plays a far end calling in (onIncommingCall). Every other method is taken
 * and answers nothing; calls() lists what the engine was asked.
 */
public class CallSdkJni {

    /** The engine's callbacks: a callback's name and its JSON. */
    public interface JniListener {
        String onJniMessage(String function, String json);
    }

    private static final long STEP_MS = 50;

    private static final ScheduledExecutorService ENGINE = Executors.newSingleThreadScheduledExecutor();
    private static final AtomicInteger CALL_INDEX = new AtomicInteger();
    private static volatile JniListener listener;
    private static final List<String> CALLS = new CopyOnWriteArrayList<String>();
    private static volatile int currentCall;

    /** Nothing to load: there is no native library. */
    public static void initNativeLibraries() {
    }

    public static void setListener(JniListener jniListener) {
        listener = jniListener;
    }

    /** What the engine was asked so far, in order: the method's name, a space and its JSON. */
    public static List<String> calls() {
        return new ArrayList<String>(CALLS);
    }

    public static String invokeSdk(String method, String json) {
        CALLS.add(method + " " + json);
        JsonObject in = json == null || !json.startsWith("{") ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        if ("prepareCall".equals(method)) {
            return "{\"callIndex\":" + CALL_INDEX.incrementAndGet() + "}";
        } else if ("makeCall".equals(method)) {
            int callIndex = in.get("callIndex").getAsInt();
            currentCall = callIndex;
            String uri = in.has("uri") ? in.get("uri").getAsString() : "";
            callState(callIndex, "CALL_STATE_RINGBACK", "", uri, 1);
            callState(callIndex, "CALL_STATE_CONNECTED", "", uri, 2);
            layout(uri, 3);
        } else if ("answerCall".equals(method)) {
            int callIndex = in.get("callIndex").getAsInt();
            currentCall = callIndex;
            String uri = in.has("uri") ? in.get("uri").getAsString() : "";
            callState(callIndex, "CALL_STATE_CONNECTED", "", uri, 1);
            layout(uri, 2);
        } else if ("dropCall".equals(method)) {
            int callIndex = in.get("callIndex").getAsInt();
            String reason = in.has("reason") && !in.get("reason").isJsonNull() ? in.get("reason").getAsString() : "";
            callState(callIndex, "CALL_STATE_DISCONNECTED", reason, "", 1);
        } else if ("getStatistics".equals(method)) {
            return "{}";
        } else if ("getStatisticsInfo".equals(method)) {
            return "";
        }
        return null;
    }

    /** A picture of the video source: a plain grey frame. */
    public static byte[] takePictureBySourceId(String sourceId) {
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** A far end calls in: the engine reports an incoming call from remoteUri. Returns its call index. */
    public static int ring(String remoteUri, String remoteName) {
        int callIndex = CALL_INDEX.incrementAndGet();
        JsonObject callInfo = new JsonObject();
        callInfo.addProperty("remoteURI", remoteUri);
        callInfo.addProperty("remoteName", remoteName);
        callInfo.addProperty("callMode", "CallMode_AudioVideo");
        callInfo.addProperty("peerType", "PeerType_Peer");
        callInfo.addProperty("callState", "CALL_STATE_OFFERING");
        callInfo.addProperty("append", "");
        JsonObject in = new JsonObject();
        in.addProperty("callIndex", callIndex);
        in.add("callInfo", callInfo);
        send("onIncommingCall", new Gson().toJson(in), 0);
        return callIndex;
    }

    /** The far end of the current call starts sharing content, to be downloaded from restUrl. */
    public static void shareContent(String restUrl, String resourceId, String key) {
        JsonObject out = new JsonObject();
        out.addProperty("callIndex", currentCall);
        out.addProperty("clientId", 1);
        out.addProperty("contentState", "CONTENT_STATE_RECEIVING");
        out.addProperty("contentResourceId", resourceId);
        out.addProperty("contentKey", key);
        out.addProperty("restUrl", restUrl);
        send("onContentStateChanged", new Gson().toJson(out), 0);
    }

    private static void callState(int callIndex, String state, String reason, String uri, int step) {
        JsonObject out = new JsonObject();
        out.addProperty("callIndex", callIndex);
        out.addProperty("state", state);
        out.addProperty("reason", reason);
        out.addProperty("remoteURI", uri);
        send("onCallStateChanged", new Gson().toJson(out), step);
    }

    /** The call's layout: the far end's video (its name travels Base64-encoded). */
    private static void layout(String uri, int step) {
        JsonObject far = new JsonObject();
        far.addProperty("participantId", 1);
        far.addProperty("remoteID", uri);
        far.addProperty("remoteName", android.util.Base64.encodeToString(uri.getBytes(), android.util.Base64.NO_WRAP));
        far.addProperty("dataSourceID", "remote-" + uri);
        far.addProperty("layoutVideoState", "kLayoutStateReceived");
        com.google.gson.JsonArray infos = new com.google.gson.JsonArray();
        infos.add(far);
        JsonObject out = new JsonObject();
        out.addProperty("showContent", false);
        out.addProperty("hasVideoContent", false);
        out.addProperty("hasContent", false);
        out.add("layoutInfos", infos);
        out.addProperty("participantsCount", 2);
        send("onLayoutChanged", new Gson().toJson(out), step);
    }

    private static void send(final String function, final String json, int step) {
        ENGINE.schedule(new Runnable() {
            @Override
            public void run() {
                JniListener l = listener;
                if (l != null) {
                    l.onJniMessage(function, json);
                }
            }
        }, step * STEP_MS, TimeUnit.MILLISECONDS);
    }
}
