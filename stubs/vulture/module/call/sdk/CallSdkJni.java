package vulture.module.call.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.meeting.MeetingServer;

/**
 * Stand-in for the native call engine (the SDK's JNI library, which can't be had here). It takes
 * the calls CallSdkWrapImpl makes by name and answers, on its own thread, with the callbacks the
 * engine sends back through the listener (CallSdkObserverWrapExtend dispatches them by name).
 * It is signed in while the provision it was given (setConfig) names this device's URI and the
 * network it was last told of (notifyNetworkChanged; the call module reports an empty address
 * when the push link goes, as at logout) has an address. A call to a meeting ("id@CONFNO" or
 * "number**password@CONFNO") joins that meeting's roster on the meeting server stand-in
 * (stubs.meeting.MeetingServer) under this device's URI and name and leaves it when dropped; it
 * rings and then connects with the meeting's number as vcnumber, or ends at once ("not found")
 * for a meeting the server doesn't hold. A call to a device rings and connects to it. Each
 * connect, and each roster change of the meeting the call is in, reports the layout: a cell for
 * each far end (its URI, type and name, the name Base64-encoded) and the number of participants.
 * answerCall connects an incoming call, dropCall ends a call (DISCONNECTED with the reason given),
 * requestStartRecording / requestStopRecording change the recording state reported for the URI
 * given; addOtherCallee hands each invitee on to the meeting server (MeetingServer.invite).
 * ring() plays a far end calling in (onIncommingCall), only while signed in, as a server
 * reaches only a device signed in. getStatistics answers the current call's participants (this
 * device and its far ends). Every other method is taken and answers nothing; calls() lists
 * what the engine was asked.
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
    /** This device as the provision names it, and the address of the network last reported. */
    private static volatile String myUri = "";
    private static volatile String myName = "";
    private static volatile String address = "";
    /** The far end of each call to or from a device: its URI and name, by call index. */
    private static final Map<Integer, String[]> FAR = new ConcurrentHashMap<Integer, String[]>();
    /** The meeting each call is in, by call index. */
    private static final Map<Integer, MeetingServer.Meeting> MEETING = new ConcurrentHashMap<Integer, MeetingServer.Meeting>();

    static {
        MeetingServer.rosterWatcher = new java.util.function.Consumer<MeetingServer.Meeting>() {
            @Override
            public void accept(MeetingServer.Meeting m) {
                for (Map.Entry<Integer, MeetingServer.Meeting> e : MEETING.entrySet()) {
                    if (e.getValue() == m) {
                        layout(e.getKey(), 1);
                    }
                }
            }
        };
    }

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

    private static String text(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
    }

    public static String invokeSdk(String method, String json) {
        CALLS.add(method + " " + json);
        JsonObject in = json == null || !json.startsWith("{") ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        if ("prepareCall".equals(method)) {
            return "{\"callIndex\":" + CALL_INDEX.incrementAndGet() + "}";
        } else if ("setConfig".equals(method)) {
            JsonObject config = JsonParser.parseString(text(in, "config")).getAsJsonObject();
            myUri = text(config, "uri");
            myName = text(config, "displayName");
        } else if ("notifyNetworkChanged".equals(method)) {
            address = text(in, "address");
        } else if ("makeCall".equals(method)) {
            int callIndex = in.get("callIndex").getAsInt();
            currentCall = callIndex;
            String uri = text(in, "uri");
            if (uri.endsWith("@CONFNO")) {
                MeetingServer.Meeting m = MeetingServer.find(uri.substring(0, uri.indexOf('@')).split("\\*\\*")[0]);
                if (m == null) {
                    callState(callIndex, "CALL_STATE_DISCONNECTED", "not found", uri, "", 1);
                    return null;
                }
                MEETING.put(callIndex, m);
                callState(callIndex, "CALL_STATE_RINGBACK", "", uri, "", 1);
                callState(callIndex, "CALL_STATE_CONNECTED", "", uri, m.number, 2);
                final int index = callIndex;
                final MeetingServer.Meeting joined = m;
                final String uriNow = myUri;
                final String nameNow = myName;
                // in once connected (unless dropped by then): the roster change reports the layout
                ENGINE.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (MEETING.get(index) == joined) {
                            joined.join(uriNow, nameNow);
                        }
                    }
                }, 3 * STEP_MS, TimeUnit.MILLISECONDS);
            } else {
                String name = MeetingServer.deviceName(uri);
                FAR.put(callIndex, new String[]{uri, name == null ? uri : name});
                callState(callIndex, "CALL_STATE_RINGBACK", "", uri, "", 1);
                callState(callIndex, "CALL_STATE_CONNECTED", "", uri, "", 2);
                layout(callIndex, 3);
            }
        } else if ("answerCall".equals(method)) {
            int callIndex = in.get("callIndex").getAsInt();
            currentCall = callIndex;
            String uri = text(in, "uri");
            callState(callIndex, "CALL_STATE_CONNECTED", "", uri, "", 1);
            layout(callIndex, 2);
        } else if ("dropCall".equals(method)) {
            int callIndex = in.get("callIndex").getAsInt();
            callState(callIndex, "CALL_STATE_DISCONNECTED", text(in, "reason"), "", "", 1);
            FAR.remove(callIndex);
            MeetingServer.Meeting m = MEETING.remove(callIndex);
            if (m != null) {
                m.leave(myUri);
            }
        } else if ("requestStartRecording".equals(method) || "requestStopRecording".equals(method)) {
            JsonObject out = new JsonObject();
            out.addProperty("controlUri", text(in, "remoteUri"));
            out.addProperty("state", "requestStartRecording".equals(method) ? "RECORDING_STATE_ACTING" : "RECORDING_STATE_IDLE");
            out.addProperty("reason", "");
            send("onRecordingStateChanged", new Gson().toJson(out), 1);
        } else if ("addOtherCallee".equals(method)) {
            if (in.has("urilist") && in.get("urilist").isJsonArray()) {
                for (com.google.gson.JsonElement uri : in.getAsJsonArray("urilist")) {
                    MeetingServer.invite(myUri, uri.getAsString());
                }
            }
        } else if ("getStatistics".equals(method)) {
            return statistics(currentCall);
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

    /**
     * A far end calls in: the engine reports an incoming call from remoteUri. Returns its call
     * index, or -1 when not signed in (no call comes in).
     */
    public static int ring(String remoteUri, String remoteName) {
        if (myUri.isEmpty() || address.isEmpty()) {
            // not signed in: the server doesn't reach this device
            return -1;
        }
        int callIndex = CALL_INDEX.incrementAndGet();
        FAR.put(callIndex, new String[]{remoteUri, remoteName});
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

    private static void callState(int callIndex, String state, String reason, String uri, String vcnumber, int step) {
        JsonObject out = new JsonObject();
        out.addProperty("callIndex", callIndex);
        out.addProperty("state", state);
        out.addProperty("reason", reason);
        out.addProperty("remoteURI", uri);
        out.addProperty("vcnumber", vcnumber);
        send("onCallStateChanged", new Gson().toJson(out), step);
    }

    /**
     * The call's layout: a cell for each far end, the others in the meeting's roster for a meeting
     * (names travel Base64-encoded), and how many take part.
     */
    private static void layout(int callIndex, int step) {
        Map<String, String> far = farEnds(callIndex);
        com.google.gson.JsonArray infos = new com.google.gson.JsonArray();
        for (Map.Entry<String, String> e : far.entrySet()) {
            JsonObject cell = new JsonObject();
            cell.addProperty("participantId", infos.size() + 1);
            cell.addProperty("remoteID", e.getKey());
            cell.addProperty("remoteType", e.getKey().substring(e.getKey().indexOf('@') + 1));
            cell.addProperty("remoteName", android.util.Base64.encodeToString(e.getValue().getBytes(), android.util.Base64.NO_WRAP));
            cell.addProperty("dataSourceID", "remote-" + e.getKey());
            cell.addProperty("layoutVideoState", "kLayoutStateReceived");
            infos.add(cell);
        }
        JsonObject out = new JsonObject();
        out.addProperty("showContent", false);
        out.addProperty("hasVideoContent", false);
        out.addProperty("hasContent", false);
        out.add("layoutInfos", infos);
        out.addProperty("participantsCount", far.size() + 1);
        send("onLayoutChanged", new Gson().toJson(out), step);
    }

    /** The call's far ends, URI to name: the others in the meeting's roster, or the device called. */
    private static Map<String, String> farEnds(int callIndex) {
        Map<String, String> far = new LinkedHashMap<String, String>();
        MeetingServer.Meeting m = MEETING.get(callIndex);
        if (m != null) {
            synchronized (m.roster) {
                far.putAll(m.roster);
            }
            far.remove(myUri);
        } else if (FAR.containsKey(callIndex)) {
            far.put(FAR.get(callIndex)[0], FAR.get(callIndex)[1]);
        }
        return far;
    }

    /**
     * The call's statistics as the engine reports them: participantsCount, and layoutStatistics
     * (Base64-encoded) with a line for each participant, this device first; "{}" when not in a call.
     */
    private static String statistics(int callIndex) {
        if (!MEETING.containsKey(callIndex) && !FAR.containsKey(callIndex)) {
            return "{}";
        }
        Map<String, String> all = new LinkedHashMap<String, String>();
        all.put(myUri, myName);
        all.putAll(farEnds(callIndex));
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            lines.append(lines.length() > 0 ? "\n" : "").append(e.getValue()).append(" (").append(e.getKey()).append(')');
        }
        JsonObject out = new JsonObject();
        out.addProperty("participantsCount", String.valueOf(all.size()));
        out.addProperty("layoutStatistics", android.util.Base64.encodeToString(lines.toString().getBytes(), android.util.Base64.NO_WRAP));
        return new Gson().toJson(out);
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
