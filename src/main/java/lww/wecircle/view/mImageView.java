/*
 * ImageView that draws its bitmap with rounded corners when roundPx is non-zero. It also keeps a
 * second click listener, set by setOnClickListener2, which fires only when notifyClick() is called
 * and not on touch; setOnClickListener still goes to the framework. idTag is a plain stored value,
 * and paint_color is passed to the corner rounding.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import lww.wecircle.utils.BitmapUtil;

public class mImageView extends ImageView {
    private float roundPx = 0f;

    private int paint_color = Color.BLACK;

    private int idTag;

    View.OnClickListener clickListener;

    private Paint paint = new Paint();

    public mImageView(Context context) {
        this(context, null);
    }

    public mImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public int getIdTag() {
        return idTag;
    }

    public int getPaint_color() {
        return paint_color;
    }

    public float getRoundPx() {
        return roundPx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With roundPx 0, or with no drawable, the stock ImageView drawing runs and applies
        // scaleType and padding.
        if (roundPx == 0) {
            super.onDraw(canvas);
        } else {
            Drawable drawable = getDrawable();

            if (drawable != null) {
                // Requires a BitmapDrawable, since the drawable is cast directly; a new rounded
                // bitmap is built on every draw and stretched over the whole view, from 0,0 to its
                // width and height, without padding or scaleType.
                Bitmap b = BitmapUtil.roundCorners(((BitmapDrawable) drawable).getBitmap(), paint_color, roundPx);
                Rect srcRect = new Rect(0, 0, b.getWidth(), b.getHeight());
                Rect destRect = new Rect(0, 0, getWidth(), getHeight());
                paint.reset();
                canvas.drawBitmap(b, srcRect, destRect, paint);
            } else {
                super.onDraw(canvas);
            }
        }
    }

    public void setIdTag(int idTag) {
        this.idTag = idTag;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setOnClickListener2(View.OnClickListener l) {
        clickListener = l;
    }

    public void setPaint_color(int paint_color) {
        this.paint_color = paint_color;
    }

    public void setRoundPx(float roundPx) {
        this.roundPx = roundPx;
    }

}
