/*
 * Renders text as a QR code bitmap with the ZXing MultiFormatWriter. Both overloads pick a
 * character set with guessAppropriateEncoding, ask for no margin, and turn the returned BitMatrix
 * into ARGB pixels, with set modules drawn in BLACK. The context overload sizes the code to half
 * the shorter screen side and fills the background with WHITE, whose alpha is 0. The size overload
 * leaves background pixels at zero, which is also fully transparent.
 */
package android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {
	private static final int BLACK = 0xFF5F4139;
	private static final int WHITE = 0x00FFFFFF;
	private static final int PADDING_SIZE_MIN = 1;

	public QRCodeUtil() {

	}

	/**
	 * Generates a QR code bitmap for the given string, sized to half of the
	 * smaller display dimension.
	 */
	public Bitmap encodeString(final Context context, final String contents) throws WriterException {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// prepare to calculate QRCode size
		int w = size.x;
		int h = size.y;
		// Half of the smaller side; e.g. a 1080x1920 display gives 1080 >> 1 = 540 pixels square.
		int smallerDimension = w < h ? w : h;
		smallerDimension = smallerDimension >> 1;

		// Null contents yield null rather than an exception.
		if (contents == null) {
			return null;
		}

		String encoding = guessAppropriateEncoding(contents);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (encoding != null) {
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		// A margin of 0 asks the writer for no quiet zone around the code.
		hints.put(EncodeHintType.MARGIN, 0);
		BitMatrix result;
		try {
			result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, smallerDimension,
					smallerDimension, hints);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		// Width and height come from the returned matrix rather than from the requested size.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];

		// bitmap, create color pixels, BLACK for QRCode pixel, WHITE for
		// background
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Row-major layout: pixel (x, y) sits at y * width + x, which matches the stride
				// passed to setPixels.
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Generates a QR code bitmap of the given size for the given string.
	 */
	public Bitmap encodeString(final String contents, final int size) throws WriterException {
		if (contents == null) {
			return null;
		}

		String encoding = guessAppropriateEncoding(contents);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (encoding != null) {
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		hints.put(EncodeHintType.MARGIN, 0);
		BitMatrix result;
		try {
			result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// A new int array starts all zeros, so pixels left unset stay fully transparent.
		int[] pixels = new int[width * height];
		boolean bacoverage = false;

		// bitmap, create color pixels, BLACK for QRCode pixel, transparent
		// background
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if (result.get(x, y)) {
					if (!bacoverage)
						bacoverage = true;
					pixels[offset + x] = BLACK;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String guessAppropriateEncoding(final CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			// Any char above 0xFF makes the content UTF-8; otherwise null leaves CHARACTER_SET
			// unset.
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
}
