/*
 * Groups intent action strings by target: activities, a service, call states, a receiver and Nemo
 * events. Each sits in a nested class with a private constructor, so it is never instantiated and
 * only holds constants. Most actions are fixed strings. The webview activity and service actions
 * are built at run time from the VALVIREX_APP_ID entry in the app's manifest metadata, which
 * PackageManager returns when asked with GET_META_DATA.
 */
package com.valvirex.sdk.intent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IntentActions {

    private IntentActions() {
    }

    public static final class Activity {
        private Activity() {
        }

        /**
         * Equals the value of Intent.ACTION_MAIN, the standard launcher entry action.
         */
        public static final String SPLASH_ACTIVITY = "android.intent.action.MAIN";
        public static final String MAIN_ACTIVITY = "intent.nemo.main.activity";
        public static final String LOGIN_ACTIVITY = "intent.nemo.login.activity";
        public static final String NEW_MSG_ACTIVITY = "intent.nemo.activity.newmsg";
        public static final String CIRCLE_ALBUM_ACTIVITY = "intent.nemo.activity.circlealbum";
        public static final String UNBOUND_ACTIVITY = "itent.nemo.unbound.activity";

        /**
         * Builds "intent.<VALVIREX_APP_ID>.WebPageActivity.by_linkkey" from the app's manifest
         * metadata. For example, an app ID of "demo" gives
         * "intent.demo.WebPageActivity.by_linkkey".
         */
        public static String getWebviewActivityIntent(Context context) {
            // Stays null only when the package lookup throws. If metaData or the key is missing,
            // appName is null and concatenation prints "null", giving
            // "intent.null.WebPageActivity.by_linkkey".
            String webpage = null;
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    String appName = appInfo.metaData != null ? appInfo.metaData.getString("VALVIREX_APP_ID") : null;
                    webpage = "intent." + appName + ".WebPageActivity.by_linkkey";
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                // ignore
            }
            return webpage;
        }
    }

    public static final class Service {
        private Service() {
        }

        /**
         * Builds "intent.<VALVIREX_APP_ID>.SERVICE_START". Unlike the webview action, it falls back
         * to the fixed openapi action when the package lookup fails.
         */
        public static String getNemoService(Context context) {
            // Also kept when metaData is null. If metaData exists but has no VALVIREX_APP_ID
            // entry, getString returns null and the result is "intent.null.SERVICE_START".
            String service = "intent.valvirex.openapi.SERVICE_START";
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String appName = appInfo.metaData.getString("VALVIREX_APP_ID");
                    service = "intent." + appName + ".SERVICE_START";
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
            return service;
        }
    }

    public static final class Call {
        public static final String OUTGOING = "intent.action.call.out_call";
        public static final String INCOMING = "intent.action.call.incoming_call";
        public static final String CONNECTED = "intent.action.call.connected";

        private Call() {
        }
    }

    public static final class Receiver {
        private Receiver() {
        }

        public static String START_AUTOTEST = "nemo.intent.action.StartAutoTest";
    }

    public static final class NemoAction {
        private NemoAction() {
        }

        public static final String BIND_NEMO_SUCCESS = "intent.nemo.bind.success";
    }
}
