package android.log;

import android.util.Log;

/**
 * The audio module's logger: info, warn and error, each with or without a tag.
 */
public class AudioLog {

    public static void info(Object msg) { Logger.write(Log.INFO, null, msg, null); }
    public static void info(String tag, Object msg) { Logger.write(Log.INFO, tag, msg, null); }
    public static void warn(Object msg) { Logger.write(Log.WARN, null, msg, null); }
    public static void warn(String tag, Object msg) { Logger.write(Log.WARN, tag, msg, null); }
    public static void error(Object msg) { Logger.write(Log.ERROR, null, msg, null); }
    public static void error(String tag, Object msg) { Logger.write(Log.ERROR, tag, msg, null); }
}
