package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh BaseRequest; the URI is passed through as given.
 */
public class GetRequest extends BaseRequest {
    public GetRequest(URI uri) {
        super();
        setMethod("GET");
        setUri(uri);
    }
}
