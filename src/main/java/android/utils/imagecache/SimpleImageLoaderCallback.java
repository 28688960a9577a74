/*
 * Implements each IImageLoader.Callback method as a no-op, and handleDownloaded returns false, so
 * subclasses override only what they need, as NemoAvatarLoader does with onLoaded.
 */
package android.utils.imagecache;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoaderCallback<T extends View> implements IImageLoader.Callback<T> {
    @Override
    public void onLoaded(String uri, T view, Bitmap bitmap) {
    }

    @Override
    public boolean handleDownloaded(String uri, String filePath) {
        return false;
    }

    @Override
    public void onLoadFailed(String uri, T imageView) {

    }
}
