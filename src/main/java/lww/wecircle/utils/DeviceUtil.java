package lww.wecircle.utils;

import android.os.Build;

/**
 * 设备信息。
 */
public class DeviceUtil {

	/** App.pushSystemCode的值：使用小米推送（MIUI系统）。 */
	public static final int PUSH_SYSTEM_XIAOMI = 1;

	/** 设备品牌，例如"Xiaomi"。 */
	public static String getBrand() {
		return Build.BRAND;
	}

	public static boolean isXiaomiPush(int pushSystemCode) {
		return pushSystemCode == PUSH_SYSTEM_XIAOMI;
	}
}
