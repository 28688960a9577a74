package android.log;

import android.util.Log;

/**
 * Prints what goes in and out of the native call engine, under the "SdkLogger" tag.
 */
public class SdkLogger {

    public static void print(Object msg) { Logger.write(Log.INFO, "SdkLogger", msg, null); }
    public static void print(String name, Object msg) { Logger.write(Log.INFO, "SdkLogger", name + ": " + msg, null); }
}
