package android.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * The SDK's image loader singleton (avatars, welcome images), on Universal-Image-Loader: images
 * are fetched once, kept in memory and on disk, and shown in the given view or handed to the
 * callback. init must run before the first load.
 */
public class ImageLoader implements IImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!loader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    /** The file the image of this uri is cached in, or null when it is not on disk. */
    public String getFilePathByUri(String uri) {
        File file = loader.getDiskCache().get(uri);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    public void loadImage(String url, Callback<View> callback) {
        loadImage(url, null, 0, callback);
    }

    @Override
    public void loadImage(String oldpath, View view, int imageForEmptyId) {
        loadImage(oldpath, view, imageForEmptyId, null);
    }

    @Override
    public <T extends View> void loadImage(final String url, final T view, final int imageForEmptyId,
                                           final Callback<T> callback) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (imageForEmptyId != 0) {
            options.showImageForEmptyUri(imageForEmptyId).showImageOnFail(imageForEmptyId);
        }
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (callback != null) {
                    callback.handleDownloaded(url, getFilePathByUri(url));
                    callback.onLoaded(url, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (callback != null) {
                    callback.onLoadFailed(url, view);
                }
            }
        };
        if (view instanceof ImageView) {
            loader.displayImage(url, new ImageViewAware((ImageView) view), options.build(), listener);
        } else {
            loader.loadImage(url, options.build(), listener);
        }
    }

    @Override
    public void invalidImage(String url) {
        loader.getDiskCache().remove(url);
        MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
    }

    @Override
    public <T extends View> void invalidView(T view) {
        if (view instanceof ImageView) {
            loader.cancelDisplayTask((ImageView) view);
        }
    }

    @Override
    public void close() {
        loader.stop();
    }

    @Override
    public Bitmap getCachedBitmap(String oldpath) {
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(oldpath, loader.getMemoryCache());
        return cached.isEmpty() ? null : cached.get(0);
    }
}
