package lww.wecircle.App;

/** App-wide switches that the settings screens and the chat read and write. */
public class AppConfig {
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean showGroupChatFront = true;
    public static boolean showFrontMsg = true;
    public static boolean guideRead;
    public static boolean guideShown;
    public static boolean floatWindowEnabled;
    public static boolean contactsEnabled;
    public static boolean contactEnabled;
    public static boolean contactOpened;
    public static boolean canUseContact;
    public static boolean versionDescRead;
    public static boolean soundTurn = true;
    public static boolean newMsgTurn = true;
    public static boolean msgVibrateTurn = true;
    public static int schoolsVersion;
}
