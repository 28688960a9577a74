/*
 * Shows a circular "+score" badge that flies from a start point to an end point while fading in,
 * then, after a short pause, shrinks, fades out and spins on both axes. Callers set the score and
 * the bounds, then call playAnimation. The end of the entry animation triggers fadeOutLater, so
 * the two phases run in that order. Afterwards the view stays visible at zero alpha and scale
 * rather than being removed.
 */
package lww.wecircle.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;

/**
 * 贡献度动画
 */
public class AddScoreView extends TextView {

	/**
	 * Shown with a leading plus. Zero means there is nothing to animate, so playAnimation does
	 * nothing.
	 */
	private int score;

	/**
	 * Pixel coordinates set by setAnimationBounds. The entry animation interpolates X from startX
	 * to endX and Y from startY to endY.
	 */
	private int startX, endX, startY, endY;

	public AddScoreView(Context context) {
        super(context);
        initView();
    }

	public AddScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	public AddScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Only the Context-only constructor runs this, so views built with attributes keep their
     * default look and size. The badge is a square three times 10 dp on each side (e.g. 90 px when
     * dpToPx gives 30), with 10 sp text centred on the oval background.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        // 设置圆形背景
        setTextColor(Color.parseColor("#3b5899"));
        setBackgroundResource(R.drawable.white_oval);
        int textSize= CommonUtils2.dpToPx(getContext(),10);
        setWidth(textSize*3);
        setHeight(textSize*3);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    private void spin(){
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "rotation",0, 360);
        oa.setDuration(800);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AppLog.info("旋转参数变化value=",""+(float)animation.getAnimatedValue());
            }
        });
        oa.start();
    }
    /**
     * Returns this so the call can be chained with setAnimationBounds before playAnimation. The
     * text is built without a sign check, so a score of 5 shows "+5" and -3 shows "+-3".
     */
    public AddScoreView setScore(int score) {
        this.score = score;
        setText("+"+String.valueOf(score));
        return this;
    }

    /**
     * The arguments come as both X values, then both Y values, not as a start point followed by an
     * end point.
     */
    public AddScoreView setAnimationBounds(int x1,int x2,int y1,int y2) {
        startX=x1;
        endX=x2;
        startY=y1;
        endY=y2;
        return this;
    }

    public void playAnimation(){
        if (score==0){
            return;
        }
        // Counts from 0 to 1000 over 1.5 seconds and turns each value into a fraction. For
        // example, value 250 gives 0.25, so with startY 800 and endY 400 the Y becomes 700 while
        // alpha is 0.25.
        ValueAnimator xva = ValueAnimator.ofInt(0, 1000);
        xva.setDuration(1500);
        xva.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets scale to full because a previous fade-out leaves the badge shrunk to
                // zero. It also raises the view above its siblings.
                setVisibility(VISIBLE);
                setScaleX(1.0f);
                setScaleY(1.0f);
                bringToFront();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
                // Starts the exit phase only once the badge has reached its end point.
                fadeOutLater();
            }


            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        xva.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            private com.nineoldandroids.animation.FloatEvaluator evaluator = new com.nineoldandroids.animation.FloatEvaluator();
            public void onAnimationUpdate(ValueAnimator animation) {
                int value= (int) animation.getAnimatedValue();
                float fraction=value/1000.0f;
                int y= evaluator.evaluate(fraction, startY,endY).intValue();
                setY(y);
                int x= evaluator.evaluate(fraction, startX,endX).intValue();
                setX(x);
                float alpha=evaluator.evaluate(fraction, 0.0f, 1.0f);
                setAlpha(alpha);
                requestLayout();
            }
        });
        xva.start();
    }

    public void fadeOutLater() {
        // Waits 600 ms, then runs an 800 ms animation whose value falls from 1 to 0 and drives
        // alpha, scale and rotation together.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator oa = ObjectAnimator.ofFloat(this, "zhy", 1,0).setDuration(800);
                oa.start();
                oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private com.nineoldandroids.animation.FloatEvaluator evaluator = new com.nineoldandroids.animation.FloatEvaluator();
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float fraction = (float) animation.getAnimatedValue();
                        // 淡出
                        setAlpha(fraction);
                        setScaleX(fraction);
                        setScaleY(fraction);
                        // 旋转
                        setRotationX(evaluator.evaluate(fraction, 0.0f, 360.0f));
                        setRotationY(evaluator.evaluate(fraction, 0.0f, 360.0f));
                        requestLayout();
                    }
                });
            }
        },600);
    }

    public int getScore() {
        return score;
    }
}
