/*
 * Shows a blurred version of a remote image in an ImageView and keeps each blurred result as a PNG
 * file on disk. loadBlur first looks for a cached file named after the URL's hash in the directory
 * set up by init, and shows it straight away on a hit. On a miss it shows the default image, asks
 * the shared ImageLoader for the original, and on newer platform versions runs it through a
 * BlurTask before showing and saving the result. A weak map from each view to its latest URL lets
 * a late result be dropped once the view has moved on to another URL. init must run before
 * loadBlur, because cacheDir and imageLoader stay null until then.
 */
package android.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.utils.BlurTask;
import android.utils.StreamUtil;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 用于加载模糊效果的图像。
 */
public class BlurLoader {

	private static final String TAG = BlurLoader.class.getSimpleName();

	/**
	 * Eager singleton, so every caller shares the same cache directory and view map.
	 */
	private static BlurLoader instance = new BlurLoader();

	private ImageLoader imageLoader;

	private File cacheDir;

	/**
	 * 缓存加载器uri。
	 */
	private Map<String, String> uriMappedPath = new WeakHashMap<String, String>();

	/**
	 * 将uri与有效视图链接。
	 */
	private Map<View, String> imageViews = new WeakHashMap<View, String>();

	private BlurLoader() {
	}

	public static BlurLoader getInstance() {
		return instance;
	}

	/**
	 *按网址加密。为了避免不兼容
	 * android文件格式化，我们仅使用oldpath的哈希码
	 * 
	 * @param url
	 *            需要编码的网址。
	 * @return 编码网址
	 */
	static String encodeUrl(String url) {
		// The file name depends only on the string's contents, so the same URL always maps to the
		// same file; for example, "abc" becomes "96354".
		return String.valueOf((url.hashCode()));
	}

	/**
	 *  从本地文件获取位图
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @return 位图，失败时返回null
	 */
	public static Bitmap getLocalBitmap(String filePath) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			// A missing or unreadable file throws and is swallowed, so a null result simply means
			// a cache miss.
			fis = new FileInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (Exception e) {
			// 文件不存在或无法读取时返回null
		} finally {
			if (null != fis) {
				StreamUtil.closeQuietly(fis);
			}
		}
		return bitmap;
	}

	static boolean validViewPath(String path, Map<View, String> mapping, View view) {

		// Returns false when the view has no mapping or has since been bound to a different URL.
		return path.equals(mapping.get(view));
	}

	/**
	 * 将位图写入PNG文件，不回收位图
	 */
	public static void writePngFileWithoutRecycleBitmap(String outPath, Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outPath);

			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "cannot createRoundedRectBitmapFile", e);
		} finally {
			if (null != fos) {
				StreamUtil.closeQuietly(fos);
			}
		}

	}

	/**
	 * 使用图像缓存初始化加载器。
	 */
	public void init(Context context) {
		// initialize cache location
		File cacheBaseDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheBaseDir = context.getExternalCacheDir();
		} else {
			cacheBaseDir = context.getCacheDir();
		}
		// init blur cache container
		this.cacheDir = new File(cacheBaseDir, "nemo_blur");

		// init cache dir
		if (!cacheDir.exists()) {
			// mkdir creates only the last directory level, so the base cache directory has to
			// exist already.
			cacheDir.mkdir();
		}
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 从映射中移除视图。
	 */
	public <T extends View> void invalidView(T view) {
		// Once the view is removed, validViewPath rejects any blur result for it that is still
		// pending.
		imageViews.remove(view);
	}

	/**
	 * 为模糊图像设置加载器。
	 */
	public void loadBlur(final Context context, String url, final ImageView view, final int defaultImageId) {
		// For example, URL "abc" gives cacheDir + "/96354".
		final String destPath = cacheDir.getAbsolutePath() + "/" + encodeUrl(url);
		Bitmap blurBitmap = getLocalBitmap(destPath);
		if (blurBitmap != null) {
			// The view is mapped even on a hit, so an earlier in-flight blur for this view is
			// rejected.
			imageViews.put(view, url);
			view.setImageBitmap(blurBitmap);
		} else {

			// 将视图与此url关联
			imageViews.put(view, url);
			view.setImageResource(defaultImageId);
			imageLoader.loadImage(url, view, defaultImageId, new SimpleImageLoaderCallback<ImageView>() {
				/**
				 * 准备位图
				 */
				@Override
				public void onLoaded(final String path, final ImageView v, final Bitmap b) {
					// Only above JELLY_BEAN_MR1 is the bitmap blurred and cached; older versions
					// show the plain bitmap and write nothing, so every call reloads it.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
						new BlurTask(context, 20) {

							@Override
							protected void onPostExecute(Bitmap result) {
								// The result is written to disk only when it is actually shown.
								if (result != null && validViewPath(path, imageViews, v)) {
									v.setImageBitmap(result);
									writePngFileWithoutRecycleBitmap(destPath, result);
								}
							}
						}.execute(b);
					} else {
						v.setImageBitmap(b);
					}
				}
			});
		}

	}

}
