/*
 * Callback that passes an object together with an integer number.
 */
package lww.wecircle.net;

/**
 * 对象与序号的回调
 */
public interface ObjectIntCallback {
	public void onItemEvent(Object obj, int num);

}
