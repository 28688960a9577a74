package lww.wecircle.activity.swipebacklib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity whose screen can be swiped away from the left edge: its window content is placed in a
 * {@link SwipeBackLayout}.
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is transparent so the screen below shows while this one is dragged away.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Whether the screen can be swiped away; then the window is transparent and the content
     * must set an opaque background of its own.
     */
    public boolean isSwipeBackEnabled() {
        return swipeBackLayout.isEnableGesture();
    }
}
