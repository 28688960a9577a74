package lww.wecircle.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import lww.wecircle.activity.swipebacklib.SwipeBackActivity;
import lww.wecircle.activity.swipebacklib.SwipeBackLayout;

/** A screen is closed by dragging it from the left edge to the right; a short drag keeps it. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    public static class Screen extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            t += 50;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        for (int i = 0; i < 100; i++) {
            v.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    @Test
    public void dragFromLeftEdgeClosesScreen() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = c.get();
        SwipeBackLayout layout = screen.getSwipeBackLayout();
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        drag(layout, 2, 60);
        assertFalse(screen.isFinishing());
        drag(layout, 2, 470);
        assertTrue(screen.isFinishing());
    }
}
