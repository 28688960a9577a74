package com.valvirex.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valvirex.sdk.types.Uris;

/**
 * Helpers of the call screen: avatar URLs, the capture's water mark and saving it to the gallery.
 */
public class CommonUtils {

    /** An avatar path from the server as a full URL; paths without a scheme are on the meeting server. */
    public static String getImageHttpUri(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return Uris.getServerAddress() + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * The source drawn with the mark on top, in its bottom-right corner (top-left when atTopLeft).
     */
    public static Bitmap toConformBitmap(Bitmap source, Bitmap mark, boolean atTopLeft) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        if (mark != null) {
            float left = atTopLeft ? 0 : source.getWidth() - mark.getWidth();
            float top = atTopLeft ? 0 : source.getHeight() - mark.getHeight();
            canvas.drawBitmap(mark, left, top, null);
        }
        return result;
    }

    public static void writeBitmapToGallery(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "capture_" + System.currentTimeMillis(), null);
    }
}
