package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which no registry
 * serves. It keeps the application context, from which the map search stand-ins read their places
 * (res/values/stubs.xml).
 */
public class SDKInitializer {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return context;
    }
}
