/*
 * Blurs a bitmap off the main thread with RenderScript's intrinsic blur and returns a blurred
 * copy, leaving the input bitmap untouched. The RenderScript context and script are created in the
 * constructor and destroyed after doInBackground, so each instance serves one execution.
 */
package android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊处理异步任务，API 17以上版本使用
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
	private final RenderScript rs;
	private final ScriptIntrinsicBlur script;

	/**
	 * @param ctx
	 *            不能为null
	 * @param radius
	 *            虚化程度
	 */
	public BlurTask(Context ctx, float radius) {
		rs = RenderScript.create(ctx);
		// U8_4 means four 8-bit channels per pixel, as in ARGB_8888 bitmaps, and setRadius accepts
		// values above 0 up to 25.
		script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setRadius(radius);
	}

	/**
	 * 模糊处理图片
	 */
	private Bitmap blurredImage(Bitmap before) {
		// A mutable copy is needed because the blurred pixels are written back into it by
		// out.copyTo.
		Bitmap after = before.copy(before.getConfig(), true);
		Allocation in = Allocation.createFromBitmap(rs, after, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Allocation out = Allocation.createTyped(rs, in.getType());
		script.setInput(in);
		script.forEach(out);
		out.copyTo(after);
		return after;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		try {
			// Only the first bitmap passed to execute is blurred.
			return blurredImage(params[0]);
		} finally {
			script.destroy();
			rs.destroy();
		}
	}
}
