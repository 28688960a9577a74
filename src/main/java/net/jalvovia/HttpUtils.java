package net.jalvovia;

import android.util.Base64;

import net.jalvovia.request.BaseRequest;
import net.jalvovia.response.HttpResponse;
import net.jalvovia.result.DownloadResult;
import net.jalvovia.signing.RequestSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: runs requests on a background pool and reports each one once, with the
 * response (any status) or the exception that stopped it. Also signs URLs for downloads and log
 * uploads with RequestSigner.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    /** Result of a request: the response, whatever its status. */
    public interface HttpCallback {
        void onDone(HttpResponse response);

        void onException(Exception ex);
    }

    public interface Callback extends HttpCallback {
    }

    public interface ResponseCallback extends HttpCallback {
    }

    public interface DownloadListener {
        void onDone(DownloadResult downloadResult);

        void onException(Exception e);
    }

    public static void execute(final BaseRequest request, final HttpCallback callback) {
        send(request, callback, null);
    }

    /**
     * Like execute; a non-null key is sent as the request's "key" header (the content server's
     * access key). Without a callback the answer is not reported.
     */
    public static void send(final BaseRequest request, final HttpCallback callback, final String key) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    if (key != null) {
                        request.getHeaders().put("key", key);
                    }
                    response = perform(request);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onDone(response);
                }
            }
        });
    }

    /** Sends the request on the caller's thread. */
    public static HttpResponse perform(BaseRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) request.getUri().toURL().openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            HttpResponse response = new HttpResponse();
            response.setCode(conn.getResponseCode());
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    response.putHeader(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = response.getCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.setBody(ByteBuffer.wrap(in == null ? new byte[0] : readAll(in)));
            return response;
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The URI with the request signature over its host and the content added as a query parameter. */
    public static URI fetch(URI uri, byte[] content) {
        return URI.create(resolveUrl(uri.toString(), content));
    }

    public static String resolveUrl(String url, byte[] content) {
        String host = URI.create(url).getHost();
        byte[] signature = RequestSigner.signRequest(host == null ? "" : host, content);
        try {
            return url + (url.contains("?") ? "&" : "?") + "signature="
                    + URLEncoder.encode(Base64.encodeToString(signature, Base64.NO_WRAP), "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    /** The upload URL for this data: the log server's URL signed over the data. */
    public static String buildUploadRequest(String url, byte[] data) {
        return resolveUrl(url, data);
    }
}
