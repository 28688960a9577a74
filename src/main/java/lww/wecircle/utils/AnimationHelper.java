/*
 * Static helpers that animate views, mostly with nineoldandroids property animators.
 * createRotateAnimator builds an endless spin that the caller starts and later stops through
 * cancelAnimator. rotateView runs a view animation from a resource, which clearViewAnimation
 * removes. The three interpolating helpers share one pattern: an integer ValueAnimator counts from
 * 0 to 1000, and each frame turns that count into a 0–1 ratio that drives X position, alpha and
 * layout width.
 */
package lww.wecircle.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.torvenex.nearby.R;

public class AnimationHelper {
    /**
     * 旋转动画
     */
    public static ObjectAnimator createRotateAnimator(View target) {
        // Builds a full turn from 0 to 360 degrees but does not start it; the caller must call
        // start, for example through cancelObjectAnimator.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
        rotation.setDuration(160);
        // A repeat count of -1 is ValueAnimator.INFINITE, so only cancel or end stops the spin;
        // with the linear interpolator each 160 ms turn runs at constant speed.
        rotation.setRepeatCount(-1);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Keeps the animator on the view under R.id.tag_second, so code that has only the view can
        // fetch it and pass it to cancelAnimator.
        target.setTag(R.id.tag_second, rotation);
        return rotation;
    }

    /**
     * 根据参数取消动画
     */
    public static void cancelAnimator(Animator animator) {
        // Null is ignored. Listeners are removed first, so cancel and end stop the animation
        // without calling any onAnimationCancel or onAnimationEnd callback.
        if (animator!=null) {
            animator.removeAllListeners();
            animator.cancel();
            animator.end();
        }
    }

    /**
     * 启动传入的动画
     */
    public static void cancelObjectAnimator(final ObjectAnimator animator) {
        // Starts the given animator; a null animator is ignored.
        if (animator!=null) {
            animator.start();
        }
    }

    /**
     * Removes a view animation such as the one rotateView starts; property animators are not
     * affected.
     */
    public static void clearViewAnimation(final View view) {
        if (view!=null) {
            view.clearAnimation();
        }
    }
    
    /**
     * 动画(宽度和X)
     */
    public static void animateWidthAndAlpha(final float start, final float end, final int sWidth, final int eWidth, long duration, final boolean flag, Animator.AnimatorListener l, final View... args) {
        // Each frame divides the count by 1000, so a value of 250 gives a ratio of 0.25. args must
        // hold at least one view, and args[0] only moves along X.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(duration);
        animator.addListener(l);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator intEvaluator = new IntEvaluator();
            private FloatEvaluator floatEvaluator = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ratio = (float) (((Integer) animation.getAnimatedValue()).intValue() / 1000.0f);
                args[0].setX(floatEvaluator.evaluate(ratio, start, end));
                if (flag) {
                    // Index 2 fades out and keeps its width, while every other view after args[0]
                    // fades in and resizes. With sWidth 100, eWidth 300 and ratio 0.25,
                    // IntEvaluator gives 100 + 0.25 × 200 = 150. These views need layout params.
                    for (int i = 1; i < args.length; i++) {
                        if (i==2) {
                            args[i].setAlpha(floatEvaluator.evaluate(ratio, 1f, 0f));
                        } else {
                            args[i].setAlpha(floatEvaluator.evaluate(ratio, 0f, 1f));
                            args[i].getLayoutParams().width = intEvaluator.evaluate(ratio, sWidth, eWidth);
                        }
                    }
                } else {
                    // Fades are reversed here, but widths still go from sWidth to eWidth.
                    for (int i = 1; i < args.length; i++) {
                        if (i==2) {
                            args[i].setAlpha(floatEvaluator.evaluate(ratio, 0f, 1f));
                        } else {
                            args[i].setAlpha(floatEvaluator.evaluate(ratio, 1f, 0f));
                            args[i].getLayoutParams().width = intEvaluator.evaluate(ratio, sWidth, eWidth);
                        }
                    }
                }
                // Only args[0] requests layout; the other views get their new widths written
                // straight into their layout params.
                args[0].requestLayout();
            }
        });
        animator.start();
    }
    
    /**
     * 动画(X)
     */
    public static void animateXAndAlpha(final float start, final float end, long duration, final boolean flag, Animator.AnimatorListener l, final View... args) {
        // args must hold at least two views: args[0] moves along X and cross-fades against
        // args[1], fading out when flag is set and fading in otherwise.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(duration);
        animator.addListener(l);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private FloatEvaluator floatEvaluator = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ratio = (float) (((Integer) animation.getAnimatedValue()).intValue() / 1000.0f);
                args[0].setX(floatEvaluator.evaluate(ratio, start, end));
                if (flag) {
                    args[0].setAlpha(floatEvaluator.evaluate(ratio, 1f, 0f));
                    args[1].setAlpha(floatEvaluator.evaluate(ratio, 0f, 1f));
                } else {
                    args[0].setAlpha(floatEvaluator.evaluate(ratio, 0f, 1f));
                    args[1].setAlpha(floatEvaluator.evaluate(ratio, 1f, 0f));
                }
                args[0].requestLayout();
            }
        });
        animator.start();
    }

    /**
     * 旋转动画
     */
    public static void rotateView(Context context, View view) {
        // The loaded interpolator is replaced with a linear one, so the spin keeps a constant
        // speed.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.ani_rotate);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }

    /**
     * 动画(宽度)
     */
    public static void animateWidth(final View view, final int start, final int end, final boolean flag, final long duration, Animator.AnimatorListener listener) {
        // Same 0 to 1000 counter, driving one view's width from start to end while it fades in
        // when flag is set and fades out otherwise.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator intEvaluator = new IntEvaluator();
            private FloatEvaluator floatEvaluator = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ratio = (float) (((Integer) animation.getAnimatedValue()).intValue() / 1000.0f);
                view.getLayoutParams().width = intEvaluator.evaluate(ratio, start, end);
                if (flag) {
                    view.setAlpha(floatEvaluator.evaluate(ratio, 0f, 1f));
                } else {
                    view.setAlpha(floatEvaluator.evaluate(ratio, 1f, 0f));
                }
                // Makes the width written into the layout params take effect on each frame.
                view.requestLayout();
            }
        });
        animator.start();
    }

}
