/*
 * Builds one animation that scales a view from one rectangle's size to another's and shifts it by
 * the offset between their top-left corners.
 */
package com.valvirex.sdk.activity.call.animation;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 位移和缩放动画
 */
public class MoveScaleAnimation extends AnimationSet {

    public MoveScaleAnimation(Rect from, Rect to) {
        super(true);
        init(from, to);
    }

    public MoveScaleAnimation(View from, View to) {
        // Layout positions are relative to each view's parent, so both views should share one
        // parent's coordinates.
        this(new Rect(from.getLeft(), from.getTop(), from.getRight(), from.getBottom()),
                new Rect(to.getLeft(), to.getTop(), to.getRight(), to.getBottom()));
    }

    protected void init(Rect from, Rect to) {
        // Example: from 100x100 at (0,0) to 200x50 at (300,40) gives ratios 2 and 0.5 and a shift
        // of (300,40); a zero-sized from rectangle yields an infinite or NaN ratio.
        float ratioX = (float) to.width() / from.width();
        float ratioY = (float) to.height() / from.height();
        float translationX = (float) to.left - from.left;
        float translationY = (float) to.top - from.top;

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, ratioX, 1.0f, ratioY);
        TranslateAnimation moveAnim = new TranslateAnimation(0, translationX, 0, translationY);

        addAnimation(scaleAnim);
        addAnimation(moveAnim);
        setInterpolator(new DecelerateInterpolator());
    }
}
