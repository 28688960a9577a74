/*
 * Names three kinds of code: NUMBER, CHAR and NUMBER_CHAR.
 */
package lww.wecircle.net.data;

public enum CodeType {
    /**
     * Ordinals follow declaration order, 0 to 2, so reordering changes ordinal() and compareTo
     * results.
     */
    NUMBER, CHAR, NUMBER_CHAR
}
