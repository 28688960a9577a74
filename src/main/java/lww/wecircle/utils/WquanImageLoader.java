/*
 * Wraps Glide and Universal Image Loader behind one lazily created singleton for showing remote
 * images in ImageViews. Both load paths share the same URL rule: unless isKeepSize is set, URLs on
 * imageHost lose everything from their last '-' before loading. In both, a defaultPic of -1
 * selects no_image_bg as the fallback image. initConfig must run before the Universal Image Loader
 * paths are used, and pauseTasks and resumeTasks control that loader's queue.
 */
package lww.wecircle.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;

/**
 * 图片加载类
 *
 */
public class WquanImageLoader {

	public static final String CACHE_DIR = "lww_elvoto_cache";
	public final String imageHost = "image.cdn.example";

	/**
	 * 该类的唯一实例
	 */
	private static WquanImageLoader instance;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized WquanImageLoader getInstance() {
		if (instance == null)
			instance = new WquanImageLoader();
		return instance;
	}

	/**
	 * 使用Glide加载图片
	 *
	 * @param image
	 * @param url
	 * @param defaultPic
	 */
	public void loadGlideImage(ImageView image, String url, int defaultPic, boolean isKeepSize) {

		if (image == null)
			return;

		if (!isKeepSize) {
			if (null != url && url.contains(imageHost)) {
				// Cuts from the last '-', so ".../photo-200x200" on imageHost loads ".../photo";
				// URLs without '-' are unchanged.
				int firstPos = url.lastIndexOf("-");
				if (firstPos != -1)
					url = url.substring(0, firstPos);
			}

		}
		Glide
			.with(image.getContext().getApplicationContext())
			.load(url)
			.centerCrop()
			.placeholder(defaultPic == -1 ? R.drawable.no_image_bg
					: defaultPic)
				.crossFade()
			.into(image);
	}

	/**
	 * 使用通用ImageLoader的图片加载
	 *
	 * @param image
	 * @param url
	 * @param defaultPic
	 */
	public void displayImage(ImageView image, String url, int defaultPic, boolean isKeepSize,
			ImageLoadingListener listener) {

		// Loads only when ImageViewUtils.isSameImage reports false, then tags the view with the
		// URL either way; unlike loadGlideImage, there is no null check on image here.
		if (!ImageViewUtils.isSameImage(image, url)) {
			getInstance().displayUniversalImage(url, image, defaultPic, isKeepSize, listener);
		}

		image.setTag(url);

	}

	public void initConfig(ImageLoaderConfiguration config) {
		// Universal Image Loader throws on display calls made before init.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().handleSlowNetwork(true);
	}

	public void displayUniversalImage(String url, ImageView imageView, int defaultPic, boolean isKeepSize,
			ImageLoadingListener listener) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.delayBeforeLoading(200)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500));
		// The loading placeholder is set only for an explicit defaultPic, while the empty-URI and
		// failure images always fall back to no_image_bg.
		if (defaultPic != -1) {
			builder.showImageOnLoading(defaultPic);
		}
		DisplayImageOptions options = builder
				.showImageForEmptyUri(defaultPic == -1 ? R.drawable.no_image_bg : defaultPic)
				.showImageOnFail(defaultPic == -1 ? R.drawable.no_image_bg : defaultPic)
				.build();

		if (!isKeepSize) {
			if (null != url && url.contains(imageHost)) {
				int firstPos = url.lastIndexOf("-");
				if (firstPos != -1)
					url = url.substring(0, firstPos);
			}

		}

		// A null listener falls back to loadingListener.
		ImageLoader
				.getInstance()
				.displayImage(
						url,
						imageView,
						options,
						listener == null ? loadingListener : listener);

	}

	/**
	 * Pausing keeps the loader from starting new tasks until resumeTasks, e.g. while a list is
	 * flinging.
	 */
	public void pauseTasks() {
		ImageLoader.getInstance().pause();
	}
	public void resumeTasks() {
		ImageLoader.getInstance().resume();
	}

	/**
	 * Default listener for displayUniversalImage; only onLoadingFailed has a body, which looks up
	 * a message string for each FailReason type.
	 */
	ImageLoadingListener loadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imgUrl, View view) {

		}

		@Override
		public void onLoadingFailed(String imgUrl, View view, FailReason failReason) {

			switch (failReason.getType()) {
			case IO_ERROR:
				App.instance.getResources().getString(
						R.string.network_disconnection_or_download_errors);
				break;
			case DECODING_ERROR:
				App.instance.getResources().getString(
						R.string.picture_can_not_displayed);
				break;
			case NETWORK_DENIED:
				App.instance.getResources().getString(
						R.string.network_problem_unable_download);
				break;
			case OUT_OF_MEMORY:
				App.instance.getResources().getString(
						R.string.the_picture_is_too_large_to_display);
				break;
			case UNKNOWN:
				App.instance.getResources().getString(
						R.string.unknown_error);
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingComplete(String imgUrl, View view, Bitmap bitmap) {

		}
	};

}
