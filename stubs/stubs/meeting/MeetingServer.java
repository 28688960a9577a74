package stubs.meeting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video-meeting server (its REST API, which can't be had here), on 127.0.0.1 at
 * server_meeting_url of src/main/res/values/servers.xml; a WebSocket request for /push there is
 * its push socket (PushServer). It answers the paths the SDK's Uris builds under
 * /api/rest/v3/en from state in memory (reset() empties it):
 * <ul>
 * <li>open API (needs the AppID header, else 401): GET openapi/users (accessToken, userIdentifier,
 * displayName as hex of UTF-8) makes a temporary user {userName, password}; POST openapi/conferences
 * makes a meeting {meetingNumber, password} from {meetingName, startTime, duration,
 * maxParticipantCount, requirePassword}; GET callUrlInfo?number= tells what a number is (a
 * meeting: CONFERENCE with enablePwd and callUrl "id@CONFNO"; a Nemo added with addNemo: NEMO; an
 * endpoint added with addH323: H323; otherwise 404); PUT conferences/{number}/checkPassword?password= answers 200 or 403.</li>
 * <li>PUT login (a temporary user's name and password) answers the session {securityKey,
 * userProfile, userDevice}; wrong ones 401. GET serverConfig names the push socket
 * (accessServer, this server's /push). With the session's securityKey: users/{id}/config, conferences/handup and
 * handdown (kept per meeting), logout (ends the session), events.</li>
 * <li>A meeting keeps what it was made with (start time, duration, most participants) and its
 * roster, who is in its call now: the call engine stand-in (CallSdkJni) joins and leaves it, and
 * find(), deviceName() and rosterWatcher let it look meetings and devices up.</li>
 * <li>With the session: users/{id}/devices lists the Nemos added with addNemo; users/{id}/nemos/{nemo}/circle
 * answers that Nemo's circle (managed by the asking user, with the members addNemo gave it). invite()
 * keeps who a call invited with "add others" (invites()).</li>
 * </ul>
 * POST /log/upload keeps the log zip the SDK uploads (logUploads()) and answers {}.
 * The content server: GET /content_server/v1/getcontent (res_id, origin_seq) answers the latest
 * frame of content shared with shareContent, as the zip of slices the call screen shows.
 * Errors come as {errorCode, userMessage}: 2001 unknown number, 2002 wrong meeting password,
 * 2003 bad sign-in, 2004 missing AppID, 2005 expired session, 2006 no such content.
 */
public final class MeetingServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String REST = "/api/rest/v3/en";
    private static final Gson GSON = new Gson();

    /** A meeting made through the open API. */
    public static final class Meeting {
        public final String number;
        public final String password;
        public final String name;
        public final long id;
        public final java.util.List<String> handsUp = new java.util.concurrent.CopyOnWriteArrayList<String>();
        /** What it was made with: start (ms), duration (ms), most participants (0: not given). */
        public long startTime;
        public long duration;
        public int maxParticipantCount;
        /** Who is in it now: each participant's call URI and name, in the order they came in. */
        public final Map<String, String> roster = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<String, String>());

        Meeting(long id, String number, String password, String name) {
            this.id = id;
            this.number = number;
            this.password = password;
            this.name = name;
        }

        /** A participant comes in (or is still in); the call engine is told of the new roster. */
        public void join(String uri, String participantName) {
            roster.put(uri, participantName);
            rosterChanged(this);
        }

        public void leave(String uri) {
            if (roster.remove(uri) != null) {
                rosterChanged(this);
            }
        }
    }

    /** Told when a meeting's roster changes (the call engine stand-in reports the new layout). */
    public static volatile java.util.function.Consumer<Meeting> rosterWatcher;

    private static void rosterChanged(Meeting m) {
        java.util.function.Consumer<Meeting> w = rosterWatcher;
        if (w != null) {
            w.accept(m);
        }
    }

    /** The running server's meeting of this number or id (as in a call URI "id@CONFNO"), or null. */
    public static synchronized Meeting find(String numberOrId) {
        if (instance == null) {
            return null;
        }
        for (Meeting m : instance.meetings.values()) {
            if (m.number.equals(numberOrId) || String.valueOf(m.id).equals(numberOrId)) {
                return m;
            }
        }
        return null;
    }

    /** The name the running server knows a device by from its call URI (id@HARD, number@H323), or null. */
    public static synchronized String deviceName(String uri) {
        if (instance != null) {
            for (Map.Entry<String, Long> e : instance.nemos.entrySet()) {
                if (uri.equals(e.getValue() + "@HARD")) {
                    return "Nemo " + e.getKey();
                }
            }
            if (uri.endsWith("@H323") && instance.h323.contains(uri.substring(0, uri.length() - 5))) {
                return "H.323 " + uri.substring(0, uri.length() - 5);
            }
        }
        return null;
    }

    /** Who was invited into a call with "add others": "inviter URI>invitee URI", in order. */
    private final java.util.List<String> invites = new java.util.concurrent.CopyOnWriteArrayList<String>();

    public java.util.List<String> invites() {
        return invites;
    }

    /** The log zips uploaded to /log/upload, in order. */
    private final java.util.List<byte[]> logUploads = new java.util.concurrent.CopyOnWriteArrayList<byte[]>();

    public java.util.List<byte[]> logUploads() {
        return logUploads;
    }

    /** The call engine stand-in hands on an invite ("add others") from a call of this device. */
    public static synchronized void invite(String from, String to) {
        if (instance != null) {
            instance.invites.add(from + ">" + to);
        }
    }

    private static final class TempUser {
        final long id;
        final String userName;
        final String password;
        final String displayName;

        TempUser(long id, String userName, String password, String displayName) {
            this.id = id;
            this.userName = userName;
            this.password = password;
            this.displayName = displayName;
        }
    }

    private static MeetingServer instance;

    private final Map<String, Meeting> meetings = new ConcurrentHashMap<String, Meeting>();
    private final Map<String, TempUser> users = new ConcurrentHashMap<String, TempUser>();
    private final Map<String, TempUser> sessions = new ConcurrentHashMap<String, TempUser>();
    private final Map<String, Long> nemos = new ConcurrentHashMap<String, Long>();
    /** Nemo number → the members of its circle. */
    private final Map<String, java.util.List<TempUser>> circles = new ConcurrentHashMap<String, java.util.List<TempUser>>();
    private final java.util.Set<String> h323 = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, Content> contents = new ConcurrentHashMap<String, Content>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final PushServer push = new PushServer();
    private ServerSocket serverSocket;
    private ExecutorService pool;
    private String pushUrl;

    /** One HTTP request: method, path, query, the headers (names in lower case) and the body. */
    private static final class Request {
        String method;
        String path;
        Map<String, String> query;
        final Map<String, String> headers = new HashMap<String, String>();
        String body = "";
        byte[] bytes = new byte[0];
    }

    /** The answer: status, body and its type. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, String body) {
            this(status, body.getBytes(UTF8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** Shared content (slides, a screen) of a meeting: the latest frame, a single slice. */
    private static final class Content {
        final long seq;
        final byte[] jpeg;
        final int width;
        final int height;

        Content(long seq, byte[] jpeg, int width, int height) {
            this.seq = seq;
            this.jpeg = jpeg;
            this.width = width;
            this.height = height;
        }
    }

    /** Starts the stand-in at the address in servers.xml; does nothing when it runs. */
    public static synchronized MeetingServer start() {
        if (instance != null) {
            if (System.getProperties().get("stubs.meeting.MeetingServer.running") == instance.serverSocket) {
                return instance;
            }
            // another sandbox has taken the port since: this one starts again
            instance = null;
        }
        String base = readSetting("server_meeting_url");
        final MeetingServer s = new MeetingServer();
        try {
            URI uri = URI.create(base);
            // Robolectric loads this class once per sandbox: a socket another sandbox left open is closed.
            Object other = System.getProperties().get("stubs.meeting.MeetingServer.running");
            if (other instanceof ServerSocket) {
                ((ServerSocket) other).close();
            }
            s.serverSocket = new ServerSocket(uri.getPort(), 50, InetAddress.getByName("127.0.0.1"));
            System.getProperties().put("stubs.meeting.MeetingServer.running", s.serverSocket);
            s.pushUrl = "ws://127.0.0.1:" + uri.getPort() + "/push";
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen at " + base, e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!s.serverSocket.isClosed()) {
                    try {
                        final Socket socket = s.serverSocket.accept();
                        s.pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                s.connection(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        instance = s;
        return s;
    }

    public static synchronized void stop() {
        if (instance != null) {
            try {
                instance.serverSocket.close();
            } catch (IOException ignored) {
            }
            instance.push.reset();
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    /** Empties the meetings, users and sessions and drops the push clients; the servers keep running. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.meetings.clear();
            instance.users.clear();
            instance.sessions.clear();
            instance.nemos.clear();
            instance.circles.clear();
            instance.h323.clear();
            instance.contents.clear();
            instance.invites.clear();
            instance.logUploads.clear();
            instance.push.reset();
        }
    }

    public Meeting meeting(String number) {
        return meetings.get(number);
    }

    public java.util.Collection<Meeting> meetings() {
        return meetings.values();
    }

    /** Makes a meeting, as the open API would (for a test's setup). */
    public Meeting addMeeting(String name, String password) {
        long id = ids.incrementAndGet();
        Meeting m = new Meeting(id, String.valueOf(91000000 + id), password == null ? "" : password, name);
        meetings.put(m.number, m);
        return m;
    }

    /** The base URL of this server (where the SDK downloads shared content from). */
    public String url() {
        return pushUrl.replaceFirst("^ws", "http").replace("/push", "");
    }

    /**
     * A participant shares content under this resource id: a new frame (one JPEG slice of the
     * given size) replaces the one before, and the content server's downloads get it.
     */
    public void shareContent(String resourceId, byte[] jpeg, int width, int height) {
        Content before = contents.get(resourceId);
        contents.put(resourceId, new Content(before == null ? 1 : before.seq + 1, jpeg, width, height));
    }

    /** Registers an H.323 endpoint's number (reached through the server's gateway). */
    public void addH323(String number) {
        h323.add(number);
    }

    /** Registers a Nemo device's number (a device the SDK can call) and its circle's members, by name. */
    public long addNemo(String number, String... members) {
        long id = ids.incrementAndGet();
        nemos.put(number, id);
        java.util.List<TempUser> circle = new java.util.ArrayList<TempUser>();
        for (String name : members) {
            long user = ids.incrementAndGet();
            circle.add(new TempUser(user, "tmp" + user, "pw" + user, name));
        }
        circles.put(number, circle);
        return id;
    }

    /** Reads one request from the connection: a push socket is handed to PushServer, else it is answered. */
    private void connection(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            String[] lines = head.toString().split("\r\n");
            String[] first = lines[0].split(" ");
            Request r = new Request();
            r.method = first[0];
            URI target = URI.create(first[1]);
            r.path = target.getRawPath();
            r.query = parseQuery(target.getRawQuery());
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    r.headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.US), lines[i].substring(colon + 1).trim());
                }
            }
            if ("websocket".equalsIgnoreCase(r.headers.get("upgrade")) && "/push".equals(r.path)) {
                push.serve(socket, head.toString());
                return;
            }
            int length = r.headers.containsKey("content-length") ? Integer.parseInt(r.headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            new java.io.DataInputStream(in).readFully(body);
            r.body = new String(body, UTF8);
            r.bytes = body;
            Reply reply = answer(r);
            byte[] bytes = reply.body;
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error")
                    + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
            out.write(bytes);
            out.flush();
            socket.close();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Reply answer(Request r) throws Exception {
        String path = r.path;
        Map<String, String> query = r.query;
        String body = r.body;
        String method = r.method;
        try {
            if (path.equals("/content_server/v1/getcontent")) {
                return content(query.get("res_id"), query.get("origin_seq"));
            }
            if (path.equals("/log/upload")) {
                logUploads.add(r.bytes);
                return new Reply(200, "{}");
            }
            if (!path.startsWith(REST)) {
                return error(404, 404, "no such path");
            }
            path = path.substring(REST.length());
            boolean openApi = path.startsWith("/openapi/") || path.equals("/callUrlInfo")
                    || path.startsWith("/conferences/") && path.endsWith("/checkPassword") || path.equals("/login");
            String appId = r.headers.get("appid");
            if (openApi && (appId == null || appId.isEmpty())) {
                return error(401, 2004, "AppID missing");
            }
            if (path.equals("/openapi/users") && "GET".equals(method)) {
                long id = ids.incrementAndGet();
                TempUser u = new TempUser(id, "tmp" + id, "pw" + id, fromHex(query.get("displayName")));
                users.put(u.userName, u);
                JsonObject out = new JsonObject();
                out.addProperty("userName", u.userName);
                out.addProperty("password", u.password);
                return json(out);
            } else if (path.equals("/openapi/conferences") && "POST".equals(method)) {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                boolean requirePassword = in.has("requirePassword") && in.get("requirePassword").getAsBoolean();
                Meeting m = addMeeting(in.has("meetingName") ? in.get("meetingName").getAsString() : "",
                        requirePassword ? String.valueOf(1000 + (int) (ids.get() % 9000)) : "");
                m.startTime = in.has("startTime") ? in.get("startTime").getAsLong() : 0;
                m.duration = in.has("duration") ? in.get("duration").getAsLong() : 0;
                m.maxParticipantCount = in.has("maxParticipantCount") ? in.get("maxParticipantCount").getAsInt() : 0;
                JsonObject out = new JsonObject();
                out.addProperty("meetingNumber", m.number);
                out.addProperty("password", m.password);
                return json(out);
            } else if (path.equals("/callUrlInfo")) {
                String number = query.get("number");
                Meeting m = number == null ? null : meetings.get(number);
                JsonObject out = new JsonObject();
                if (m != null) {
                    out.addProperty("numberType", "CONFERENCE");
                    out.addProperty("enablePwd", !m.password.isEmpty());
                    out.addProperty("callUrl", m.id + "@CONFNO");
                    out.addProperty("callNumber", m.number);
                    out.addProperty("displayName", m.name);
                } else if (number != null && nemos.containsKey(number)) {
                    out.addProperty("numberType", "NEMO");
                    out.addProperty("enablePwd", false);
                    out.addProperty("deviceId", nemos.get(number));
                    out.addProperty("callUrl", nemos.get(number) + "@HARD");
                    out.addProperty("callNumber", number);
                    out.addProperty("displayName", "Nemo " + number);
                } else if (number != null && h323.contains(number)) {
                    out.addProperty("numberType", "H323");
                    out.addProperty("enablePwd", false);
                    out.addProperty("callUrl", number + "@H323");
                    out.addProperty("callNumber", number);
                    out.addProperty("displayName", "H.323 " + number);
                } else {
                    return error(404, 2001, "unknown number");
                }
                return json(out);
            } else if (path.startsWith("/conferences/") && path.endsWith("/checkPassword")) {
                String number = path.substring("/conferences/".length(), path.length() - "/checkPassword".length());
                Meeting m = meetings.get(number);
                String password = query.get("password");
                if (m == null) {
                    return error(404, 2001, "unknown number");
                } else if (!m.password.equals(password == null ? "" : password)) {
                    return error(403, 2002, "wrong meeting password");
                } else {
                    return new Reply(200, "{}");
                }
            } else if (path.equals("/login")) {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                String name = in.has("account") ? in.get("account").getAsString() : "";
                String password = in.has("password") ? in.get("password").getAsString() : "";
                TempUser u = users.get(name);
                if (u == null || !u.password.equals(password)) {
                    return error(401, 2003, "wrong user name or password");
                }
                String key = "key" + ids.incrementAndGet();
                sessions.put(key, u);
                JsonObject profile = new JsonObject();
                profile.addProperty("id", u.id);
                profile.addProperty("displayName", u.displayName);
                JsonObject device = new JsonObject();
                device.addProperty("id", u.id);
                device.addProperty("type", 1);
                device.addProperty("displayName", u.displayName);
                JsonObject out = new JsonObject();
                out.addProperty("securityKey", key);
                out.add("userProfile", profile);
                out.add("userDevice", device);
                out.addProperty("resolution", "640_360");
                out.addProperty("rxResolution", "640_360");
                out.addProperty("framerate", 15);
                out.addProperty("rxFramerate", 15);
                return json(out);
            } else if (path.equals("/serverConfig")) {
                JsonObject out = new JsonObject();
                out.addProperty("accessServer", pushUrl);
                out.addProperty("logServer", pushUrl.replaceFirst("^ws", "http").replace("/push", ""));
                out.addProperty("stunserver", "");
                return json(out);
            } else if (path.equals("/events")) {
                return new Reply(200, "{}");
            } else if (path.equals("/logout")) {
                sessions.remove(query.containsKey("securityKey") ? query.get("securityKey") : "");
                return new Reply(200, "{}");
            } else {
                TempUser u = sessions.get(query.containsKey("securityKey") ? query.get("securityKey") : "");
                if (u == null) {
                    return error(401, 2005, "session expired");
                } else if (path.endsWith("/config")) {
                    return new Reply(200, "{}");
                } else if (path.equals("/users/" + u.id + "/devices")) {
                    com.google.gson.JsonArray out = new com.google.gson.JsonArray();
                    for (String number : nemos.keySet()) {
                        out.add(nemo(number));
                    }
                    return new Reply(200, GSON.toJson(out));
                } else if (path.startsWith("/users/" + u.id + "/nemos/") && path.endsWith("/circle")) {
                    return circle(u, path.substring(("/users/" + u.id + "/nemos/").length(), path.length() - "/circle".length()));
                } else if (path.endsWith("/conferences/handup") || path.endsWith("/conferences/handdown")) {
                    Meeting m = meetings.get(query.get("id") == null ? "" : query.get("id"));
                    if (m == null) {
                        return error(404, 2001, "unknown number");
                    }
                    if (path.endsWith("handup")) {
                        m.handsUp.add(u.displayName);
                    } else {
                        m.handsUp.remove(u.displayName);
                    }
                    return new Reply(200, "{}");
                } else {
                    return error(404, 404, "no such path");
                }
            }
        } catch (RuntimeException e) {
            return error(400, 400, "bad request: " + e.getMessage());
        }
    }

    /** A Nemo device this server knows, as the SDK reads a device: id, type 2, name, number. */
    private JsonObject nemo(String number) {
        JsonObject device = new JsonObject();
        device.addProperty("id", nemos.get(number));
        device.addProperty("type", 2);
        device.addProperty("displayName", "Nemo " + number);
        device.addProperty("nemoNumber", number);
        return device;
    }

    private static JsonObject profile(TempUser u) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", u.id);
        profile.addProperty("displayName", u.displayName);
        return profile;
    }

    /**
     * The circle of a Nemo: the device, managed by the user asking, with the members it was added
     * with (each with its privacy rule, off).
     */
    private Reply circle(TempUser viewer, String nemoId) {
        String number = null;
        for (Map.Entry<String, Long> e : nemos.entrySet()) {
            if (String.valueOf(e.getValue()).equals(nemoId)) {
                number = e.getKey();
            }
        }
        if (number == null) {
            return error(404, 2001, "unknown number");
        }
        com.google.gson.JsonArray members = new com.google.gson.JsonArray();
        for (TempUser other : circles.get(number)) {
            if (other.id != viewer.id) {
                JsonObject rule = new JsonObject();
                rule.addProperty("authName", "privacy");
                rule.addProperty("authValue", false);
                com.google.gson.JsonArray rules = new com.google.gson.JsonArray();
                rules.add(rule);
                JsonObject member = new JsonObject();
                member.add("user", profile(other));
                member.add("rules", rules);
                members.add(member);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", nemos.get(number));
        out.add("nemo", nemo(number));
        out.add("manager", profile(viewer));
        out.add("users", members);
        out.add("nemos", new com.google.gson.JsonArray());
        return json(out);
    }

    private static String fromHex(String hex) {
        if (hex == null) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, UTF8);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> out = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    /**
     * The latest frame of the content as a zip: metadata.txt ({"type":"frames","content":...})
     * and the slice. A client that already has it waits half a second and gets it again.
     */
    private Reply content(String resourceId, String originSeq) throws Exception {
        Content c = resourceId == null ? null : contents.get(resourceId);
        if (c == null) {
            return error(404, 2006, "no such content");
        }
        if (String.valueOf(c.seq).equals(originSeq)) {
            Thread.sleep(500);
        }
        JsonObject slice = new JsonObject();
        slice.addProperty("cellId", 0);
        slice.addProperty("fileName", "slice0.jpg");
        com.google.gson.JsonArray slices = new com.google.gson.JsonArray();
        slices.add(slice);
        JsonObject frame = new JsonObject();
        frame.addProperty("seq", c.seq);
        frame.addProperty("width", c.width);
        frame.addProperty("height", c.height);
        frame.addProperty("sliceWidth", c.width);
        frame.addProperty("sliceHeight", c.height);
        frame.add("slices", slices);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("type", "frames");
        metadata.addProperty("content", GSON.toJson(frame));
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped);
        zip.putNextEntry(new java.util.zip.ZipEntry("metadata.txt"));
        zip.write(GSON.toJson(metadata).getBytes(UTF8));
        zip.putNextEntry(new java.util.zip.ZipEntry("slice0.jpg"));
        zip.write(c.jpeg);
        zip.close();
        return new Reply(200, zipped.toByteArray(), "application/zip");
    }

    private static Reply json(JsonObject out) {
        return new Reply(200, GSON.toJson(out));
    }

    private static Reply error(int status, int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("userMessage", message);
        return new Reply(status, GSON.toJson(out));
    }

    /** A setting of src/main/res/values/servers.xml (under the working folder, the project root). */
    static String readSetting(String name) {
        File f = new File(System.getProperty("user.dir"), "src/main/res/values/servers.xml");
        try {
            String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]+)<").matcher(xml);
            if (m.find()) {
                return m.group(1).trim();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
        throw new IllegalStateException("no " + name + " in " + f);
    }
}
