/*
 * Intent that carries a link ID under WebViewParamKey.KEY_LINK_ID; getLinkId reads it back, or
 * null when absent.
 */
package com.valvirex.sdk.intent;

import android.content.Intent;

public class WebviewIntent  extends Intent {
    public WebviewIntent(String action, String linkId) {
        super(action);
        putExtra(WebViewParamKey.KEY_LINK_ID, linkId);
    }

    public static String getLinkId(Intent intent) {
        return intent.getStringExtra(WebViewParamKey.KEY_LINK_ID);
    }
}
