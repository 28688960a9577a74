package com.hyphenate.util;

/** Stand-in for the Hyphenate chat SDK's time helper (com.hyphenate.util.DateUtils): milliseconds as "mm:ss" (or "h:mm:ss"). */
public class DateUtils {

    public static String toTime(int millis) {
        int seconds = millis / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
