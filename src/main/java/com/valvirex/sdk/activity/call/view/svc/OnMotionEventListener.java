/*
 * Declares callbacks for double taps, scrolls with their distances, and confirmed single taps,
 * each returning a boolean.
 */
package com.valvirex.sdk.activity.call.view.svc;

import android.view.MotionEvent;

public interface OnMotionEventListener {
    boolean onDoubleTap(MotionEvent e);

    boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY);

    boolean onSingleTapConfirmed(MotionEvent event);
}
