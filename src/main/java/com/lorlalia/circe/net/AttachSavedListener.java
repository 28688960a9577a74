/*
 * Callback that receives the local file once an attachment download has finished.
 */
package com.lorlalia.circe.net;

import java.io.File;

public interface AttachSavedListener {
    public void onSaved(File saveAs);
}
