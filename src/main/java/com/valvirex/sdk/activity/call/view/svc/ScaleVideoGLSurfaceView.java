/*
 * Draws video on an OpenGL surface at a fitted, cropped or user-zoomed size, and lets the user
 * pinch to zoom and drag to pan. The drawn rectangle is kept as four edges in GL normalized units,
 * where the screen spans -1 to 1. onRatioChanged derives the show-all bounds from view size, frame
 * size and rotation. The mode setters and the scroll and scale handlers edit those edges, then
 * setLayout passes them to glLayout together with the rotation's corner order. Size, resolution
 * and 90-degree rotation changes all rerun onRatioChanged, which resets to show-all and discards
 * any zoom or pan.
 */
package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.log.Logger;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ScaleVideoGLSurfaceView extends VideoGLSurfaceView {

    public static final float ASPECT_RATIO_16_9 = 9.f/16.f;
    public static final float ASPECT_RATIO_4_3 = 3.f/4.f;
    /**
     * Aspect mismatches that fall between these two bounds are stretched to fill the screen rather
     * than letterboxed.
     */
    public static final float MAX_DEFORMATION = 1.15f;
    public static final float MIN_DEFORMATION = 0.85f;

    /**
     * Screen edges in GL normalized coordinates; y grows upward, the opposite of touch
     * coordinates.
     */
    public static final float SCREEN_RIGHT = 1f;
    public static final float SCREEN_LEFT = -1f;
    public static final float SCREEN_TOP = 1f;
    public static final float SCREEN_BOTTOM = -1f;

    private GLScaleGestureListener mScaleGestureListener = new GLScaleGestureListener();
    private GLGestureListener mGestureListener = new GLGestureListener();
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private OnMotionEventListener motionEventListener = null;

    /**
     * Current drawn rectangle; an edge may lie beyond the screen edge when the rectangle is zoomed
     * or cropped.
     */
    private float vertices_left = -1.0f;
    private float vertices_top = 1.0f;
    private float vertices_right = 1.0f;
    private float vertices_bottom = -1.0f;

    /**
     * Show-all rectangle set by onRatioChanged; pinching can never shrink the picture below it,
     * and setFixMode derives its cropped rectangle from it.
     */
    private float l_max = -1.0f;
    private float t_min = 1.0f;
    private float r_min = 1.0f;
    private float b_max = -1.0f;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private int rotate_degree = 0;
    /**
     * The same four corners on a 0..1000 scale, listed in a different order for each rotation;
     * setLayout picks one by rotate_degree.
     */
    private int[] coord_0 = new int[]{0, 1000, 1000, 1000, 0, 0, 1000, 0};
    private int[] coord_90 = new int[]{1000, 1000, 1000, 0, 0, 1000, 0, 0};
    private int[] coord_180 = new int[]{1000, 0, 0, 0, 1000, 1000, 0, 1000};
    private int[] coord_270 = new int[]{0, 0, 0, 1000, 1000, 0, 1000, 1000};

    public ScaleVideoGLSurfaceView(Context context) {
        super(context);
        initGesture();
    }

    public ScaleVideoGLSurfaceView(Context context, boolean translucent, int depth, int stencil) {
        super(context, translucent, depth, stencil);
        initGesture();
    }
    public ScaleVideoGLSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
        initGesture();
    }
    /**
     * The double-tap listener must be registered separately, otherwise onSingleTapConfirmed and
     * onDoubleTap would never reach motionEventListener.
     */
    private void initGesture(){
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mGestureDetector.setIsLongpressEnabled(true);
        mGestureDetector.setOnDoubleTapListener(mGestureListener);
    }

    @Override
    public void onResolutionChanged(int width, int height){
        frameWidth = width;
        frameHeight = height;
        Logger.info("onResolutionChanged, width = " + width + " height = " + height);
        // Reuses the last view size; if the view has not been sized yet, onRatioChanged returns at
        // once and the new frame size only takes effect on the next onSizeChanged.
        onRatioChanged(viewWidth, viewHeight, viewWidth, viewHeight, frameWidth, frameHeight);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info("onSizeChanged w=" + w + "; h=" + h +
                "; oldw=" + oldw + "; oldh=" + oldh);
        viewWidth = w;
        viewHeight = h;
        onRatioChanged(w, h, oldw, oldh, frameWidth, frameHeight);
    }

    public void onRatioChanged(float width, float height, float oldw,
                               float oldh, float frameWidth, float frameHeight){
        // A zero-sized view would make the ratio below divide by zero, so nothing is laid out
        // until a real size arrives.
        if (width <= 0 || height <= 0){
            Logger.d("onRatioChanged winW or winH is 0");
            return;
        }
        // At 0 and 180 degrees the frame's width and height are swapped, so the ratio compares
        // view width with frame height; only the local parameter copies change.
        if(rotate_degree % 180 == 0){
            float temp = frameWidth;
            frameWidth = frameHeight;
            frameHeight = temp;
        }

        // Example at 0 degrees: view 1080x1920 and frame 640x480 give 1080*480 / (1920*640) =
        // 0.421875.
        float surfaceRatio = width * frameWidth / (height * frameHeight);
        vertices_left = -1.0f;
        vertices_top = 1.0f;
        vertices_right = 1.0f;
        vertices_bottom = -1.0f;

        l_max = -1.0f;
        t_min = 1.0f;
        r_min = 1.0f;
        b_max = -1.0f;

        if (surfaceRatio > MAX_DEFORMATION) {
            //horizontally
            t_min = 1.0f;
            b_max = -1.0f;
            // Example: view 1920x1080 and frame 640x480 give a ratio of 1.333, so r_min = 0.75 and
            // the picture spans -0.75 to 0.75 horizontally.
            r_min = 1.0f / surfaceRatio;
            l_max = 0 - r_min;
        } else if (surfaceRatio < MIN_DEFORMATION) {
            //vertically
            r_min = 1.0f;
            l_max = -1.0f;
            // With the 0.421875 example, top and bottom become ±0.42 while the picture keeps the
            // full width.
            t_min = surfaceRatio;
            b_max = 0 - t_min;
        } else {
            // Inside the tolerance band the picture fills the whole screen.
            t_min = 1.0f;
            b_max = -1.0f;
            r_min = 1.0f;
            l_max = -1.0f;
        }

        float ratio = (vertices_right - vertices_left) * width * frameWidth /
                ((vertices_top - vertices_bottom) * height * frameHeight);
        if(ratio > MAX_DEFORMATION) {
            //change the top and bottom
            vertices_top = vertices_top * ratio;
            vertices_bottom = vertices_bottom * ratio;
        } else if(ratio < MIN_DEFORMATION){
            //change the left and right
            vertices_left = vertices_left / ratio;
            vertices_right = vertices_right / ratio;
        }
        // Copies the fit bounds into the vertices, so every ratio change ends in show-all mode.
        setShowAllMode();
    }

    /**
     * Rotations other than 0, 90, 180 and 270 leave coord null, so nothing is sent to glLayout.
     */
    private void setLayout(){
        int[] coord = null;
        switch (rotate_degree){
            case 0: { coord = coord_0; break;}
            case 90: { coord = coord_90; break;}
            case 180: { coord = coord_180; break;}
            case 270: { coord = coord_270; break;}
        }
        if(coord == null){
            Logger.d("setLayout rotate_degree = " + rotate_degree + " , exit");
            return;
        }
        // Edges are scaled by 1000 and truncated toward zero, for example -2.3704 becomes -2370.
        int lt_x = (int) (vertices_left * 1000);
        int lt_y = (int) (vertices_top * 1000);
        int rt_x = (int) (vertices_right * 1000);
        int rt_y = (int) (vertices_bottom * 1000);
        glLayout(lt_x, lt_y, rt_x, rt_y, coord[0], coord[1], coord[2], coord[3],
                coord[4], coord[5], coord[6], coord[7]);
    }

    public void setMotionEventListener(OnMotionEventListener listener) {
        this.motionEventListener = listener;
    }

    /**
     * the edge of view don't always touch the edge of screen
     * @return true: can be moved
     *         false: can't be moved
     */
    public boolean canBeMoved(){
        // True when any edge lies past the screen, meaning part of the picture is hidden and
        // panning has something to reveal.
        return vertices_left < SCREEN_LEFT || vertices_top > SCREEN_TOP ||
                vertices_right > SCREEN_RIGHT || vertices_bottom < SCREEN_BOTTOM;
    }

    /**
     * Also resets the fit bounds to full screen, so until onRatioChanged runs again, pinching
     * cannot shrink the picture below the whole screen.
     */
    public void resetShowMode(){
        vertices_left = -1.0f;
        vertices_top = 1.0f;
        vertices_right = 1.0f;
        vertices_bottom = -1.0f;

        l_max = -1.0f;
        t_min = 1.0f;
        r_min = 1.0f;
        b_max = -1.0f;

        setLayout();
    }

    public void setFixMode(){
        // Taking reciprocals of the fit bounds, with the axes crossed, gives the smallest
        // same-aspect rectangle that covers the screen. Example: t_min = 0.421875 gives left and
        // right of ±2.370 with top and bottom at ±1, so the sides are cropped.
        vertices_left = 1/b_max;
        vertices_right = 1/t_min;
        vertices_top = 1/r_min ;
        vertices_bottom = 1/l_max;

        setLayout();
    }

    public void setShowAllMode(){
        vertices_left = l_max;
        vertices_right = r_min;
        vertices_top = t_min;
        vertices_bottom = b_max;

        setLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // When the tap and scroll detector reports an event as handled, the scale detector does
        // not see that event.
        if(mGestureDetector.onTouchEvent(event))
            return true;
        return mScaleGestureDetector.onTouchEvent(event);
    }

    public void setRotate(int preference){
        Logger.info("setRotate, original = " + rotate_degree + ", new = " + preference);
        if(rotate_degree != preference){
            // A difference that is a multiple of 180 keeps the picture's aspect, so only the
            // corner order changes. Example: 90 to 270 only relayouts, while 0 to 90 recomputes
            // the bounds.
            int diff = Math.abs(rotate_degree - preference);
            if(diff % 180 == 0){
                rotate_degree = preference;
                setLayout();
            } else {
                rotate_degree = preference;
                Logger.info("setRotate, need to renew width and height");
                onRatioChanged(viewWidth, viewHeight, viewWidth, viewHeight, frameWidth, frameHeight);
            }
        }
    }

    public int getRotate() {
        return rotate_degree;
    }

    public class GLGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Returns false when no listener is set, leaving the event to the scale detector.
            return motionEventListener != null ? motionEventListener.onSingleTapConfirmed(e) : false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return motionEventListener != null ? motionEventListener.onDoubleTap(e) : false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only axes on which the picture overflows the screen are panned, and each is clamped
            // so that no gap opens at a screen edge.
            if(canBeMoved()) {
                float temp_vertices_left = vertices_left;
                float temp_vertices_top = vertices_top;
                float temp_vertices_right = vertices_right;
                float temp_vertices_bottom = vertices_bottom;

                if(vertices_left < SCREEN_LEFT || vertices_right > SCREEN_RIGHT){
                    // Pixels convert to GL units at 2 per view width; for example, 54 px on a 1080
                    // px view is 0.1. distanceX is the previous position minus the current one, so
                    // it is subtracted to make the picture follow the finger.
                    float xDistance = distanceX * (1 - (-1)) / getWidth();
                    temp_vertices_left = temp_vertices_left - xDistance;
                    temp_vertices_right = temp_vertices_right - xDistance;

                    // If the shift pulled the left edge inside the screen, both edges move back by
                    // the same amount, so the width is unchanged.
                    if(temp_vertices_left > SCREEN_LEFT){
                        temp_vertices_right = temp_vertices_right + SCREEN_LEFT - temp_vertices_left;
                        temp_vertices_left = SCREEN_LEFT;
                    }
                    if(temp_vertices_right < SCREEN_RIGHT){
                        temp_vertices_left = temp_vertices_left + SCREEN_RIGHT - temp_vertices_right;
                        temp_vertices_right = SCREEN_RIGHT;
                    }
                }
                if(vertices_top > SCREEN_TOP || vertices_bottom < SCREEN_BOTTOM){
                    float yDistance = distanceY * (1 - (-1)) / getHeight();
                    // Added rather than subtracted because touch y grows downward while GL y grows
                    // upward.
                    temp_vertices_top = temp_vertices_top + yDistance;
                    temp_vertices_bottom = temp_vertices_bottom + yDistance;
                    if(temp_vertices_top < SCREEN_TOP){
                        temp_vertices_bottom = temp_vertices_bottom + SCREEN_TOP - temp_vertices_top;
                        temp_vertices_top = SCREEN_TOP;
                    }
                    if(temp_vertices_bottom > SCREEN_BOTTOM){
                        temp_vertices_top = temp_vertices_top + SCREEN_BOTTOM - temp_vertices_bottom;
                        temp_vertices_bottom = SCREEN_BOTTOM;
                    }
                }
                vertices_left = temp_vertices_left;
                vertices_right = temp_vertices_right;
                vertices_top = temp_vertices_top;
                vertices_bottom = temp_vertices_bottom;

                setLayout();
            }
            // Always reports the event as unhandled, so onTouchEvent also passes every scroll
            // event to the scale detector.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {}

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public class GLScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // map to gl coordinators
            float center_x = detector.getFocusX() * (1 - (-1)) / getWidth() + (-1);
            float center_y = 1 - detector.getFocusY() * (1 - (-1)) / getHeight();
            float scale_x = detector.getScaleFactor();
            // Each edge is scaled about the focus by the same factor, so the point under the
            // fingers stays put and the aspect is preserved.
            float temp_vertices_left = center_x - (center_x - vertices_left) * scale_x;
            float temp_vertices_bottom = center_y - (center_y - vertices_bottom) * scale_x;
            float temp_vertices_right = center_x + (vertices_right - center_x) * scale_x;
            float temp_vertices_top = center_y + (vertices_top - center_y) * scale_x;

            if(temp_vertices_right - temp_vertices_left < 2 || temp_vertices_top - temp_vertices_bottom < 2){
                // Shrinking below the show-all size on either axis snaps back to the show-all
                // rectangle, which sets the minimum zoom.
                if(temp_vertices_right - temp_vertices_left < r_min - l_max ||
                        temp_vertices_top - temp_vertices_bottom < t_min - b_max){
                    temp_vertices_right = r_min;
                    temp_vertices_left = l_max;
                    temp_vertices_top = t_min;
                    temp_vertices_bottom = b_max;
                } else {
                    // center the view on the axis that no longer covers the screen
                    if(temp_vertices_right < SCREEN_RIGHT || temp_vertices_left > SCREEN_LEFT ){
                        // Width is kept, and the rectangle is recentred on 0 so equal margins
                        // remain on both sides.
                        float width = temp_vertices_right - temp_vertices_left;
                        temp_vertices_right = width / 2;
                        temp_vertices_left = 0 - width / 2;
                    }
                    if(temp_vertices_top < SCREEN_TOP || temp_vertices_bottom > SCREEN_BOTTOM ){
                        float height = temp_vertices_top - temp_vertices_bottom;
                        temp_vertices_top = height / 2;
                        temp_vertices_bottom = 0 - height / 2;
                    }
                }
            } else {
                // Once the picture covers the screen on both axes, each edge that moved inside the
                // screen is shifted back out while the size is kept, as in onScroll.
                if(temp_vertices_left > SCREEN_LEFT){
                    temp_vertices_right = temp_vertices_right + SCREEN_LEFT - temp_vertices_left;
                    temp_vertices_left = SCREEN_LEFT;
                }
                if(temp_vertices_right < SCREEN_RIGHT){
                    temp_vertices_left = temp_vertices_left + SCREEN_RIGHT - temp_vertices_right;
                    temp_vertices_right = SCREEN_RIGHT;
                }
                if(temp_vertices_top < SCREEN_TOP){
                    temp_vertices_bottom = temp_vertices_bottom + SCREEN_TOP - temp_vertices_top;
                    temp_vertices_top = SCREEN_TOP;
                }
                if(temp_vertices_bottom > SCREEN_BOTTOM){
                    temp_vertices_top = temp_vertices_top + SCREEN_BOTTOM - temp_vertices_bottom;
                    temp_vertices_bottom = SCREEN_BOTTOM;
                }
            }
            vertices_left = temp_vertices_left;
            vertices_top = temp_vertices_top;
            vertices_right = temp_vertices_right;
            vertices_bottom = temp_vertices_bottom;

            setLayout();
            // Returning true makes the detector reset its scale factor, so each call applies only
            // the change since the previous call.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Logger.info("onScaleBegin");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Logger.info("onScaleEnd");
        }
    }
}
