package lww.wecircle.circlechat;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of the chat's image thumbnails by path, sized to an eighth of the app's memory.
 */
public class ThumbnailCache {

    private static ThumbnailCache instance;

    private final LruCache<String, Bitmap> cache;

    private ThumbnailCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ThumbnailCache getInstance() {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    public Bitmap get(String path) {
        return cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }
}
