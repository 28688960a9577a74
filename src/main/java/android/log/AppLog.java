package android.log;

import android.util.Log;

/**
 * Static log calls of the REST layer (a message, or a message and a value or exception), written
 * through Logger under the "AppLog" tag.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void debug(Object msg) { Logger.write(Log.DEBUG, TAG, msg, null); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void info(Object msg) { Logger.write(Log.INFO, TAG, msg, null); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg); }
    public static void warn(Object msg) { Logger.write(Log.WARN, TAG, msg, null); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void error(Object msg) { Logger.write(Log.ERROR, TAG, msg, null); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    /** A message with a second part: a Throwable is logged with its stack trace. */
    private static void write(int priority, String first, Object second) {
        if (second instanceof Throwable) {
            Logger.write(priority, TAG, first, (Throwable) second);
        } else {
            Logger.write(priority, TAG, first + " " + second, null);
        }
    }
}
