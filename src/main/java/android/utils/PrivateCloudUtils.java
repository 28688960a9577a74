package android.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the private-cloud server address; the SDK is in private-cloud mode while one is set.
 */
public class PrivateCloudUtils {

    private static Context context;
    private static String privateCloudAddress = "";

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setPrivateCloudAddress(String address) {
        privateCloudAddress = address == null ? "" : address;
    }

    public static String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public static boolean isPrivateCloudMode() {
        return !TextUtils.isEmpty(privateCloudAddress);
    }
}
