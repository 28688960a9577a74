/*
 * Callback interface that reports a selected integer index to its listener.
 */
package lww.wecircle.view;

public interface IndexSelectListener{
    public void onIndexSelected(int index);
}
