/*
 * Draws a rounded-rectangle outline inset into the view, pushing the stored color and stroke width
 * onto one reused stroke-only anti-aliased paint at each draw.
 */
package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制边框
 */
public class ToastView extends View {


    public static final int HIDE_BORDER_WIDTH = 0;
    public static final int DEFAULT_BORDER_WIDTH = 2;

    private Paint mPaint;
    /**
     * Transparent by default, so views built without a color show no visible border until
     * setRectColor is called.
     */
    private int mRectColor = Color.TRANSPARENT;
    private int mBorderWidth = 2;
    private int mBorderRadius = 6;

    public ToastView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public ToastView(Context context, int rectColor, int rectBoderWidth) {
        super(context);
        this.mRectColor = rectColor;
        this.mBorderWidth = rectBoderWidth;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public int getRectColor() {
        return mRectColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Color and width are reapplied on every draw, so setBorderWidth, which only stores the
        // field, takes effect at the next draw.
        mPaint.setColor(mRectColor);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawColor(Color.TRANSPARENT);//清除画面
        // The one-pixel inset keeps the centered stroke on screen; a 100x40 view gets the rect
        // (1,1)-(99,39), and a width-2 stroke spans x 0 to 2 on the left.
        canvas.drawRoundRect(new RectF(1, 1, w - 1, h - 1), mBorderRadius, mBorderRadius, mPaint);
    }

    public void setBorderWidth(int mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
    }

    public void setRectColor(int mRectColor) {
        this.mRectColor = mRectColor;
        mPaint.setColor(mRectColor);
    }
}
