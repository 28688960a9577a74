/*
 * Declares an image loader that fetches an image by URL, binds it to a view with a default image
 * for the empty case, and reports results through a Callback. It can also drop an image's disk
 * file, forget a view binding, or stop accepting loads.
 */
package android.utils.imagecache;

import android.graphics.Bitmap;
import android.view.View;

/**
 * @see ImageLoader
 */
public interface IImageLoader {

	void loadImage(String url, Callback<View> callback);

	/**
	 * 重载
	 */
	void loadImage(String oldpath, View view, int imageForEmptyId);

	/**
	 * 用默认图片加载 URL。
	 */
	public <T extends View> void loadImage(final String url, final T view, final int imageForEmptyId,
			final Callback<T> callback);

	/**
	 * 无效的png文件，用于从磁盘删除无效的png文件。
	 */
	public void invalidImage(String url);
	
	/**
	* 将视图和URI从图像加载程序映射中删除
	*避免内存泄漏
	 */
	public <T extends View> void invalidView(T view);

	/**
	* 关闭这个装载机。不允许其他加载发生。
	*缓存的图像未清除。
	 */
	public void close();

	/**
	* 得到一个缓存位图使用这个url如果存在的话，否则返回空值。
	 * 
	 */
	public Bitmap getCachedBitmap(String oldpath);
	
	/**
	 * handleDownloaded can stop processing of a downloaded file by returning false; onLoaded and
	 * onLoadFailed report the final outcome.
	 */
	static interface Callback<T extends View> {
		/**
		* 以这种方式处理下载的图片，返回false以停止处理。
		 */
		public boolean handleDownloaded(String url, String destFilePath);

		public void onLoaded(String url, T view, Bitmap bitmap);

		public void onLoadFailed(String url, T view);
	}

}
