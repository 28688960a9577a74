package lww.wecircle.circlechat;

/**
 * One chat expression: the tag written in the text (e.g. "[微笑]") and its picture.
 */
public class ExpressionItem {
    public String key;
    public int resId;

    public ExpressionItem(String key, int resId) {
        this.key = key;
        this.resId = resId;
    }
}
