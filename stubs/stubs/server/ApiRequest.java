package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the HTTP API stand-in (ApiServer): one request of the app, with its text parameters (from
 * the multipart body, a form body or the query), its file parts, the language (?l=) and the user its
 * token belongs to.
 */
public final class ApiRequest {

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final String path;
    /** The HTTP method and, for a body that is neither multipart nor a form, its text (e.g. JSON). */
    public String method = "POST";
    public String body = "";
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

    private ApiRequest(String path) {
        this.path = path;
    }

    /** Builds a request by hand (for modules calling one another). */
    public static ApiRequest of(String path, Map<String, String> params) {
        ApiRequest r = new ApiRequest(path);
        r.params.putAll(params);
        return r;
    }

    static ApiRequest read(HttpExchange ex, String path) throws IOException {
        ApiRequest r = new ApiRequest(path);
        r.method = ex.getRequestMethod();
        for (String name : ex.getRequestHeaders().keySet()) {
            r.headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            r.readForm(query);
        }
        byte[] body = ApiServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
                r.readMultipart(body, boundary);
            }
        } else if (body.length > 0) {
            r.body = new String(body, UTF8);
            if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                r.readForm(r.body);
            }
        }
        return r;
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(k)) {
                params.put(k, v);
            }
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Upload(fileName, content));
                } else if (!params.containsKey(name)) {
                    params.put(name, new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String part : headers.split(";|\r\n")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A text parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return param(name).length() > 0;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Width and height of an uploaded image, {0, 0} when it can't be read as one. */
    public static int[] imageSize(byte[] content) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(content));
            return img == null ? new int[2] : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return new int[2];
        }
    }

    public Upload firstFile() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    /** "en" when the request asks for English (?l=en-us), else "zh". */
    public String lang() {
        return param("l").startsWith("en") ? "en" : "zh";
    }

    /** The signed-in user the request's token belongs to, or null. */
    public Accounts.User user() {
        return Accounts.byToken(param("token"));
    }
}
