/*
 * Shows one content cell: a black backdrop, a GL texture view that draws the content, a border
 * view and a loading overlay with a spinner, all stacked in one ViewGroup. onLayout gives every
 * layer the cell's full size and insets the GL view by the border width. It also stores the cell's
 * bounds so that layoutSelf can re-run layout with them later. Touches are passed to a
 * GestureDetector whose listener forwards fling, scroll and confirmed single-tap events to an
 * optional OnContentCellEventListener. switchToLoadingState and switchToDisplayState show or hide
 * the overlay, and bitmap slices pass straight through to the GL view.
 */
package com.valvirex.sdk.activity.call.view.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvirex.sdk.activity.call.view.svc.CellRectView;
import com.valvirex.sdk.base.widget.CachedLayoutPosition;

/**
 * Lays out its own children in onLayout. Children are added in drawing order, so the loading
 * layers cover the GL view and the border until they are hidden.
 */
public class ContentCell extends ViewGroup {

    private ContentGLTextureView contentGLView;

    private ImageView mDisplayBg;

    private GestureDetector mGestureDetector;

    protected OnContentCellEventListener mContentCellEventListener = null;

    /**
     * Created when the field is initialised, before any constructor body runs, so initGesture can
     * hand it to the detector.
     */
    private SurfaceGestureListener mGestureListener = new SurfaceGestureListener();

    /**
     * Raw screen coordinates of the last touch seen. Set on ACTION_DOWN, advanced on every scroll
     * callback, and reset to 0 on up or cancel.
     */
    private int mLastDragX;
    private int mLastDragY;

    private ImageView mLoadingBg;

    private ImageView mLoadingImage;

    private Animation operatingAnim;

    /**
     * Stays null until the first onLayout call. Until then, layoutSelf can only request a normal
     * layout pass.
     */
    private CachedLayoutPosition position = null;

    private boolean fullScreen = false;
    private boolean mDraged = false;

    private CellRectView rectView;

    public ContentCell(Context context) {
        super(context);
        initView(context);
    }

    public ContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContentCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The listener can be set before initView because SurfaceGestureListener reads the field at
     * callback time, not when it is built.
     */
    public ContentCell(Context context, OnContentCellEventListener listener) {
        super(context);
        this.setCellEventListener(listener);
        initView(context);
    }


    private void initGesture() {
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mGestureDetector.setIsLongpressEnabled(true);
        // SurfaceGestureListener extends SimpleOnGestureListener, so it can also receive
        // onSingleTapConfirmed, which the detector reports through the double-tap interface.
        mGestureDetector.setOnDoubleTapListener(mGestureListener);
    }


    private void initView(Context context) {
        mDisplayBg = new ImageView(context);
        mDisplayBg.setBackgroundColor(context.getResources().getColor(ResourceUtils.getResColorID("black")));
        this.addView(mDisplayBg, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentGLView = new ContentGLTextureView(context);
        this.addView(contentGLView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rectView = new CellRectView(context);
        this.addView(rectView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingBg = new ImageView(context);
        mLoadingBg.setImageResource(ResourceUtils.getResDrawableID("bg_cell_state_big"));
        this.addView(mLoadingBg, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        mLoadingImage = new ImageView(context);
        mLoadingImage.setImageResource(ResourceUtils.getResDrawableID("ic_cell_state_loading_small"));
        // Wrap-content here. onLayout measures the spinner unconstrained and centres it itself.
        this.addView(mLoadingImage, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The linear interpolator keeps the rotation at a constant speed. The animation starts in
        // switchToLoadingState and is cleared in switchToDisplayState.
        operatingAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResAnimID("rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        this.initGesture();
    }


    public View getCellLayout() {
        return this;
    }

    public View getVideoView() {
        return contentGLView;
    }


    public int getViewId() {
        return -1;
    }

    public boolean isDraged() {
        return mDraged;
    }


    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Once bounds are cached, this re-applies the child layout with them and redraws, without
     * waiting for a parent layout pass.
     */
    @SuppressLint("WrongCall")
    protected void layoutSelf() {
        if (position != null) {
            onLayout(true, position.getL(), position.getT(), position.getR(), position.getB());
            this.invalidate();
        } else {
            this.requestLayout();
        }
    }


    public void onDestory() {
        contentGLView.stop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDisplayBg != null) {
            mDisplayBg.layout(0, 0, (r - l), (b - t));
        }
        if (position == null) {
            position = new CachedLayoutPosition(l, t, r, b);
        } else {
            position.setVals(l, t, r, b);
        }
        rectView.layout(0,0, (r-l), (b-t));

        // The GL view sits inside the border. For example, a 200x100 cell with a border width of 4
        // places the GL view at (4,4)-(196,96).
        int offset = rectView.getBorderWidth();
        if (contentGLView != null) {
            contentGLView.layout(offset, offset, (r - l) -offset, (b - t) -offset);
        }

        // The loading background fills the cell and the spinner, at its own size, sits in its
        // centre.
        mLoadingBg.layout(0, 0, (r - l), (b - t));
        // For example, a 200x100 cell with a 48x48 spinner places the spinner at (76,26)-(124,74).
        mLoadingImage.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int spinnerW = mLoadingImage.getMeasuredWidth();
        int spinnerH = mLoadingImage.getMeasuredHeight();
        mLoadingImage.layout(((r - l) - spinnerW) / 2, ((b - t) - spinnerH) / 2,
                ((r - l) + spinnerW) / 2, ((b - t) + spinnerH) / 2);
    }


    public void onPause() {
        contentGLView.pause();
    }

    /**
     * Resumes the GL view and then starts it. switchToDisplayState relies on this to bring the
     * content back.
     */
    public void onResume() {
        contentGLView.resume();
        contentGLView.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The action is not masked, so secondary-pointer down and up events fall through to
        // default and leave the drag origin unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDragX = (int) event.getRawX();
                mLastDragY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastDragX = 0;
                mLastDragY = 0;
                break;
            default:
                break;
        }
        mGestureDetector.onTouchEvent(event);
        // Always returns true, so the cell keeps receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    public void setCellEventListener(OnContentCellEventListener listener) {
        this.mContentCellEventListener = listener;
    }



    public void setDraged(boolean dragFlag) {
        this.mDraged = dragFlag;
    }


    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }


    public void startGLView() {
        contentGLView.start();
    }

    public void stopGLView() {
        contentGLView.stop();
    }

    public void switchToDisplayState() {
        this.onResume();
        // Clears the animation before hiding the spinner, so it stops rotating while it is gone.
        mLoadingImage.clearAnimation();
        mLoadingImage.setVisibility(View.GONE);
        mLoadingBg.setVisibility(View.GONE);


    }

    public void switchToLoadingState() {
        mLoadingBg.setVisibility(View.VISIBLE);
        // bringToFront moves each loading layer to the end of the child list, so it draws above
        // the GL view again.
        mLoadingBg.bringToFront();
        mLoadingImage.setVisibility(View.VISIBLE);
        mLoadingImage.bringToFront();
        mLoadingImage.startAnimation(operatingAnim);
    }

    public void uploadBitmap(ContentFrame frame, Bitmap[][] slices) {
        contentGLView.uploadBitmap(frame, slices);
    }

    /**
     * Receives the gestures detected on a cell. For scroll and single tap, the listener's return
     * value becomes the detector callback's result.
     */
    public interface OnContentCellEventListener {

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ContentCell cell);

        public boolean onSingleTapConfirmed(MotionEvent event, ContentCell cell);

    }

    public class SurfaceGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mContentCellEventListener != null) {
                mContentCellEventListener.onFling(e1, e2, velocityX, velocityY);
            }
            // The listener's return value is ignored here, and the superclass result is returned
            // instead.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Movement since the last recorded raw touch position, not the detector's distances
            float dragX = e2.getRawX() - mLastDragX;
            // The sign is the reverse of the detector's distanceY. Moving the finger down gives a
            // positive dragY.
            float dragY = e2.getRawY() - mLastDragY;
            boolean flag = false;
            if (mContentCellEventListener != null) {
                flag = mContentCellEventListener.onScroll(e1, e2, dragX, dragY, ContentCell.this);
            }
            // Stores this event as the new origin, so each callback reports only its own step. For
            // example, a touch down at raw x 100 followed by scrolls at 130 and 145 reports 30 and
            // then 15.
            mLastDragX = (int) e2.getRawX();
            mLastDragY = (int) e2.getRawY();
            return flag;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (mContentCellEventListener != null) {
                return mContentCellEventListener.onSingleTapConfirmed(event, ContentCell.this);
            }
            // With no listener set, the tap is reported as not handled.
            return false;
        }

    }
}
