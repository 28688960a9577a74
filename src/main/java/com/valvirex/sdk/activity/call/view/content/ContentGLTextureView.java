package com.valvirex.sdk.activity.call.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows the shared content of a call (slides, a screen): the latest frame's slices, drawn as a
 * grid (rows of columns) scaled to fit the view and centred. Drawing runs between start and stop
 * (pause and resume follow the screen).
 */
public class ContentGLTextureView extends View {

    private Bitmap[][] slices;
    private boolean running;
    private final Rect dst = new Rect();

    public ContentGLTextureView(Context context) {
        super(context);
    }

    public void uploadBitmap(ContentFrame frame, Bitmap[][] slices) {
        this.slices = slices;
        postInvalidate();
    }

    public void start() {
        running = true;
        postInvalidate();
    }

    public void stop() {
        running = false;
        postInvalidate();
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || slices == null || slices.length == 0 || slices[0] == null) {
            return;
        }
        int totalW = 0;
        int totalH = 0;
        for (Bitmap b : slices[0]) {
            totalW += b == null ? 0 : b.getWidth();
        }
        for (Bitmap[] row : slices) {
            totalH += row.length == 0 || row[0] == null ? 0 : row[0].getHeight();
        }
        if (totalW == 0 || totalH == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) totalW, getHeight() / (float) totalH);
        float left = (getWidth() - totalW * scale) / 2f;
        float top = (getHeight() - totalH * scale) / 2f;
        int y = 0;
        for (Bitmap[] row : slices) {
            int x = 0;
            int rowHeight = 0;
            for (Bitmap b : row) {
                if (b == null) {
                    continue;
                }
                dst.set((int) (left + x * scale), (int) (top + y * scale),
                        (int) (left + (x + b.getWidth()) * scale), (int) (top + (y + b.getHeight()) * scale));
                canvas.drawBitmap(b, null, dst, null);
                x += b.getWidth();
                rowHeight = b.getHeight();
            }
            y += rowHeight;
        }
    }
}
