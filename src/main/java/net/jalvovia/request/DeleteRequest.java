package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh ReportContent; the URI is passed through as given.
 */
public class DeleteRequest extends ReportContent {
    public DeleteRequest(URI uri) {
        super();
        setMethod("DELETE");
        setUri(uri);
    }
}
