package android.log;

import android.util.Log;

/**
 * Tagged static log calls of the call screen, written through Logger.
 */
public class LogUtil {

    public static void info(String tag, Object msg) { Logger.write(Log.INFO, tag, msg, null); }
    public static void warn(String tag, Object msg) { Logger.write(Log.WARN, tag, msg, null); }
    public static void error(String tag, Object msg) { Logger.write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { Logger.write(Log.ERROR, tag, msg, t); }
}
