package android.utils;

import android.content.Context;

/**
 * Finds the app's resources by name, so the SDK's screens and services need no compiled R of their
 * own. init must run first (NemoSDK.init); a name that is not there gives 0.
 */
public class ResourceUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResIdID(String name) {
        return getId(name, "id");
    }

    public static int getResStringID(String name) {
        return getId(name, "string");
    }

    public static int getResDrawableID(String name) {
        return getId(name, "drawable");
    }

    public static int getResLayoutID(String name) {
        return getId(name, "layout");
    }

    public static int getResAnimID(String name) {
        return getId(name, "anim");
    }

    public static int getResRawID(String name) {
        return getId(name, "raw");
    }

    public static int getResColorID(String name) {
        return getId(name, "color");
    }
}
