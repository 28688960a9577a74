package com.valvirex.sdk.utils;

import android.util.Log;

/**
 * The SDK's log sink: android.log.Logger hands it every line once NemoSDK.init has run, and it
 * writes them to logcat under the SDK's tag with its version.
 */
public class SdkLogImpl {

    private static final SdkLogImpl INSTANCE = new SdkLogImpl();

    private String version = "";

    public static SdkLogImpl getInstance() {
        return INSTANCE;
    }

    public void initSdkLog(String version) {
        this.version = version;
    }

    public void write(String tag, String msg) {
        Log.d("NemoSDK-" + version, tag + ": " + msg);
    }
}
