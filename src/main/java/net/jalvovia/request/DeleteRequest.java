package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh BaseRequest; the URI is passed through as given.
 */
public class DeleteRequest extends BaseRequest {
    public DeleteRequest(URI uri) {
        super();
        setMethod("DELETE");
        setUri(uri);
    }
}
