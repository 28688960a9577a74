package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame drawn around a video or content cell.
 */
public class CellRectView extends View {

    private static final int BORDER_WIDTH = 2;

    private final Paint paint = new Paint();

    public CellRectView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(BORDER_WIDTH);
    }

    public int getBorderWidth() {
        return BORDER_WIDTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = BORDER_WIDTH / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
