package android.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.OpenGLFragmentAnimationView;

/**
 * Plays a frame animation (a sheet of cells in one drawable) in an OpenGLFragmentAnimationView:
 * the region of the view it covers, the sheet's layout, the frame rate and how many times it
 * loops. start shows the view and renders one cell per frame; after the last loop, or on stop,
 * the view is cleared and hidden.
 */
public class OpenGLFragmentAnimation {

    private final OpenGLFragmentAnimationView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int frameRate = 12;
    private int cellCount = 1;
    private int loopCount = 1;
    private int framesLeft;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (framesLeft <= 0) {
                stop();
                return;
            }
            framesLeft--;
            view.requestRender();
            handler.postDelayed(this, 1000L / frameRate);
        }
    };

    public OpenGLFragmentAnimation(OpenGLFragmentAnimationView view) {
        this.view = view;
    }

    /** The quad it draws in, in GL coordinates: corners 3 and 4 on top, 1 and 2 at the bottom. */
    public void setRegion(float x3, float y3, float x4, float y4, float x1, float y1, float x2, float y2) {
        view.setCorners(x3, y3, x4, y4, x1, y1, x2, y2);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate > 0 ? frameRate : 1;
    }

    public void setCells(int columns, int rows, int cellCount) {
        this.cellCount = cellCount;
        view.setCells(columns, rows, cellCount);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setDrawable(int drawableResId) {
        view.setDrawable(drawableResId);
    }

    public void start() {
        handler.removeCallbacks(nextFrame);
        framesLeft = cellCount * loopCount;
        view.setVisibility(android.view.View.VISIBLE);
        handler.post(nextFrame);
    }

    public void stop() {
        handler.removeCallbacks(nextFrame);
        framesLeft = 0;
        view.reset();
        view.requestRender();
        view.setVisibility(android.view.View.INVISIBLE);
    }

    public void destroy() {
        handler.removeCallbacks(nextFrame);
    }
}
