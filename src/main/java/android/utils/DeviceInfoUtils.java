package android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * This device's details for the SDK's event reports, read once at init.
 */
public class DeviceInfoUtils {

    private static DeviceInfo deviceInfo;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // no permission to read the device id
        }
        deviceInfo = new DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                imei, metrics.widthPixels, metrics.heightPixels, Build.SERIAL);
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static class DeviceInfo {
        private final String manufacturer;
        private final String model;
        private final String os;
        private final int api;
        private final String imei;
        private final int screenWidth;
        private final int screenHeight;
        private final String sn;

        DeviceInfo(String manufacturer, String model, String os, int api, String imei, int screenWidth,
                   int screenHeight, String sn) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.os = os;
            this.api = api;
            this.imei = imei;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.sn = sn;
        }

        public String getManufacturer() { return manufacturer; }
        public String getModel() { return model; }
        public String getOs() { return os; }
        public int getApi() { return api; }
        public String getImei() { return imei; }
        public int getScreenWidth() { return screenWidth; }
        public int getScreenHeight() { return screenHeight; }
        public String getSn() { return sn; }
    }
}
