/*
 * Draws an on/off switch from three bitmaps: a closed or open background, and a thumb that follows
 * the finger while dragging and rests near one edge otherwise. onTouchEvent records the touch x.
 * On release, commitToggle picks the new state from the half of the view where the touch ended,
 * and setToggleState swaps the background and redraws. The dragging and settled flags carry the
 * gesture between the touch events, finishToggle and onDraw. The listener hears about a state only
 * when it differs from the stored one.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;

public class SlideButton extends View {
    /**
     * Current on/off state. It starts false, which matches the closed background chosen in the
     * constructor.
     */
    private boolean toggleState = false;
    /**
     * True from ACTION_DOWN until the commit or cancel. While it is set, onDraw places the thumb
     * at touchX instead of at an edge.
     */
    private boolean dragging = false;
    /**
     * False while a gesture waits for its commit. commitToggle does nothing when this is true, so
     * a second commit for the same touch is ignored.
     */
    private boolean settled = true;
    /**
     * View width in pixels, set in onSizeChanged; it clamps the thumb and gives halfWidth.
     */
    private float width;
    private float height;
    private float halfWidth;
    /**
     * Latest touch x in view coordinates, written on down and move and read by onDraw and
     * commitToggle.
     */
    private float touchX;
    private float unusedOffset;
    private float slideOffset;

    private StateChangeListener toggleListener;

    private RectF bounds;
    /**
     * Parent set through setTview. It is asked not to intercept touches while a gesture runs.
     */
    private ViewGroup parentView;
    private Bitmap closedBitmap;
    private Bitmap openBitmap;
    private Bitmap thumbBitmap;
    private Bitmap currentBitmap;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The array is recycled only after all three resource ids have been read from it.
        TypedArray a = context.obtainStyledAttributes(attrs, ChatStyleable.slidebutton);

        // Each image falls back to a bundled drawable.
        int closedImageId = a.getResourceId(R.styleable.slidebutton_sb_closedImage, R.drawable.toggle_down_close);
        int openImageId = a.getResourceId(R.styleable.slidebutton_sb_openImage, R.drawable.toggle_down_open);
        int thumbImageId = a.getResourceId(R.styleable.slidebutton_sb_thumbImage, R.drawable.toggle_up);

        openBitmap = BitmapFactory.decodeResource(this.getResources(), openImageId);
        closedBitmap = BitmapFactory.decodeResource(this.getResources(), closedImageId);
        thumbBitmap = BitmapFactory.decodeResource(this.getResources(), thumbImageId);
        currentBitmap = closedBitmap;
        a.recycle();
    }

    /**
     * Turns a pending gesture into a state. With a width of 100, halfWidth is 50, so a touch
     * ending at x 70 gives true and one at x 30 gives false. toggleState is set before
     * setToggleState is called, so setToggleState sees no change and only swaps the background;
     * the listener fires at most once, here.
     */
    private void commitToggle() {

        if (!settled) {
            dragging = false;
            settled = true;
            boolean newState = touchX > halfWidth;
            if (newState != toggleState && toggleListener != null) {
                toggleListener.onStateChanged(newState);
            }
            toggleState = newState;
            setToggleState(toggleState);
        }
    }

    /**
     * Commits a gesture that went down but has not been released, then redraws. After a release or
     * cancel, settled is true and only the redraw happens.
     */
    public void finishToggle() {
        commitToggle();
        this.invalidate();
    }

    public boolean getToggleState() {
        return this.toggleState;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(currentBitmap, 0, 0, null);

        if (dragging) {
            // Centers the thumb on the finger and clamps it inside the view: with a width of 100
            // and a 40-pixel thumb, touchX 90 gives 70, which is cut back to 60.
            int thumbLeft = (int) touchX - thumbBitmap.getWidth() / 2;
            if (thumbLeft < 0) {
                thumbLeft = 0;
            } else if (thumbLeft > width - thumbBitmap.getWidth()) {
                thumbLeft = (int) width - thumbBitmap.getWidth();
            }
            canvas.drawBitmap(thumbBitmap, thumbLeft
                    , (currentBitmap.getHeight() - thumbBitmap.getHeight()) / 2, null);
        } else {
            // At rest the thumb sits 2 pixels from the right edge when on and 2 pixels from the
            // left edge when off.
            if (toggleState) {
                canvas.drawBitmap(thumbBitmap
                        , width - thumbBitmap.getWidth() - 2
                        , (currentBitmap.getHeight() - thumbBitmap.getHeight()) / 2, null);
            } else {
                canvas.drawBitmap(thumbBitmap, 2
                        , (currentBitmap.getHeight() - thumbBitmap.getHeight()) / 2, null);
            }

        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(
            int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the exact size of the current background bitmap, whatever the parent's
        // specs allow.
        setMeasuredDimension(currentBitmap.getWidth(), currentBitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        width = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;

        // the toggle switches state when the touch ends past the middle
        halfWidth = width / 2.0f;
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The parent is kept from intercepting every event except the release, so a drag inside a
        // scrolling parent stays with this view until the finger lifts.
        if (parentView != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                parentView.requestDisallowInterceptTouchEvent(false);
            } else {

                parentView.requestDisallowInterceptTouchEvent(true);
            }
        }
        switch (motionEvent.getAction()) {

            // the user starts to touch
            case MotionEvent.ACTION_DOWN: {

                settled = false;
                touchX = motionEvent.getX();
                dragging = true;
                break;

            }
            // the user finished the touch
            case MotionEvent.ACTION_UP: {
                // settled is forced false so the release always commits, even when finishToggle
                // already committed this touch; in that case the new state equals the stored one
                // and the listener is not called again.
                settled = false;
                commitToggle();
                settled = true;
                break;

            }
            // the thumb follows the finger
            case MotionEvent.ACTION_MOVE: {
                touchX = motionEvent.getX();
                break;
            }
            // the gesture was taken away; drop it without changing state
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                settled = true;
                break;
            }
        }

        // Every event redraws. Returning true keeps the rest of the gesture coming to this view.
        this.invalidate();
        return true;
    }


    public void setOnToggleStateChangedListener(
            StateChangeListener stateChangeListener) {
        this.toggleListener = stateChangeListener;

    }

    /**
     * The listener fires only on a real change, but the background is always reset to match the
     * state. postInvalidate lets this setter be called off the UI thread.
     */
    public void setToggleState(boolean toggleState) {
        if (this.toggleState != toggleState) {
            this.toggleState = toggleState;
            if (this.toggleListener != null) {
                this.toggleListener.onStateChanged(toggleState);
            }
        }
        if (toggleState) {
            currentBitmap = openBitmap;
        } else {
            currentBitmap = closedBitmap;
        }

        this.postInvalidate();
    }

    /**
     * Null stops onTouchEvent from asking any parent not to intercept.
     */
    public void setTview(ViewGroup tview) {
        parentView = tview;

    }
}
