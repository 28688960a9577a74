/*
 * Callback that receives any number of integer indices in one varargs call.
 */
package lww.wecircle.net;

/**
 * 多个整数索引的回调
 */
public interface IntArrayCallback {
	public void onIndices(int... ints);
}
