/*
 * Crops, rounds and composites Android bitmaps, and writes the results as PNG files. File-based
 * entry points decode the source, derive a centred crop rectangle, and pass the bitmap to
 * writePngFile, which compresses it and then recycles it, so a bitmap handed there cannot be used
 * afterwards. The merge methods decode a resource background as a mutable bitmap and copy a
 * foreground, or a ratio-cropped file image, into a checked rectangle. Decode failures end in a
 * log entry or a null return.
 */
package android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Images {

	private Images() {

	}

	private static final String TAG = "Images";

	/**
	 * True when the half-open span fromIndex..toIndex is non-empty and lies within lbound..ubound;
	 * between(10, 50, 0, 100) is true, between(50, 50, 0, 100) is false because the span is empty,
	 * and between(10, 120, 0, 100) is false because it runs past the bound.
	 */
	private static boolean between(int fromIndex, int toIndex, int lbound, int ubound) {
		return (lbound <= fromIndex) && (fromIndex < toIndex) && (toIndex <= ubound);
	}

	public static void clipImage(String filePath, String newFilePath, int width, int height) {
		// The existing destination is deleted first, so if the decoder cannot be created the old
		// file is gone and nothing new is written.
		File destFile = new File(newFilePath);
		if (destFile.exists()) {
			destFile.delete();
		}
		BitmapRegionDecoder bitmapRegionDecoder = null;
		try {
			bitmapRegionDecoder = BitmapRegionDecoder.newInstance(filePath, false);
		} catch (IOException e) {
			Log.e(TAG, "cannot create BitmapRegionDecoder", e);
		}
		if (bitmapRegionDecoder != null) {
			int imageHeight = bitmapRegionDecoder.getHeight();
			int imageWidth = bitmapRegionDecoder.getWidth();
			Rect rect = new Rect();
			// Centres a height-by-width window in the image, or takes the whole side when the
			// image is smaller; for a 1000x800 image and a 400x300 target, top = (800-300)/2 =
			// 250, bottom = 550, left = (1000-400)/2 = 300, right = 700.
			if (imageHeight > height) {
				rect.top = (imageHeight - height) / 2;
				rect.bottom = rect.top + height;
			} else {
				rect.top = 0;
				rect.bottom = imageHeight;
			}
			if (imageWidth > width) {
				rect.left = (imageWidth - width) / 2;
				rect.right = rect.left + width;
			} else {
				rect.left = 0;
				rect.right = imageWidth;
			}
			Bitmap bitmap = bitmapRegionDecoder.decodeRegion(rect, null);
			writePngFile(newFilePath, bitmap);
			bitmapRegionDecoder.recycle();
		}
	}

	/**
	 * Returns the largest centred region with the ratioX:ratioY shape, scaled to exactly ratioX by
	 * ratioY pixels, so the ratio arguments are also the output size; returns null if the decoder
	 * cannot be created.
	 */
	public static Bitmap clipRatioImage(String filePath, int ratioX, int ratioY) {
		Bitmap bitmap0 = null;
		BitmapRegionDecoder bitmapRegionDecoder = null;
		try {
			bitmapRegionDecoder = BitmapRegionDecoder.newInstance(filePath, false);
		} catch (IOException e) {
			Log.e(TAG, "cannot create BitmapRegionDecoder", e);
		}
		if (bitmapRegionDecoder != null) {
			int nHeight = bitmapRegionDecoder.getHeight();
			int nWidth = bitmapRegionDecoder.getWidth();
			Rect rect = new Rect();
			int width, height;
			// Cross-multiplying compares the two aspect ratios without division: for a 1200x800
			// image and 300:400, 1200*400 > 800*300, so the height is kept and width = 800*300/400
			// = 600, giving left 300, right 900, top 0, bottom 800.
			if (nWidth * ratioY > nHeight * ratioX) {
				height = nHeight;
				width = height * ratioX / ratioY;
			} else {
				width = nWidth;
				height = width * ratioY / ratioX;
			}
			Log.i(TAG, String.format("clip ratio (%d:%d) image (%d, %d) to (%d, %d)", ratioX, ratioY, nWidth, nHeight, width, height));
			if (nHeight > height) {
				rect.top = (nHeight - height) / 2;
				rect.bottom = rect.top + height;
			} else {
				rect.top = 0;
				rect.bottom = nHeight;
			}
			if (nWidth > width) {
				rect.left = (nWidth - width) / 2;
				rect.right = rect.left + width;
			} else {
				rect.left = 0;
				rect.right = nWidth;
			}
			bitmap0 = bitmapRegionDecoder.decodeRegion(rect, null);
			bitmapRegionDecoder.recycle();
			// In that example the 600x800 crop is scaled to 300x400, and the unscaled crop is
			// recycled once the scaled copy exists.
			if (bitmap0.getWidth() != ratioX || bitmap0.getHeight() != ratioY) {
				Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap0, ratioX, ratioY, true);
				bitmap0.recycle();
				bitmap0 = newbitmap;
			}
		}
		return bitmap0;
	}

	public static void clipRatioImage(String filePath, String newFilePath, int ratioX, int ratioY) {
		File destFile = new File(newFilePath);
		if (destFile.exists()) {
			destFile.delete();
		}
		Bitmap bitmap = clipRatioImage(filePath, ratioX, ratioY);
		if (bitmap != null) {
			writePngFile(newFilePath, bitmap);
			// writePngFile recycles the bitmap when the file opens; if opening failed it did not,
			// and this check recycles it without recycling it twice.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public static Bitmap createRoundedRectBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		final int WIDTH = bitmap.getWidth(), HEIGHT = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(WIDTH, HEIGHT,
				Bitmap.Config.ARGB_8888);
		output.eraseColor(0);

		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.TRANSPARENT);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, WIDTH, HEIGHT);
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Radii of half the width and height turn the rounded rectangle into the inscribed
		// ellipse, e.g. radii 100 and 50 for a 200x100 bitmap; the white fill only serves as an
		// opaque mask.
		canvas.drawRoundRect(rectF, (WIDTH / 2), (HEIGHT / 2), paint);

		// SRC_IN keeps the source pixels only where the mask is opaque, so everything outside the
		// ellipse stays transparent; the input bitmap is left for the caller to recycle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * create a round pic file
	 * 
	 * @param fileName
	 *            source file
	 * @param roundFileName
	 *            if the file is existent, this method will not create it
	 */
	public static void createRoundedRectBitmapFile(String fileName,
			String roundFileName) {
		File roundFile = new File(roundFileName);
		if (!roundFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			if (bitmap == null) {
				Log.e(TAG, "cannot create round bitmap since source is null.");
				return;
			}
			// The source is recycled once the rounded copy exists, and writePngFile recycles the
			// copy.
			Bitmap roundBitmap = createRoundedRectBitmap(bitmap);
			bitmap.recycle();
			writePngFile(roundFileName, roundBitmap);
		}
	}

	public static Bitmap mergeImage(Context context, int backgroundId, Rect destinationRect, Bitmap foreBitmap) {
		Asserts.assertNullArgument(context, "context cannot be null");
		Asserts.assertNullArgument(destinationRect, "rect cannot be null");
		Asserts.assertNullArgument(foreBitmap, "fore bitmap cannot be null");

		Resources r = context.getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A mutable decode is needed because setPixels below writes straight into the background,
		// which is also the returned bitmap.
		opts.inMutable = true;
		Bitmap destBitmap = null;
		destBitmap = BitmapFactory.decodeResource(r, backgroundId, opts);
		if (destBitmap == null) {
			return null;
		}

		int bgWidth = destBitmap.getWidth();
		int bgHeight = destBitmap.getHeight();
		int fgWidth = foreBitmap.getWidth();
		int fgHeight = foreBitmap.getHeight();
		int width = destinationRect.right - destinationRect.left;
		int height = destinationRect.bottom - destinationRect.top;
		Log.i("DevTrace", "Images mergeImage bgWidth " + bgWidth + " bgHeight " + bgHeight + " fgWidth " + fgWidth + " fgHeight " + fgHeight
				+ " width " + width + " height " + height);
		Log.i("DevTrace", "Images mergeImage bgformat " + destBitmap.getConfig() + " fgbm format " + foreBitmap.getConfig());
		// The rectangle must lie inside the background and be no larger than the foreground, or
		// the centred copy would read or write out of bounds; such input throws.
		if (!(between(destinationRect.left, destinationRect.right, 0, bgWidth) && between(destinationRect.top, destinationRect.bottom, 0,
				bgHeight) && width <= fgWidth && height <= fgHeight)) {
			throw new IllegalArgumentException("invalid rect");
		}
		// copy the centre of the foreground into the rect of the background
		int foreXOffset = (fgWidth - width) / 2;
		// For a 300x200 foreground and a 100x100 rectangle the offsets are (300-100)/2 = 100 and
		// (200-100)/2 = 50.
		int foreYOffset = (fgHeight - height) / 2;
		int[] pixels = new int[width * height];
		foreBitmap.getPixels(pixels, 0, width, foreXOffset, foreYOffset, width, height);
		destBitmap.setPixels(pixels, 0, width, destinationRect.left, destinationRect.top, width, height);
		return destBitmap;
	}

	public static Bitmap mergeImage(Context context, int backgroundId, Rect destinationRect, String path) {
		Asserts.assertNullArgument(context, "context cannot be null");
		Asserts.assertNullArgument(destinationRect, "rect cannot be null");
		Asserts.assertTrueArgument(TextUtils.isEmpty(path), "dest path is null");

		Resources r = context.getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inMutable = true;
		Bitmap destBitmap = null;
		destBitmap = BitmapFactory.decodeResource(r, backgroundId, opts);
		if (destBitmap == null) {
			return null;
		}

		int width = destinationRect.right - destinationRect.left;
		int height = destinationRect.bottom - destinationRect.top;
		int bgWidth = destBitmap.getWidth();
		int bgHeight = destBitmap.getHeight();
		if (!(between(destinationRect.left, destinationRect.right, 0, bgWidth) && between(destinationRect.top, destinationRect.bottom, 0, bgHeight))) {
			throw new IllegalArgumentException("invalid rect");
		}
		// clipRatioImage crops the file to the rectangle's shape and scales it to exactly width by
		// height, so reading from 0,0 fills the whole array; a null result makes this method
		// return null.
		Bitmap clipBitmap = clipRatioImage(path, width, height);
		if (clipBitmap != null) {
			int[] pixels = new int[width * height];
			clipBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			clipBitmap.recycle();
			destBitmap.setPixels(pixels, 0, width, destinationRect.left, destinationRect.top, width, height);
			return destBitmap;
		}
		return null;
	}

	public static Bitmap mergeImage2(Context context, int backgroundId, Rect destinationRect, Bitmap foreBitmap) {
		Resources r = context.getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inMutable = true;
		Bitmap destBitmap = null;
		destBitmap = BitmapFactory.decodeResource(r, backgroundId, opts);
		if (destBitmap == null) {
			return null;
		}

		int bgWidth = destBitmap.getWidth();
		int bgHeight = destBitmap.getHeight();
		int fgWidth = foreBitmap.getWidth();
		int fgHeight = foreBitmap.getHeight();
		int width = destinationRect.right - destinationRect.left;
		int height = destinationRect.bottom - destinationRect.top;
		// Same bounds rule as mergeImage, but a failing rectangle gives null instead of an
		// exception.
		if (!(between(destinationRect.left, destinationRect.right, 0, bgWidth) && between(destinationRect.top, destinationRect.bottom, 0,
				bgHeight) && width <= fgWidth && height <= fgHeight)) {
			return null;
		}
		// Draws onto a fresh ARGB_8888 bitmap, leaving the decoded background untouched; the
		// foreground is drawn whole with its top-left at the rectangle's corner, not cropped to
		// the rectangle.
		Bitmap mergedBitmap = Bitmap.createBitmap(destBitmap.getWidth(), destBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mergedBitmap);
		canvas.drawBitmap(destBitmap, 0, 0, null);

		canvas.drawBitmap(foreBitmap, destinationRect.left, destinationRect.top, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return mergedBitmap;
	}

	public static void writePngFile(String fileName, Bitmap bmp) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			// PNG is lossless, so the quality value 100 does not change the output; the bitmap is
			// recycled right after, so callers must not reuse it.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			bmp.recycle();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "cannot createRoundedRectBitmapFile", e);
		} finally {
			if (out != null) {
				StreamUtil.closeQuietly(out);
			}
		}
	}
}
