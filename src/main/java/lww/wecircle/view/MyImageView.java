/*
 * Image view that moves and resizes its own layout frame: one finger drags it, two fingers grow or
 * shrink it in borderRatio steps around their midpoint, a quick double tap toggles a doubled
 * frame, a short tap gives a delayed click and a long press drives TitleToggleListener. After a
 * pinch, the release trims the frame to the bitmap's aspect ratio, pulls its width into
 * minScale..maxScale times baseWidth, and centres or edge-snaps it against the given screen size.
 * Timers run on their own thread and post callbacks to the main looper.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.torvenex.nearby.R;

import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.utils.AppLog;

public class MyImageView extends ImageView {

    /**
     * MODE_ONE is a one-finger drag and MODE_TWO a pinch; MODE_THREE and MODE_FOUR only pick
     * enlarge or shrink in zoomFrame and setFrameByMode.
     */
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    /**
     * Bits of animFlags: FLAG_MOVE makes translate animate, and FLAG_SCALE makes autoScale animate
     * instead of snapping.
     */
    static final int FLAG_SCALE = 1;
    static final int FLAG_MOVE = 2;
    private long pressDuration;
    private TranslateAnimation translateAnimation;

    private int touchMode = MODE_NONE;
    /**
     * Fraction of the current size added or removed by each pinch step and by each autoScale loop
     * pass.
     */
    private float borderRatio = 0.06f;
    private float maxScale = 2;
    private float minScale = 1;
    /**
     * Width taken at the first layout after a bitmap is set; 0 makes the next onLayout record it
     * again and refit.
     */
    private int baseWidth = 0;
    private float startSpacing, currentSpacing;
    /**
     * Pinch midpoint as a fraction of the size, times borderRatio: the share of each step taken by
     * the left and top edges. pivotXRatio and pivotYRatio keep the plain fractions for the
     * animation pivot.
     */
    private float[] pivotRatio;
    private float pivotXRatio = 0.5f, pivotYRatio = 0.5f;
    private int animFlags = FLAG_SCALE | FLAG_MOVE;
    /**
     * Set by an enlarge pinch step and cleared by a shrink step or a zero gap; while it is set,
     * ACTION_UP refits even a one-finger gesture.
     */
    private boolean isBouncing = false;
    private View.OnClickListener clickListener;
    private TitleToggleListener titleToggleListener;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * firstTapTime is the down time of a tap still waiting to become a click, 0 when there is
     * none; doubleTapInterval is the gap between two downs.
     */
    private long firstTapTime = 0, doubleTapInterval = 0;
    /**
     * lastX and offsetY record where the finger went down inside the view, so dragging keeps that
     * point under the finger.
     */
    private int lastX;
    private int offsetY;
	private int rawX;
	private int rawY;
    private int downX;
    private int downY;
    /**
     * Frame recorded on every draw while not double-tap zoomed; double-tap zoom switches between
     * it and twice its size.
     */
    private int origLeft = 0, origTop = 0, origRight = 0, origBottom = 0;//初始时候的坐标

    private int zoomState = 0;//0：初始状态，1：放大状态
    /**
     * Zero unless given to the three-argument constructor or the setters; fixBounds centres and
     * clamps against these values.
     */
    private int screenWidth;
    private int screenHeight;
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;

    public MyImageView(Context context, int screen_w, int screen_h) {
        super(context);
        setPadding(0, 0, 0, 0);
        screenWidth = screen_w;
        screenHeight = screen_h;
    }

    public MyImageView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Distance between the first two pointers; the event must carry at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Grows or shrinks the frame by scale times its size, split between the edges by pivotRatio.
     * With width 1000, scale 0.06 and pivotRatio[0] 0.015, enlarging moves the left edge out 15
     * and the right edge out 45.
     */
    private void zoomFrame(float scale, int mode) {
        int newLeft = 0, newTop = 0, newRight = 0, newBottom = 0;
        if (mode == MODE_THREE) {//放大
            isBouncing = true;
            newLeft = getLeft() - (int)(pivotRatio[0] * getWidth());
            newTop = getTop() - (int)(pivotRatio[1] * getHeight());
            newRight = getRight() + (int)((scale - pivotRatio[0]) * getWidth());
            newBottom = getBottom() + (int)((scale - pivotRatio[1]) * getHeight());
        } else if (mode == MODE_FOUR) {//缩小
            isBouncing = false;
            newLeft = getLeft() + (int)(pivotRatio[0] * getWidth());
            newTop = getTop() + (int)(pivotRatio[1]  * getHeight());
            newRight = getRight() - (int)((scale - pivotRatio[0]) * getWidth());
            newBottom = getBottom() - (int)((scale - pivotRatio[1]) * getHeight());
        }
        setFrame(newLeft, newTop, newRight, newBottom);
    }


    private void setFrameByMode(int mode) {
        // Enlarging moves every edge out by half the original width or height, which doubles
        // the frame around its centre.
        if (mode == MODE_THREE)//放大
            setFrame(origLeft - (origRight - origLeft) / 2, origTop - (origBottom - origTop) / 2,
                    origRight + (origRight - origLeft) / 2, origBottom + (origBottom - origTop) / 2);
        else if (mode == MODE_FOUR)//缩小
            setFrame(origLeft, origTop, origRight, origBottom);
    }

    private void layoutBounds(int newLeft, int newTop, int newRight, int newBottom) {
        int left = newLeft;
        int top = newTop;
        int right = newRight;
        int bottom = newBottom;
        layout(left, top, right, bottom);
    }


    /**
     * The larger coordinate minus half the distance is the mean: for x 100 and 300, 300 minus 100
     * gives 200. Coordinates are relative to the view.
     */
    private float[] midPoint(MotionEvent event)  {
        float[] midPoint =new float[2];
        float xx = event.getX(0);
        float yy = event.getY(0);
        float xx1 = event.getX(1);
        float yy1 = event.getY(1);
        midPoint[0] = Math.abs((xx1 - xx)/2);
        midPoint[1] = Math.abs((yy1 - yy) / 2);
        midPoint[0] = Math.max(xx, xx1) - midPoint[0];
        midPoint[1] = Math.max(yy, yy1) - midPoint[1];
        return midPoint;
    }

    /**
     * On each axis, a frame smaller than the screen is centred; a larger one is shifted so no gap
     * shows. With screenHeight 800, height 600 and top 50, dy is 100 minus 50.
     */
    private void fixBounds() {
        int dx = 0, dy = 0;
        if (getHeight() < screenHeight) {
            dy = ((screenHeight - getHeight()) / 2) - getTop();
        }
        if (getWidth() < screenWidth) {
            dx = ((screenWidth - getWidth()) / 2) - getLeft();
        }
        if (getHeight() >= screenHeight) {
            if (getTop() > 0)
                dy = -getTop();
            if (getBottom() < screenHeight)
                dy = screenHeight - getBottom();
        }
        if (getWidth() >= screenWidth) {
            if (getLeft() > 0)
                dx = -getLeft();
            if (getRight() < screenWidth)
                dx = screenWidth - getRight();
        }
        translate(dx, dy);
    }

    /**
     * Waits 300 ms before clicking; a second down in that time zeroes firstTapTime, so the task
     * then does nothing.
     */
    private void scheduleClick() {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (firstTapTime > 0) {
                    firstTapTime = 0;
                	AppLog.error("MyImageView", "点击事件");
                    // Handed from the Timer thread to the UI thread; a tap with no click listener
                    // set clicks nothing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (clickListener != null)
                                clickListener.onClick(MyImageView.this);
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, 300);
    }

    /**
     * Replaces any pending click timer. Calls titleToggleListener directly, so a listener must be
     * set before a long press.
     */
    private void scheduleLongPress() {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Hides the title 3000 ms after a long press showed it, handed from the Timer
                // thread to the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        titleToggleListener.onStateChanged(MyImageView.this, true);
                    }
                });
            }
        };
        timer.schedule(timerTask, 3000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void clearImage() {
        this.setImageBitmap(null);
    }

    /**
     * Moves the frame at once; with FLAG_MOVE set, a 300 ms animation runs from the old position
     * to the new one, so the move shows as a slide.
     */
    public void translate(int deltaX, int deltaY) {
        this.layout(getLeft() + deltaX, getTop() + deltaY, getLeft() + deltaX + getWidth(), getTop() + deltaY + getHeight());
        if ((animFlags & FLAG_MOVE) != 0) {
            translateAnimation = new TranslateAnimation(-deltaX, 0, -deltaY, 0);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setDuration(300);
            startAnimation(translateAnimation);
        }
    }

    /**
     * Resizes the frame from its top-left corner to the bitmap's aspect ratio. View 500 by 1000
     * with a 1000 by 500 bitmap gives ratios 0.5 and 2; 0.5 wins, so the frame becomes 501 by 251.
     */
    public void fitToView() {
        float ratioX = ((float) getWidth()) / imageWidth;
        float ratioY = ((float) getHeight()) / imageHeight;
        float ratio = Math.min(ratioX, ratioY);
        int postWidth = (int)(imageWidth * ratio) + 1;
        int postHeight = (int)(imageHeight * ratio) + 1;
        int left = getLeft();
        int top = getTop();
        this.layout(left, top, left + postWidth , top + postHeight);
    }

    /**
     * Returns false when no pinch has set pivotRatio or the width is already in range; the caller
     * then runs only fixBounds.
     */
    public boolean autoScale() {
        boolean isAction = true;
        float ratioX = 1, ratioY = 1;
        int preW = getWidth();
        int preH = getHeight();
        if (pivotRatio == null)
            isAction = false;
        else {
            // Each pass shrinks the width by borderRatio of itself: from 2400, with baseWidth
            // 1000, maxScale 2 and a centred pivot, passes give 2256, 2122 and 1996, so ratioX is
            // about 1.20.
            if (getWidth() > baseWidth * maxScale) {
                while (getWidth() > baseWidth * maxScale) {
                    this.setFrame(getLeft() + (int)(pivotRatio[0] * getWidth()), getTop() + (int)(pivotRatio[1] * getHeight()), getRight() - (int)((borderRatio - pivotRatio[0]) * getWidth()), getBottom() - (int)((borderRatio - pivotRatio[1]) * getHeight()));
                }
                ratioX = ((float) preW) / getWidth();
                ratioY = ((float) preH) / getHeight();
            }
            // Mirrors the shrink loop, growing by borderRatio per pass until the width reaches
            // minScale times baseWidth.
            if (getWidth() < baseWidth * minScale) {
                while (getWidth() < baseWidth * minScale) {
                    // The +1 keeps a frame growing when it is too small for its borderRatio steps
                    // to reach a whole pixel.
                    this.setFrame(getLeft() - (int)(pivotRatio[0] * getWidth()), getTop() - (int)(pivotRatio[1] * getHeight()), getRight() + (int)((borderRatio - pivotRatio[0]) * getWidth()) + 1, getBottom() + (int)((borderRatio - pivotRatio[1]) * getHeight()) + 1);
                }
                ratioX = ((float) preW) / getWidth();
                ratioY = ((float) preH) / getHeight();
            }
            if (ratioX==1 && ratioY==1)
                isAction = false;
            else if ((animFlags & FLAG_SCALE) == 0) {
                fitToView();
                fixBounds();
            } else {
                // Starts at the old size relative to the new frame and eases to 1 around the pinch
                // midpoint; trimming and placing wait until the animation ends.
                ScaleAnimation sa = new ScaleAnimation(ratioX, 1, ratioY, 1, ScaleAnimation.RELATIVE_TO_SELF, pivotXRatio, ScaleAnimation.RELATIVE_TO_SELF, pivotYRatio);
                sa.setDuration(300);
                sa.setInterpolator(new AccelerateInterpolator());
                sa.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fitToView();
                        fixBounds();
                    }
                });
                startAnimation(sa);
            }
        }
        return isAction;
    }

    /**
     * Saves the laid-out frame as the original frame for double-tap zoom, unless the view is
     * double-tap zoomed. A drawing error clears the bitmap instead of crashing.
     */
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (zoomState == 0) {
                origLeft = getLeft();
                origTop = getTop();
                origRight = getRight();
                origBottom = getBottom();
                AppLog.info("MyImageView", "l0=" + origLeft + " t0=" + origTop + " r0=" + origRight + " b0=" + origBottom);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            this.setImageBitmap(null);
        }
    }

    /**
     * Runs only while baseWidth is 0, which is on the first layout and after each setImageBitmap.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (baseWidth==0) {
        	baseWidth = right-left;
            fitToView();
            // animFlags is cleared around fixBounds so this first placement is not animated, then
            // restored.
            animFlags = 0;
            fixBounds();
            animFlags = FLAG_SCALE | FLAG_MOVE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressDuration = System.currentTimeMillis();
                // A down with no pending tap starts one; a down during a pending tap ends it and
                // records the gap for the double-tap test.
                if (firstTapTime == 0)
                    firstTapTime = System.currentTimeMillis();
                else {
                    doubleTapInterval = System.currentTimeMillis() - firstTapTime;
                    firstTapTime = 0;
                }
                touchMode = MODE_ONE;
                downX = (int)event.getX();
                downY = (int)event.getY();
				rawX = (int)event.getRawX();
				rawY = (int)event.getRawY();
				lastX = (int) event.getX();
				offsetY = rawY - getTop();
                if (event.getPointerCount() == 2)
                    startSpacing = spacing(event);
                break;

            case MotionEvent.ACTION_UP:
                pressDuration = System.currentTimeMillis() - pressDuration;
                // Two downs less than 100 ms apart toggle between the recorded frame and the
                // doubled one.
                if (doubleTapInterval > 0 && doubleTapInterval < 100) {
                    doubleTapInterval = 0;
                	AppLog.error("MyImageView", "双击事件");
                    if (zoomState == 0) {
                        zoomState = 1;
                        setFrameByMode(MODE_THREE);
                    }
                    else {
                        zoomState = 0;
                        setFrameByMode(MODE_FOUR);
                    }
                } else if (pressDuration < 100) {
                    // A press shorter than 100 ms counts as a tap; the click comes later from the
                    // timer.
                    scheduleClick();
                } else if (pressDuration > 1500) {
                    // A press longer than 1500 ms drops the pending tap, calls the listener with
                    // false, and then with true 3000 ms later.
                    firstTapTime = 0;
                    titleToggleListener.onStateChanged(MyImageView.this, false);
                    scheduleLongPress();
                }
                // After a pinch, touchMode is no longer MODE_ONE, so the frame is refit and
                // placed; a plain drag stays where it was dropped unless isBouncing is set.
                if (touchMode != MODE_ONE || isBouncing) {
                    touchMode = MODE_NONE;
                    fitToView();
                    if (!autoScale())
                        fixBounds();
                }
                break;
            // Lifting a second finger ends the pinch, and MODE_NONE makes the final ACTION_UP
            // refit the frame.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pivotRatio = midPoint(event);
                pivotXRatio = pivotRatio[0] / getWidth();
                pivotYRatio = pivotRatio[1] /getHeight();
                pivotRatio[0] = pivotRatio[0] / getWidth() * borderRatio;
                pivotRatio[1] = pivotRatio[1] / getHeight() * borderRatio;
                // Pinching starts only when the fingers are more than 10 pixels apart.
                if (spacing(event) > 10f) {
                    touchMode = MODE_TWO;
                    startSpacing = spacing(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                downX = Math.abs(downX - (int) event.getX());
                downY = Math.abs(downY - (int) event.getY());
                if (downX <= this.getResources().getDimensionPixelSize(R.dimen.can_move_margin) && downY > this.getResources().getDimensionPixelSize(R.dimen.can_move_margin)) {
                }
            	// Places the left edge at the last raw x minus the down x inside the view, then
            	// records the current raw point for the next move.
            	if (touchMode == MODE_ONE) {
            	
            	int left = rawX - lastX;
				int top = rawY - offsetY;
				int right = left + getWidth();
				int bottom = top + getHeight();
				this.layoutBounds(left, top, right, bottom);
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
            	 }
            	else  {
                    if (touchMode != MODE_TWO)
                        break;
	                    if (spacing(event) > 10f) {
	                    currentSpacing = spacing(event);
	                    	 // A change in finger spacing of more than 5 pixels triggers one
	                    	 // borderRatio step: growing when the fingers part, shrinking when
	                    	 // they close.
	                    	 float gap = currentSpacing - startSpacing;
	                    	if (gap == 0) 
	                        	isBouncing = false;
	                   else if (Math.abs(gap) > 5f) {
	                         if (gap > 0)
	                        	 zoomFrame(borderRatio, MODE_THREE);
	                         else
	                        	 zoomFrame(borderRatio, MODE_FOUR);
	
	                         // Resetting the start spacing makes each further 5 pixels of change
	                         // one more step.
	                         startSpacing = currentSpacing;
	                     }
                    }
                }
        }
        // Every event is consumed, and the superclass never sees it, so platform click handling
        // does not run.
        return true;
    }

    /**
     * Resetting baseWidth makes the next layout refit the frame; a null bitmap keeps the previous
     * image size.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        baseWidth = 0;
        if (bm != null) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
            this.bitmap = bm;
        }
    }

    /**
     * The listener is kept only for the timer-driven click and is not passed to the superclass.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnShowOrHideTitleListener(TitleToggleListener listener) {
        this.titleToggleListener = listener;
    }

    public void setScreen_H(int screen_h) {
        this.screenHeight = screen_h;
    }

    public void setScreen_W(int screen_w) {
        this.screenWidth = screen_w;
    }

}
