/*
 * Each method sends the message to the Android log at its own priority and then to LogWriter. It
 * does both only while App.DEBUG_ENABLE is true; otherwise it returns before doing any work.
 */
package lww.wecircle.utils;

import android.util.Log;

import lww.wecircle.App.App;

/**
 * 控制台日志输出辅助类
 */
public class AppLog {

	public static void debug(String tag, Object msg) {
		if (!App.DEBUG_ENABLE) {
			return;
		}
		// Appending an empty string turns a null msg into the text "null" instead of failing, and
		// calls toString on any other object.
		String msgStr = msg + "";

		Log.d(tag, msgStr);

		LogWriter.write("INFO", tag, msgStr);
	}

	public static void info(String tag, Object msg) {
		if (!App.DEBUG_ENABLE) {
			return;
		}
		String msgStr = msg + "";

		Log.i(tag, msgStr);

		LogWriter.write("INFO", tag, msgStr);
	}

	public static void error(String tag, Object msg) {
		if (!App.DEBUG_ENABLE) {
			return;
		}
		String msgStr = msg + "";

		Log.e(tag, msgStr);
		LogWriter.write("INFO", tag, msgStr);
	}

	public static void verbose(String tag, Object msg) {
		if (!App.DEBUG_ENABLE) {
			return;
		}
		String msgStr = msg + "";

		Log.v(tag, msgStr);
		LogWriter.write("INFO", tag, msgStr);
	}

	public static void warn(String tag, Object msg) {
		if (!App.DEBUG_ENABLE) {
			return;
		}
		String msgStr = msg + "";

		Log.w(tag, msgStr);
		LogWriter.write("INFO", tag, msgStr);
	}
}
