package com.lorlalia.circe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;

import lww.wecircle.utils.MediaHelper;

/**
 * 类说明：图片特效工具类
 */
public class ImageScaleUtils {

	/**处理拍的照片
	 *
	 * @param target
	 * 临时文件路径
	 */
	public static void scaleAs(String src,String target, int inSampleSize, int maxDiameter) {

		Bitmap retVal = null;
		BitmapFactory.Options options;

		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// First pass reads only the bounds, but they are never used; the sample size comes from
		// the caller.
		BitmapFactory.decodeFile(src, options);

		// Values of zero or below fall back to 1, meaning full size.
		if(inSampleSize <= 0){
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		retVal = BitmapFactory.decodeFile(src, options);

		// Rotation is applied only when maxDiameter is 1, and is read from
		// MediaHelper.tmpPhotoPath rather than from src.
		if(maxDiameter == 1){
			int degrees = MediaHelper.getExifRotation(MediaHelper.tmpPhotoPath);
			if(degrees != 0){
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				retVal = Bitmap.createBitmap(retVal, 0, 0, retVal.getWidth(), retVal.getHeight(), matrix, true);
			}
		}

		try {
			FileOutputStream fos = new FileOutputStream(target);
			// The stream is flushed and closed only when compress succeeds, at JPEG quality 100.
			if(retVal.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
				fos.flush();
				fos.close();
			}
			if (!retVal.isRecycled()){
				retVal.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
