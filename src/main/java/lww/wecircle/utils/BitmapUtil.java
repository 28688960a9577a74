package lww.wecircle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的解码、缩放、圆角和保存。解码失败时返回null。
 */
public class BitmapUtil {

	/** 压缩上传的图片时，长边不超过这个像素数。 */
	private static final int MAX_SCALED_SIDE = 1280;

	/** 目录不存在时创建。 */
	public static void ensureDirectory(String dir) {
		DirectoryUtils.createDirectory(dir);
	}

	/** 截取src的(x, y, width, height)区域并按sx、sy缩放。 */
	public static Bitmap resizeBitmap(Bitmap src, int x, int y, int width, int height, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(src, x, y, width, height, matrix, true);
	}

	public static Bitmap scaleBitmap(Bitmap src, float sx, float sy) {
		return resizeBitmap(src, 0, 0, src.getWidth(), src.getHeight(), sx, sy);
	}

	/** 从内容Uri或文件Uri解码图片。 */
	public static Bitmap decodeUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			AppLog.error("BitmapUtil", "decodeUri " + uri + ": " + e.getMessage());
			return null;
		} finally {
			close(in);
		}
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 解码文件，按屏幕大小取样，避免大图占用过多内存。 */
	public static Bitmap decodeFileSampled(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return decodeFile(path, Math.max(dm.widthPixels, dm.heightPixels));
	}

	/** 解码文件，长边缩到不超过1280像素。 */
	public static Bitmap decodeFileScaled(String path) {
		return decodeFile(path, MAX_SCALED_SIDE);
	}

	private static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > maxSide) {
			float scale = (float) maxSide / side;
			Bitmap scaled = scaleBitmap(bitmap, scale, scale);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		}
		return bitmap;
	}

	/** 圆角图片：roundPx为圆角半径，color为画圆角时用的颜色（只取不透明度）。 */
	public static Bitmap roundCorners(Bitmap bitmap, int color, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 以JPEG保存到dir/name；不回收bitmap：调用方保存后还会显示它。 */
	public static boolean saveBitmap(String dir, String name, Bitmap bitmap, int quality, boolean recycle) {
		if (bitmap == null) {
			return false;
		}
		ensureDirectory(dir);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			AppLog.error("BitmapUtil", "saveBitmap " + dir + name + ": " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	/** 图片占用的字节数。 */
	public static long getBitmapSize(Bitmap bitmap) {
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	/** 图片资源的宽高（像素）。 */
	public static int[] getResourceSize(Context context, int resId) {
		return BitmapUtils.getDrawableSize(context, resId);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
