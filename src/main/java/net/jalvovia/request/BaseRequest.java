package net.jalvovia.request;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request as HttpUtils sends it: method, target URI, headers and an optional body.
 * GetRequest, PostRequest, PutRequest and DeleteRequest set the method.
 */
public class BaseRequest {

    private String method = "GET";
    private URI uri;
    private Map<String, String> headers = new HashMap<String, String>();
    private byte[] body;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    /** A binary body (a picture), sent as is. */
    public void setBody(byte[] body) {
        this.body = body;
        headers.put("Content-Type", "application/octet-stream");
    }

    /** A JSON body, sent as UTF-8 with Content-Type application/json. */
    public void setBody(String body) {
        this.body = body == null ? null : body.getBytes(Charset.forName("UTF-8"));
        headers.put("Content-Type", "application/json; charset=utf-8");
    }
}
