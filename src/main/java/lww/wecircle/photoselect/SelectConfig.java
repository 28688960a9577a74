/*
 * Holds a mutable static count of 12, shared across the whole process.
 */
package lww.wecircle.photoselect;

public class SelectConfig {
    public static int maxCount = 12;
}
