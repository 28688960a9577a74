package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh ReportContent; the URI is passed through as given.
 */
public class GetRequest extends ReportContent {
    public GetRequest(URI uri) {
        super();
        setMethod("GET");
        setUri(uri);
    }
}
