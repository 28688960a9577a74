/*
 * Configures java.util.logging from a raw resource and drives the logcat command-line tool.
 * startWriteLog builds a logcat command that writes filtered, threadtime-formatted output to
 * rotating files under a public external directory named by LogConfig. queryLogcat runs ps for
 * logcat processes, parseLogCatIds reduces each output row to its first column, and hasMyLogcat
 * searches those values.
 */
package android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.log.LogConfig;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class LogUtils {
	private static final Logger LOGGER = Logger
			.getLogger(LogUtils.class.getName());

	public static final String FORMAT = "threadtime";
	public static final String LOG_LEVEL = "E";
	// level describe as follow:
	// V Verbose (lowest priority)
	// D Debug
	// I Info
	// W Warn
	// E Error
	// F Fatal
	// S Silent (suppress all output)
	public static final String FLITER = "NEMO_UI:EWebSocketParser:E DEBUG:I AndroidRuntime:E *:S";
	/**
	 * Passed to logcat as -n and -r: keep 8 rotated files of 10240 kilobytes each.
	 */
	private static final String FILE_COUNT = "8";
	private static final String FILE_SIZE = "10240";
	private static final String LOGCAT_CMD = "logcat";
	private static final String PS_CMD = "ps logcat";
	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	private LogUtils() {

	}

	/**
	 * Joins the command and parameters with single spaces; Runtime.exec splits that string on
	 * whitespace, so the multi-part filter becomes one argument per tag spec.
	 */
	private static String buildCmd(String cmd, String... p) {
		StringBuilder sb = new StringBuilder();
		sb.append(cmd);
		for (String param : p) {
			sb.append(' ').append(param);
		}
		return sb.toString();
	}

	public static void clearAllLogs() {
	}

	/**
	 * Returns the app's versionName, or an empty string when the context is null or the package is
	 * not found.
	 */
	private static String getVersion(Context context) {
		String pkName = "";
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				pkName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return pkName;
	}

	private static boolean hasMyLogcat(String[] pids) {
		boolean contains = false;
		// True once any entry contains, as a substring, the decimal text of the absolute value of
		// myUid() minus 10000; an empty array gives false.
		int pid = Math.abs(android.os.Process.myUid() + -10000);

		for (String process : pids) {
			if (process.contains(String.valueOf(pid))) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public static void initializeLogging(Context context) {
		// The context class loader is set to this class's loader before readConfiguration, so
		// LogManager can resolve classes named in the configuration through the app's loader.
		Thread.currentThread().setContextClassLoader(
				LogUtils.class.getClassLoader());
		// The configuration resource is found by the name logging; the stream is closed in finally
		// whether or not loading succeeds.
		InputStream inputStream = context.getResources()
				.openRawResource(
						ResourceUtils
								.getResRawID("logging"));

		try {
			LogManager.getLogManager().readConfiguration(
					inputStream);
			LOGGER.info("Main service configure logging succcessfully!");
			String version = getVersion(context);
			LOGGER.info("My version is " + version);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Can't initalize java.util.logging", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE,
							"Can't close inputstream used to read logging configuration");
				}
			}
		}
	}

	private static String[] parseLogCatIds(List<String> tokens) {
		String[] pids;
		if (tokens.size() == 0) {
			pids = EMPTY_STRING_ARRAY;
		} else {
			Pattern pattern = Pattern.compile("\\s+");
			List<String> pidlist = new ArrayList<String>(tokens.size());
			for (String token : tokens) {
				// Splitting on runs of whitespace and taking index 0 keeps each row's first
				// column, so "a 12 b" yields "a"; a row starting with whitespace yields an empty
				// string.
				String pid = pattern.split(token)[0];
				pidlist.add(pid);
			}
			pids = pidlist.toArray(new String[0]);
		}
		return pids;
	}

	private static String[] queryLogcat() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(PS_CMD);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Query logcat error: ", e);
		}
		String[] pids;
		if (process == null) {
			pids = EMPTY_STRING_ARRAY;
		} else {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			List<String> lines = new ArrayList<String>();

			try {
				// filter head
				line = in.readLine();
				while ((line = in.readLine()) != null) {
					lines.add(line);
				}
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "parse command line error: ", e);
			} finally {
				process.destroy();
				try {
					in.close();
				} catch (IOException e) {

				}
			}

			if (lines.size() == 0) {
				pids = EMPTY_STRING_ARRAY;
			} else {
				pids = parseLogCatIds(lines);
			}
		}
		return pids;
	}

	public static void startLogging() {
	}

	private static void startWriteLog() {
		File destinationDirectory = Environment
				.getExternalStoragePublicDirectory(LogConfig
						.getDirectoryType());
		if (!destinationDirectory.exists()) {
			// A failed mkdirs is only logged; logcat is still started with a path inside that
			// directory.
			if (!destinationDirectory.mkdirs()) {
				LOGGER.severe("cannot create log folder.");
			}
		}

		String logPath = new File(destinationDirectory,
				LogConfig.getFileName()).getAbsolutePath();
		String cmd;
		try {
			cmd = buildCmd(LOGCAT_CMD, "-v", FORMAT, "-f", logPath, "-r",
					FILE_SIZE, "-n", FILE_COUNT, "-s", FLITER);
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "start logcat error: ", e);
		}
	}

}
