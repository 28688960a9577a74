package lww.wecircle.activity.swipebacklib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity's content and lets the user drag it off to the right from the left edge;
 * once dragged past the threshold and released, the content slides out and the listeners'
 * onContentViewSwipedBack is called (the activity then closes).
 */
public class SwipeBackLayout extends FrameLayout {

    /** Edge flag: the left edge. */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /** Dragged farther than this part of the width closes the screen. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int SCRIM_COLOR = 0x99000000;

    /** Listener of the swipe's progress. */
    public interface SwipeListener {
        /** The drag state changed ({@link ViewDragHelper} STATE_*), with the part of the width scrolled. */
        void onScrollStateChange(int state, float scrollPercent);

        /** A drag started at the given edge. */
        void onEdgeTouch(int edgeFlag);

        /** The content was dragged past the closing threshold for the first time. */
        void onScrollOverThreshold();

        /** The content has slid out completely. */
        void onContentViewSwipedBack();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private View contentView;
    private Activity activity;
    private boolean enabled = true;
    private int trackingEdges;
    private float scrollPercent;
    private int contentLeft;
    private boolean canNotifyOverThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        float density = getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(400 * density);
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    /** Sets the edges (ViewDragHelper.EDGE_* flags) a drag may start from. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public boolean isEnableGesture() {
        return enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Moves the activity's decor content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled || contentView == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            boolean edgeTouched = dragHelper.isEdgeTouched(trackingEdges, pointerId);
            if (edgeTouched) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
                canNotifyOverThreshold = true;
            }
            return view == contentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return trackingEdges & EDGE_LEFT;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            contentLeft = left;
            invalidate();
            if (scrollPercent < SCROLL_THRESHOLD && !canNotifyOverThreshold) {
                canNotifyOverThreshold = true;
            }
            if (scrollPercent >= SCROLL_THRESHOLD && canNotifyOverThreshold
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                canNotifyOverThreshold = false;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            if (scrollPercent >= 1) {
                for (SwipeListener listener : listeners) {
                    listener.onContentViewSwipedBack();
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? width : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
