package stubs.meeting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video-meeting server (its REST API, which can't be had here), on 127.0.0.1 at
 * server_meeting_url of src/main/res/values/servers.xml; start() also starts the push socket
 * (PushServer, server_meeting_push_url). It answers the paths the SDK's Uris builds under
 * /api/rest/v3/en from state in memory (reset() empties it):
 * <ul>
 * <li>open API (needs the AppID header, else 401): GET openapi/users (accessToken, userIdentifier,
 * displayName as hex of UTF-8) makes a temporary user {userName, password}; POST openapi/conferences
 * makes a meeting {meetingNumber, password} from {meetingName, startTime, duration,
 * maxParticipantCount, requirePassword}; GET callUrlInfo?number= tells what a number is (a
 * meeting: CONFERENCE with enablePwd and callUrl "id@CONFNO"; a Nemo added with addNemo: NEMO;
 * otherwise 404); PUT conferences/{number}/checkPassword?password= answers 200 or 403.</li>
 * <li>PUT login (a temporary user's name and password) answers the session {securityKey,
 * userProfile, userDevice}; wrong ones 401. GET serverConfig names the push socket
 * (accessServer). With the session's securityKey: users/{id}/config, conferences/handup and
 * handdown (kept per meeting), logout, events.</li>
 * </ul>
 * Errors come as {errorCode, userMessage}: 2001 unknown number, 2002 wrong meeting password,
 * 2003 bad sign-in, 2004 missing AppID, 2005 expired session.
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

        Meeting(long id, String number, String password, String name) {
            this.id = id;
            this.number = number;
            this.password = password;
            this.name = name;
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
    private final AtomicLong ids = new AtomicLong(1000);
    private final String pushUrl;
    private final PushServer push;
    private HttpServer http;
    private ExecutorService pool;

    private MeetingServer(String pushUrl, PushServer push) {
        this.pushUrl = pushUrl;
        this.push = push;
    }

    /** Starts the REST and push stand-ins at the addresses in servers.xml; does nothing when they run. */
    public static synchronized MeetingServer start() {
        if (instance != null) {
            return instance;
        }
        String base = readSetting("server_meeting_url");
        String pushUrl = readSetting("server_meeting_push_url");
        try {
            MeetingServer s = new MeetingServer(pushUrl, new PushServer(URI.create(pushUrl).getPort()));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 50);
            s.pool = Executors.newCachedThreadPool();
            s.http.setExecutor(s.pool);
            s.http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    instance.serve(exchange);
                }
            });
            s.http.start();
            instance = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen at " + base + " / " + pushUrl, e);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdownNow();
            instance.push.stop();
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
            instance.push.reset();
        }
    }

    public PushServer push() {
        return push;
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

    /** Registers a Nemo device's number (a device the SDK can call). */
    public long addNemo(String number) {
        long id = ids.incrementAndGet();
        nemos.put(number, id);
        return id;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), UTF8);
        String method = ex.getRequestMethod();
        try {
            if (!path.startsWith(REST)) {
                error(ex, 404, 404, "no such path");
                return;
            }
            path = path.substring(REST.length());
            boolean openApi = path.startsWith("/openapi/") || path.equals("/callUrlInfo")
                    || path.startsWith("/conferences/") && path.endsWith("/checkPassword") || path.equals("/login");
            String appId = ex.getRequestHeaders().getFirst("AppID");
            if (openApi && (appId == null || appId.isEmpty())) {
                error(ex, 401, 2004, "AppID missing");
                return;
            }
            if (path.equals("/openapi/users") && "GET".equals(method)) {
                long id = ids.incrementAndGet();
                TempUser u = new TempUser(id, "tmp" + id, "pw" + id, fromHex(query.get("displayName")));
                users.put(u.userName, u);
                JsonObject out = new JsonObject();
                out.addProperty("userName", u.userName);
                out.addProperty("password", u.password);
                json(ex, out);
            } else if (path.equals("/openapi/conferences") && "POST".equals(method)) {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                boolean requirePassword = in.has("requirePassword") && in.get("requirePassword").getAsBoolean();
                Meeting m = addMeeting(in.has("meetingName") ? in.get("meetingName").getAsString() : "",
                        requirePassword ? String.valueOf(1000 + (int) (ids.get() % 9000)) : "");
                JsonObject out = new JsonObject();
                out.addProperty("meetingNumber", m.number);
                out.addProperty("password", m.password);
                json(ex, out);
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
                } else {
                    error(ex, 404, 2001, "unknown number");
                    return;
                }
                json(ex, out);
            } else if (path.startsWith("/conferences/") && path.endsWith("/checkPassword")) {
                String number = path.substring("/conferences/".length(), path.length() - "/checkPassword".length());
                Meeting m = meetings.get(number);
                String password = query.get("password");
                if (m == null) {
                    error(ex, 404, 2001, "unknown number");
                } else if (!m.password.equals(password == null ? "" : password)) {
                    error(ex, 403, 2002, "wrong meeting password");
                } else {
                    send(ex, 200, "{}");
                }
            } else if (path.equals("/login")) {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                String name = in.has("account") ? in.get("account").getAsString() : "";
                String password = in.has("password") ? in.get("password").getAsString() : "";
                TempUser u = users.get(name);
                if (u == null || !u.password.equals(password)) {
                    error(ex, 401, 2003, "wrong user name or password");
                    return;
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
                json(ex, out);
            } else if (path.equals("/serverConfig")) {
                JsonObject out = new JsonObject();
                out.addProperty("accessServer", pushUrl);
                out.addProperty("logServer", "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort());
                out.addProperty("stunserver", "");
                json(ex, out);
            } else if (path.equals("/events") || path.equals("/logout")) {
                send(ex, 200, "{}");
            } else {
                TempUser u = sessions.get(query.containsKey("securityKey") ? query.get("securityKey") : "");
                if (u == null) {
                    error(ex, 401, 2005, "session expired");
                } else if (path.endsWith("/config")) {
                    send(ex, 200, "{}");
                } else if (path.endsWith("/conferences/handup") || path.endsWith("/conferences/handdown")) {
                    Meeting m = meetings.get(query.get("id") == null ? "" : query.get("id"));
                    if (m == null) {
                        error(ex, 404, 2001, "unknown number");
                        return;
                    }
                    if (path.endsWith("handup")) {
                        m.handsUp.add(u.displayName);
                    } else {
                        m.handsUp.remove(u.displayName);
                    }
                    send(ex, 200, "{}");
                } else {
                    error(ex, 404, 404, "no such path");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(ex, 400, 400, "bad request: " + e.getMessage());
        }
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

    private static void json(HttpExchange ex, JsonObject out) throws IOException {
        send(ex, 200, GSON.toJson(out));
    }

    private static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("userMessage", message);
        send(ex, status, GSON.toJson(out));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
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
