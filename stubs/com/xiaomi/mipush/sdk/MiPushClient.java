package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient). There is no push
 * server here: setting the alias does nothing.
 */
public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
    }
}
