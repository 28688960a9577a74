/*
 * Extra key for the link ID that WebviewIntent writes and reads.
 */
package com.valvirex.sdk.intent;

public interface WebViewParamKey {
    String KEY_LINK_ID = "key_link_Id";
}
