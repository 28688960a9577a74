package android.log;

/**
 * Where the SDK's logs go: the folder (under external storage) the logcat capture writes into
 * and the log upload reads from, the log file's name and the name of the zip that is uploaded.
 * NemoSDK.init sets them before logging starts.
 */
public class LogConfig {

    private static String directory = ".valvirex.sdk";
    private static String loggerName = "com.valvirex.sdk.log";
    private static String logFileName = "sdk_logcat.log";
    private static String zipFileName = "sdk.zip";

    public static void init(String directory, String loggerName, String logFileName, String zipFileName) {
        LogConfig.directory = directory;
        LogConfig.loggerName = loggerName;
        LogConfig.logFileName = logFileName;
        LogConfig.zipFileName = zipFileName;
    }

    public static String getDirectoryType() {
        return directory;
    }

    public static String getLogDirName() {
        return directory;
    }

    public static String getFileName() {
        return logFileName;
    }

    public static String getLogFileName() {
        return logFileName;
    }

    public static String getZipFileName() {
        return zipFileName;
    }
}
