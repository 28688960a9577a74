package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient). There is no push
 * server here: the alias the app sets is only kept in memory.
 */
public class MiPushClient {

    private static String alias;

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    public static String getAlias() {
        return alias;
    }
}
