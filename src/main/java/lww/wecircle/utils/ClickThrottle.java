/*
 * Rejects repeated clicks against one static timestamp shared by both checks, so a click allowed
 * by either method restarts the window for the other.
 */
package lww.wecircle.utils;

/**
 * 按钮防连点工具
 */
public class ClickThrottle {

    // 默认间隔（毫秒）
    public static final long SHORT_INTERVAL_MS = 500;
    // 关键操作间隔（毫秒）
    public static final long LONG_INTERVAL_MS = 1500;

    // 上次点击时间
    private static long lastClickTime = 0;

    /**
     * 检查是否频繁点击
     * 
     * @return true=频繁点击（需要拦截），false=可以执行
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Only an allowed click updates lastClickTime, and the gap must exceed the interval. After
        // an allowed click at 0 ms, calls at 300 and 500 ms are blocked and one at 501 ms passes.
        if (currentTime - lastClickTime > SHORT_INTERVAL_MS) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * 检查是否频繁点击（长时间间隔，用于关键操作）
     * 
     * @return true=频繁点击（需要拦截），false=可以执行
     */
    public static boolean isVeryRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > LONG_INTERVAL_MS) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }
}
