package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves.
 * Nothing is sent anywhere: page, session and event calls are only kept in memory.
 */
public class MobclickAgent {

    /** The pages, sessions and events recorded so far, in order ("page+:Name", "resume:Class", "event:id"). */
    public static final List<String> records = new ArrayList<String>();

    public static synchronized void onPageStart(String page) {
        records.add("page+:" + page);
    }

    public static synchronized void onPageEnd(String page) {
        records.add("page-:" + page);
    }

    public static synchronized void onResume(Context context) {
        records.add("resume:" + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        records.add("pause:" + context.getClass().getSimpleName());
    }

    public static synchronized void onEvent(Context context, String eventId) {
        records.add("event:" + eventId);
    }
}
