package com.valvirex.sdk.utils;

import android.content.Context;

/**
 * Keeps the application context for the SDK's login details (set by NemoSDK.init).
 */
public class LoginInfoUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
