package lww.wecircle.circlechat.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails (by file path) into grid cells off the UI thread, at the given size,
 * with a memory cache of a quarter of the app's memory. Loading can be paused while the grid
 * flings; a cell shows the loading image until its thumbnail is ready.
 */
public class ImageLoader {

    private final Handler ui = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> cache;
    private int size;
    private volatile boolean exitTasksEarly;
    private final Object pauseLock = new Object();
    private boolean paused;
    private int loadingImage;

    public ImageLoader(Context context, int size) {
        this.size = size;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public void setLoadingImage(int resId) {
        this.loadingImage = resId;
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            paused = pause;
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    /** Thumbnails are made at this size from now on. */
    public void setImageSize(int size) {
        this.size = size;
    }

    /** While set, waiting loads end without decoding (the grid is leaving); unset lets them run. */
    public void setExitTasksEarly(boolean exit) {
        exitTasksEarly = exit;
        setPauseWork(false);
    }

    /** Stops the loading threads and empties the cache. */
    public void release() {
        workers.shutdownNow();
        cache.evictAll();
    }

    public void loadImage(final String path, final ImageView view) {
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setTag(path);
            view.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        view.setTag(path);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    while (paused) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (exitTasksEarly) {
                    return;
                }
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumb == null) {
                    return;
                }
                final Bitmap scaled = ThumbnailUtils.extractThumbnail(thumb, size, size);
                cache.put(path, scaled);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(scaled);
                        }
                    }
                });
            }
        });
    }
}
