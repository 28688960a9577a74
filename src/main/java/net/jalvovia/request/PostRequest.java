package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh BaseRequest; the URI is passed through as given.
 */
public class PostRequest extends BaseRequest {
    public PostRequest(URI uri) {
        super();
        setMethod("POST");
        setUri(uri);
    }
};
