package com.valvirex.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.utils.ResourceUtils;
import android.widget.Toast;

/**
 * Short toasts of the SDK, shown on the main thread whatever thread asks.
 */
public class AlertUtil {

    public static final int CALL_REASON_MUTED_BY_CONF_MANAGER = 1;
    public static final int CALL_REASON_UNMUTED_BY_CONF_MANAGER = 2;

    private static Context context;
    private static Handler handler;

    public static void init(Context ctx) {
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void toastText(final int resId) {
        toastText(context.getString(resId));
    }

    public static void toastText(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Tells the user why the call's microphone changed: muted or unmuted by the meeting's host. */
    public static void callToaseText(int reason) {
        if (reason == CALL_REASON_MUTED_BY_CONF_MANAGER) {
            toastText(ResourceUtils.getResStringID("call_muted_by_conf_manager"));
        } else if (reason == CALL_REASON_UNMUTED_BY_CONF_MANAGER) {
            toastText(ResourceUtils.getResStringID("call_unmuted_by_conf_manager"));
        }
    }
}
