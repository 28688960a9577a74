package android.log;

import android.util.Log;

/**
 * The audio module's logger: a = info, b = warn, c = error, each with or without a tag.
 */
public class b_2 {

    public static void a(Object msg) { Logger.write(Log.INFO, null, msg, null); }
    public static void a(String tag, Object msg) { Logger.write(Log.INFO, tag, msg, null); }
    public static void b(Object msg) { Logger.write(Log.WARN, null, msg, null); }
    public static void b(String tag, Object msg) { Logger.write(Log.WARN, tag, msg, null); }
    public static void c(Object msg) { Logger.write(Log.ERROR, null, msg, null); }
    public static void c(String tag, Object msg) { Logger.write(Log.ERROR, tag, msg, null); }
}
