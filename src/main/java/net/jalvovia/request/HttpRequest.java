package net.jalvovia.request;

import java.net.URI;

/**
 * A plain GET of the given URI.
 */
public class HttpRequest extends BaseRequest {
    public HttpRequest(URI uri) {
        super();
        setMethod("GET");
        setUri(uri);
    }
}
