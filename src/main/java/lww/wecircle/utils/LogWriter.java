package lww.wecircle.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lww.wecircle.App.App;

/**
 * The debug file log of AppLog: appends "time level/tag: message" lines to log.txt in the log
 * cache folder (the same folder as MediaHelper.logCacheDir). A failed write is dropped, so logging never breaks the caller.
 */
public class LogWriter {

	private static final String LOG_FILE = "log.txt";
	private static final String LOG_DIR = Environment.getExternalStorageDirectory() + File.separator
			+ App.PACKAGE_NAME + File.separator + "Log" + File.separator + "cache" + File.separator;

	public static synchronized void write(String level, String tag, String msg) {
		File dir = new File(LOG_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, LOG_FILE), true);
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// the file log is best effort
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
