/*
 * Callback that receives the upload URL, or null when an upload fails.
 */
package com.lorlalia.circe.net;

public interface AttachSendedListener {
    public void onComplate(String returnUrl);
}
