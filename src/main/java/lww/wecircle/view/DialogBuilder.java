/*
 * Counts ACTION_DOWN events and calls DialogCallback.onDoubleTap when a second press follows the
 * first within 500 ms; onTouch returns false, so the view still gets every touch.
 */
package lww.wecircle.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a double tap (two presses within 500 ms).
 */
public class DialogBuilder implements View.OnTouchListener {

    private int tapCount = 0;

    private long firstTapTime = 0;

    private long secondTapTime = 0;

    private DialogCallback callback;

    public interface DialogCallback {
        public void onDoubleTap();
    }

    public DialogBuilder(DialogCallback cb) {
        callback = cb;
    }

    private void reset() {
        tapCount = 0;
        firstTapTime = 0;
        secondTapTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
            // A press more than 500 ms after the first one starts a new count: presses at 0 and
            // 700 ms make 700 the new first press, with no callback.
            if (firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > 500) {
                tapCount = 0;
            }
            tapCount++;
            if (tapCount == 1) {
                firstTapTime = System.currentTimeMillis();
            } else if (tapCount == 2) {
                secondTapTime = System.currentTimeMillis();
                if (secondTapTime - firstTapTime < 500) {
                    if (callback != null) {
                        callback.onDoubleTap();
                    }
                }
                // Cleared after every second press, matched or not, so a third quick press begins
                // a new pair.
                reset();
            }
        }
        return false;
    }

}
