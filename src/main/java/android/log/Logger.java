package android.log;

import android.content.Context;
import android.util.Log;

import com.valvirex.sdk.utils.SdkLogImpl;

/**
 * The SDK's logging facade: static calls with an optional tag, written to logcat and, once
 * init has run, also handed to the SDK's log sink.
 */
public class Logger {

    private static final String DEFAULT_TAG = "NemoSDK";

    private static SdkLogImpl sink;

    public static void init(Context context, SdkLogImpl impl) {
        sink = impl;
    }

    static void write(int priority, String tag, Object msg, Throwable t) {
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        if (sink != null) {
            sink.write(tag == null ? DEFAULT_TAG : tag, text);
        }
    }

    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void d(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }
    public static void debug(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void info(Object msg) { write(Log.INFO, null, msg, null); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void warn(Object msg) { write(Log.WARN, null, msg, null); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg, null); }
    public static void error(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void log(Object msg) { write(Log.INFO, null, msg, null); }
    public static void logWithTag(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
}
