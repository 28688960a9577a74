package android.log;

import android.util.Log;

/**
 * Untagged static log calls of the call and push modules; they go through Logger under the
 * "LogWriter" tag.
 */
public class LogWriter {

    private static final String TAG = "LogWriter";

    public static void log(Object msg) { Logger.write(Log.INFO, TAG, msg, null); }
    public static void log(String tag, Object msg) { Logger.write(Log.INFO, tag, msg, null); }
    public static void write(Object msg) { Logger.write(Log.INFO, TAG, msg, null); }
    public static void d(Object msg) { Logger.write(Log.DEBUG, TAG, msg, null); }
    public static void debug(Object msg) { Logger.write(Log.DEBUG, TAG, msg, null); }
    public static void info(Object msg) { Logger.write(Log.INFO, TAG, msg, null); }
    public static void info(String tag, Object msg) { Logger.write(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Throwable t) { Logger.write(Log.INFO, tag, msg, t); }
    public static void warn(Object msg) { Logger.write(Log.WARN, TAG, msg, null); }
    public static void e(Object msg) { Logger.write(Log.ERROR, TAG, msg, null); }
    public static void error(Object msg) { Logger.write(Log.ERROR, TAG, msg, null); }
    public static void error(String tag, Object msg) { Logger.write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { Logger.write(Log.ERROR, tag, msg, t); }
}
