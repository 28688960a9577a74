/*
 * Scrolls one bitmap sideways across a full-size view. A thread started by start() moves x by step
 * every delay milliseconds and wraps it back past the left edge once it leaves the view's width.
 * After each move it posts a message so the Handler redraws on the thread that built the view.
 * stop() ends the loop, and release() frees the bitmap.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class BackgroundElement extends View implements Runnable {
    private Bitmap bitmap;
    /**
     * Static, so stop() on any instance ends the loops of every instance, and start() on one
     * restarts the flag for all.
     */
    private static boolean running = true;
    /**
     * Volatile so the loop sees stop() clearing it; a loop whose own thread is no longer this
     * field exits, so calling start() again retires the earlier thread.
     */
    private volatile Thread thread;
    private float x;
    private float y;
    private int delay;
    private Handler handler;
    private float step = 0.618f;
    private float scale = 1f;

    public BackgroundElement(Context context, int drawableId, int x, int y, int delay) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        this.x = x;
        this.y = y;
        this.delay = delay;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BackgroundElement.this.invalidate();
            }
        };
    }

    public void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        running = false;
        thread = null;
    }

    public void release() {
        destroyDrawingCache();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, x, y, null);
    }

    @Override
    public void run() {
        while (running && Thread.currentThread() == thread) {
            // Past the right edge the bitmap restarts one bitmap width off-screen left; e.g. view
            // width 1080 and a 200 px bitmap: x 1080.4 becomes -200, then -199.382 after the step.
            if (bitmap != null && x > getWidth()) {
                x = -bitmap.getWidth();
            }
            x += step;
            handler.sendMessage(handler.obtainMessage());
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
