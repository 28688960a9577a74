package net.jalvovia.request;

import java.net.URI;

/**
 * Sets the method and target URI on a fresh BaseRequest; the URI is passed through as given.
 */
public class PutRequest extends BaseRequest {
	public PutRequest(URI uri) {
		super();
		setMethod("PUT");
		setUri(uri);
	}
}
