package lww.wecircle.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Bitmap measurements.
 */
public class BitmapUtils {

	/**
	 * Width and height in pixels of a bitmap drawable as the resources scale it, read without
	 * decoding the pixels.
	 */
	public static int[] getDrawableSize(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		return new int[]{options.outWidth, options.outHeight};
	}
}
