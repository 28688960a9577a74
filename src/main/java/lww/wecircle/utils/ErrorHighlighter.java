package lww.wecircle.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Draws the eye to invalid or selected fields by shaking them sideways.
 */
public class ErrorHighlighter {

    private final Context context;
    private View[] shaking;

    public ErrorHighlighter(Context context) {
        this.context = context;
    }

    /**
     * Shakes the given fields once.
     */
    public void highlight(View[] views) {
        shake(true, views);
    }

    /**
     * Shakes the given fields, once or until stopShake is called.
     */
    public void shake(boolean once, View[] views) {
        if (views == null) return;
        shaking = views;
        int dx = Math.round(4 * context.getResources().getDisplayMetrics().density);
        for (View view : views) {
            if (view == null) continue;
            TranslateAnimation animation = new TranslateAnimation(0, dx, 0, 0);
            animation.setInterpolator(new CycleInterpolator(once ? 3 : 1));
            animation.setDuration(once ? 500 : 250);
            if (!once) animation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(animation);
        }
    }

    public void stopShake() {
        if (shaking == null) return;
        for (View view : shaking) {
            if (view != null) view.clearAnimation();
        }
        shaking = null;
    }
}
