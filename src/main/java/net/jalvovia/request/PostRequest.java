package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh ReportContent; the URI is passed through as given.
 */
public class PostRequest extends ReportContent {
    public PostRequest(URI uri) {
        super();
        setMethod("POST");
        setUri(uri);
    }
};
