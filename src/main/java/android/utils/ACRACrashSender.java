/*
 * Handles an ACRA crash report by writing selected report fields as LABEL:value lines to a
 * timestamped file in a public external-storage directory, then restarting the app. send names the
 * file through getStringForNow, writes it with writeCrashFileContent, and calls the restart in a
 * finally block, so the restart runs whether or not the write succeeded.
 */
package android.utils;

import android.content.Context;
import android.log.LogConfig;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

public class ACRACrashSender implements ReportSender {

	private static final Logger LOGGER = Logger.getLogger(ACRACrashSender.class.getName());

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static final String DATE_FORMAT = "yyyyMMdd_HHmmss_SSS";

	/**
	 * SimpleDateFormat is not thread-safe, so its only use is inside the synchronized
	 * getStringForNow.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

	private static String getCrashFileName() {
		final StringBuilder rv = new StringBuilder(23);
		// Names differ by the millisecond, so a second report in the same millisecond reuses the
		// file, which send opens for appending.
		rv.append("crash_").append(getStringForNow()).append(".log");
		return rv.toString();
	}

	public static synchronized String getStringForNow() {
		return dateFormat.format(new Date());
	}

	private static void writeCrashFileContent(Writer writer, CrashReportData acraReport) throws IOException {
		// A missing field appears as the text null, because Writer.append writes "null" for a null
		// sequence. After the stack trace, two extra separators leave two blank lines before
		// LOGCAT, which comes last with no trailing separator.
		writer.append("APP_VERSION_NAME:");
		writer.append(acraReport.getProperty(ReportField.APP_VERSION_NAME));
		writer.append(LINE_SEPARATOR);
		writer.append("APP_VERSION_CODE:");
		writer.append(acraReport.getProperty(ReportField.APP_VERSION_CODE));
		writer.append(LINE_SEPARATOR);
		writer.append("ANDROID_VERSION:");
		writer.append(acraReport.getProperty(ReportField.ANDROID_VERSION));
		writer.append(LINE_SEPARATOR);
		writer.append("PHONE_MODEL:");
		writer.append(acraReport.getProperty(ReportField.PHONE_MODEL));
		writer.append(LINE_SEPARATOR);
		writer.append("PACKAGE_NAME:");
		writer.append(acraReport.getProperty(ReportField.PACKAGE_NAME));
		writer.append(LINE_SEPARATOR);
		writer.append("DEVICE_ID:");
		writer.append(acraReport.getProperty(ReportField.DEVICE_ID));
		writer.append(LINE_SEPARATOR);
		writer.append("BRAND:");
		writer.append(acraReport.getProperty(ReportField.BRAND));
		writer.append(LINE_SEPARATOR);
		writer.append("REPORT_ID:");
		writer.append(acraReport.getProperty(ReportField.REPORT_ID));
		writer.append(LINE_SEPARATOR);
		writer.append("STACK_TRACE:");
		writer.append(acraReport.getProperty(ReportField.STACK_TRACE));
		writer.append(LINE_SEPARATOR);
		writer.append(LINE_SEPARATOR);
		writer.append(LINE_SEPARATOR);
		writer.append("LOGCAT:");
		writer.append(acraReport.getProperty(ReportField.LOGCAT));
	}

	@Override
	public void send(Context context, CrashReportData std) {
		// The target directory type comes from LogConfig.getDirectoryType(). The file is created
		// if absent and opened in append mode.
		File crashFile = new File(Environment.getExternalStoragePublicDirectory(LogConfig.getDirectoryType()), getCrashFileName());
		FileWriter wr = null;
		try {
			if (!crashFile.exists())
				crashFile.createNewFile();
			wr = new FileWriter(crashFile, true);
			writeCrashFileContent(wr, std);
			wr.flush();
		} catch (IOException e) {
			// An IOException is only logged, so the report is lost, but the finally block still
			// closes the writer and restarts.
			LOGGER.log(Level.SEVERE, "Can not write crash file, exception is:", e);
		} finally {
			StreamUtil.closeQuietly(wr);
			// 直接重新启动应用程序
			LOGGER.info("RestartHandler from ACRACrashSender");
			RestartHandler.restart();
		}
	}

}
