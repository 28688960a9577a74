/*
 * Callback interface that passes a new boolean state to its listener.
 */
package lww.wecircle.view;

public interface StateChangeListener{
    public void onStateChanged(boolean newState);
}
