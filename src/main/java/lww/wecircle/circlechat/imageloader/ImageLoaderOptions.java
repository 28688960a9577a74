package lww.wecircle.circlechat.imageloader;

/**
 * Options of the video thumbnail loader: the share of the app's memory its cache may use.
 */
public class ImageLoaderOptions {
    float memCacheSizePercent = 0.25f;

    public static class ImageLoaderOptionsBuilder {
        private final ImageLoaderOptions options = new ImageLoaderOptions();

        public ImageLoaderOptionsBuilder setMemCacheSizePercent(float percent) {
            options.memCacheSizePercent = percent;
            return this;
        }
    }
}
