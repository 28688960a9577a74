package stubs.server;

import com.alibaba.fastjson.JSONObject;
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
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP API server (App.BASE_URL: /Hyhh/..., /Api/...), which can't be had here.
 * It listens on 127.0.0.1 at the port of server_base_url in src/main/res/values/servers.xml, takes the
 * app's multipart (or form / query) requests and answers in the app's envelope
 * {"code": 0 | error code, "result": bool, "msg": "...", "data": ...}; code 9999 means the token expired.
 * State lives in memory (see Accounts and each module), and reset() empties it.
 *
 * Paths are registered by modules: each module is listed in MODULES below (the one registration
 * point) and registers its paths in register(ApiServer) with route(path, endpoint) or
 * userRoute(path, endpoint) (the latter answers 9999 unless the request's token belongs to a
 * signed-in user); "/prefix/*" answers every path under the prefix. Uploads to /upload are kept
 * and served back under /files/ (every file "<name>.<ext>" also as "<name>", as its thumbnail "<name>_s.jpg" and as its
 * middle size "mid_<name>.<ext>").
 */
public final class ApiServer {

    /** A part of the API: registers its paths and clears its own state on reset. */
    public interface Module {
        void register(ApiServer server);

        void reset();
    }

    /** Answers one path. */
    public interface Endpoint {
        ApiReply answer(ApiRequest request) throws Exception;
    }

    /** The modules that answer the app's paths. */
    private static final Module[] MODULES = {
            new DictApi(),
            new SignInApi(),
            new GuideApi(),
            new CirclesApi(),
            new RelateApi(),
            new DiscoverApi(),
            new ContactsApi(),
            new MeetingApi(),
            new FriendsApi(),
            new NewsApi(),
            new ProfileApi(),
            new WalletApi(),
            new WeChatApi(),
            new com.tencent.tauth.Tencent.ProfileApi(),
    };

    private static ApiServer instance;

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static final String RUNNING_KEY = "stubs.server.ApiServer.running";
    private final String baseUrl;
    private HttpServer http;
    private ExecutorService pool;

    private ApiServer(String baseUrl) {
        this.baseUrl = baseUrl;
        for (Module m : MODULES) {
            m.register(this);
        }
    }

    /** Starts the server at the address in servers.xml; does nothing when it already runs. */
    public static synchronized ApiServer start() {
        return start(readBaseUrl());
    }

    public static synchronized ApiServer start(String baseUrl) {
        if (instance != null) {
            if (System.getProperties().get(RUNNING_KEY) == instance.http) {
                return instance;
            }
            // another sandbox has taken the port since: this one starts again
            instance.pool.shutdownNow();
            instance = null;
        }
        ApiServer s = new ApiServer(baseUrl);
        // Robolectric loads this class once per sandbox: a server that another sandbox left running
        // holds the port, so it is stopped first (the JDK's HttpServer class is shared by all of them).
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        try {
            URI uri = URI.create(baseUrl);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 50);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen at " + baseUrl, e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                instance().serve(exchange);
            }
        });
        s.http.start();
        System.getProperties().put(RUNNING_KEY, s.http);
        instance = s;
        return s;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    /** Empties the in-memory state (accounts, codes, each module's data); the server keeps running. */
    public static synchronized void reset() {
        Accounts.reset();
        Circles.reset();
        for (Module m : MODULES) {
            m.reset();
        }
        if (instance != null) {
            instance.files.clear();
        }
    }

    public static synchronized ApiServer instance() {
        if (instance == null) {
            throw new IllegalStateException("ApiServer is not started");
        }
        return instance;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Registers a path any caller may use; a path ending in "/*" answers every path under it. */
    public void route(String path, Endpoint endpoint) {
        routes.put(normalize(path), endpoint);
    }

    /** Registers a path that needs a signed-in user's token; others get code 9999. */
    public void userRoute(String path, final Endpoint endpoint) {
        route(path, new Endpoint() {
            @Override
            public ApiReply answer(ApiRequest request) throws Exception {
                if (request.user() == null) {
                    return ApiReply.fail(9999, "token expired");
                }
                return endpoint.answer(request);
            }
        });
    }

    /** Answers the request as the given path does (for a path that sums up or repeats others). */
    public ApiReply call(String path, ApiRequest r) throws Exception {
        return routes.get(path).answer(ApiRequest.of(path, r.params));
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    public String storeFile(String name, byte[] content) {
        String key = System.nanoTime() + "-" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(key, content);
        files.put(key.replaceFirst("\\.[^.]*$", ""), content); // under "<name>" too, which its thumbnail "<name>_s.jpg" names
        return baseUrl + "/files/" + key;
    }

    private static String normalize(String path) {
        String p = path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = normalize(ex.getRequestURI().getPath());
        try {
            if (path.startsWith("/files/")) {
                String key = path.substring("/files/".length());
                byte[] content = files.get(key);
                content = content == null ? files.get(key.replaceFirst("^mid_", "").replaceFirst("_s\\.jpg$", "")) : content; // "mid_<name>" (its middle size) and "<name>_s.jpg" (its thumbnail): the picture itself
                send(ex, content == null ? 404 : 200, content == null ? new byte[0] : content, "application/octet-stream");
                return;
            }
            ApiRequest request = ApiRequest.read(ex, path);
            if (path.equals("/upload")) {
                JSONObject reply = new JSONObject();
                ApiRequest.Upload file = request.firstFile();
                reply.put("code", file == null ? 1 : 0);
                reply.put("url", file == null ? null : storeFile(file.fileName, file.content));
                sendJson(ex, reply.toJSONString());
                return;
            }
            Endpoint e = routes.get(path);
            for (String prefix = path; e == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                e = routes.get(prefix + "/*");
            }
            if (e == null) {
                sendJson(ex, ApiReply.fail(404, "no such interface: " + path).toJson());
                return;
            }
            ApiReply reply = e.answer(request);
            send(ex, reply.status(), reply.toJson().getBytes(Charset.forName("UTF-8")), "application/json; charset=utf-8");
        } catch (Exception err) {
            err.printStackTrace();
            sendJson(ex, ApiReply.fail(500, String.valueOf(err)).toJson());
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, json.getBytes(Charset.forName("UTF-8")), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** server_base_url from src/main/res/values/servers.xml (under the working folder, the project root). */
    static String readBaseUrl() {
        File f = new File(System.getProperty("user.dir"), "src/main/res/values/servers.xml");
        try {
            String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            Matcher m = Pattern.compile("name=\"server_base_url\"[^>]*>([^<]+)<").matcher(xml);
            if (m.find()) {
                return m.group(1).trim();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
        throw new IllegalStateException("no server_base_url in " + f);
    }
}
