/*
 * ImageView that draws its drawable clipped to a circle or a rounded rectangle through a
 * BitmapShader. The shape type and corner radius come from layout attributes. For a circle,
 * onMeasure forces a square and sets the radius; for a rounded rectangle, onSizeChanged builds the
 * drawing rect. onDraw rebuilds the shader on every draw, scaled so the bitmap fills the shape.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.torvenex.nearby.R;

import lww.wecircle.res.ChatStyleable;

public class RectangleRoundView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND_RECT = 1;
	private static final int DEFAULT_RADIUS = 10;
	private int type;
	private BitmapShader shader;
	private int radius;
	private int size;

	private Matrix matrix = new Matrix();
	private RectF rect;
	private Paint paint = new Paint();
	private int cornerRadius;

	public RectangleRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ChatStyleable.RoundImageView);
		// The corner radius defaults to 10 dp and the shape type to circle.
		cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_riv_borderRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS, getResources().getDisplayMetrics()));
		type = typedArray.getInt(R.styleable.RoundImageView_riv_type, TYPE_CIRCLE);
		typedArray.recycle();
	}

	private Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a
		// new ARGB bitmap.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// A drawable without an intrinsic size returns -1, so the view size, at least 1 px, is used instead.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0) width = Math.max(getWidth(), 1);
		if (height <= 0) height = Math.max(getHeight(), 1);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private void updateShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		// CLAMP repeats edge pixels if the scaled bitmap falls short of the shape.
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = 1.0f;
		if (type == TYPE_CIRCLE) {
			int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// The shorter bitmap side is scaled to the circle's diameter. With size 200 and a 400
			// × 300 bitmap, the scale is 200/300 ≈ 0.67.
			scale = size * 1.0F / bSize;
		} else if (type == TYPE_ROUND_RECT) {
			// The larger ratio makes the bitmap cover the whole view. For a 300 × 200 view and a
			// 150 × 200 bitmap, max(2, 1) = 2, and overflow past the right and bottom edges is
			// cropped.
			scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
		}

		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null)
			return;
		updateShader();
		if (type == TYPE_ROUND_RECT) {
			// rect is created in onSizeChanged, which runs only for the rounded rectangle type.
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		} else {
			// The square view of side size puts the center at (radius, radius).
			canvas.drawCircle(radius, radius, radius, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// A measured size of 300 × 200 becomes 200 × 200 with radius 100.
			size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			radius = size / 2;
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(type == TYPE_ROUND_RECT)
			rect = new RectF(0, 0, getWidth(), getHeight());
	}
}
