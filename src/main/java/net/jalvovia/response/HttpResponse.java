/*
 * Holds a response status code, a header map and a body buffer, filled through setters and read
 * back through getters.
 */
package net.jalvovia.response;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private Map<String, String> headers;
    private ByteBuffer body;
    private int code;

    /**
     * Only the header map is created here; body stays null and code stays 0, so a fresh response
     * reports both isSuccess and hasBody as false.
     */
    public HttpResponse() {

        headers = new HashMap<String, String>();
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public String putHeader(String key, String value) {
        return headers.put(key, value);
    }

    public ByteBuffer getBody() {
        return body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBody(ByteBuffer body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    /**
     * Counts only 200, 201 and 204 as success; other 2xx codes such as 202 or 206 return false.
     */
    public boolean isSuccess() {
        return code == HttpURLConnection.HTTP_OK
                || code == HttpURLConnection.HTTP_CREATED
                || code == HttpURLConnection.HTTP_NO_CONTENT;
    }

    public boolean hasBody() {
        return body != null && body.hasRemaining();
    }

    @Override
    public String toString() {
        return "HttpResponse [headers=" + headers + ", data=" + body
                + ", code=" + code + "]";
    }
}
