package lww.wecircle.circlechat.imageloader;

import android.os.Build;

/**
 * Platform version checks of the video picker.
 */
public class VersionUtil {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
