package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh ReportContent; the URI is passed through as given.
 */
public class PutRequest extends ReportContent {
	public PutRequest(URI uri) {
		super();
		setMethod("PUT");
		setUri(uri);
	}
}
