/*
 * Builds composite images for ImageViews and caches them as PNG files. Each public load method
 * reads a rectangle from dimension resources and picks a file-name prefix, then calls
 * innerLoadNemoAvatar. That method either shows a cached composite at once, or shows the default
 * image and fetches the uri through ImageLoader; when the download arrives, an AsyncTask clips it
 * to the rectangle's size, merges it onto a background, writes the result to the cache and shows
 * it. The imageViews map records the uri each view last asked for, so late results are dropped for
 * reused views. init must run before any load, since it sets the cache folder and the loader.
 */
package android.utils.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import com.torvenex.nearby.R;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.utils.BaseUtils;
import android.utils.Images;
import android.utils.StreamUtil;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class NemoAvatarLoader {
    private static final String TAG = NemoAvatarLoader.class.getSimpleName();
    private static NemoAvatarLoader instance = new NemoAvatarLoader();
    private static final String NEMO_AVATAR2 = "nemo_avatar2_";
    private static final String NEMO_AVATAR_MEMBER = "nemo_avatar_member_";
    private static final String NEMO_AVATAR_BIG = "nemo_avatar_big_";
    private static final String NEMO_AVATAR_SMALL = "nemo_avatar_small_";

    private File cacheDir;
    private ImageLoader imageLoader;
    private Map<String, String> uriMappedPath = new WeakHashMap<String, String>();
    /**
     * Weak keys let views be garbage-collected without explicit removal. The value is the uri the
     * view last requested, and validViewPath checks it before a background result is applied.
     */
    private Map<View, String> imageViews = new WeakHashMap<View, String>();

    private NemoAvatarLoader() {

    }

    /**
     * 创建加载路径的key
     *
     * @param str
     * @return
     */
    static String encodeUrl(String str) {
        // Returns the decimal hashCode of the uri, e.g. "abc" gives "96354". A negative hash keeps
        // its minus sign, and a null str throws NullPointerException.
        return String.valueOf(str.hashCode());
    }

    public static NemoAvatarLoader getInstance() {
        return instance;
    }

    /**
     * Returns null when the file cannot be opened, for example when no composite is cached yet, or
     * when any exception occurs; decodeStream also yields null for undecodable data.
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                StreamUtil.closeQuietly(fis);
            }
        }
        return bitmap;
    }

    private void innerLoadNemoAvatar(final String prefix, final Context context,
                                     final String uri, final ImageView imageView, int defaultResource,
                                     final int backgroundImageResId, final Rect rect) {
        // An empty uri shows the default resource and drops the view's mapping, so a pending
        // result for an earlier uri is not applied to this view.
        if (BaseUtils.isEmpty(uri)) {
            //no use imageLoder here,use setImageResource
            imageView.setImageResource(defaultResource);
            imageViews.remove(imageView);
            return;
        }

        // The prefix keeps each variant in its own file, so one uri rendered at two sizes does not
        // share a cache entry.
        final String destFilePath = cacheDir.getAbsolutePath() + File.separator + prefix + encodeUrl(uri);
        Bitmap bitmap = getLocalBitmap(destFilePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The mapping is refreshed on a cache hit too, so an older request still in flight for
            // this view fails validViewPath and is discarded.
            imageViews.put(imageView, uri);
            return;
        }

        // The uri is recorded before the download starts, so the callback can later confirm that
        // the view still wants this uri.
        imageViews.put(imageView, uri);
        imageView.setImageResource(defaultResource);
        imageLoader.loadImage(uri, null, 0, new SimpleImageLoaderCallback<ImageView>() {

            @Override
            public void onLoaded(String uriInner, ImageView view, Bitmap bitmap) {
                // The callback's bitmap is ignored; the composite is rebuilt from the downloaded
                // file, which is looked up by uri.
                final String path = imageLoader.getFilePathByUri(uri);
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        // The clip size comes from the rect, e.g. left 10, top 10, right 110,
                        // bottom 90 gives 100 by 80.
                        int w = rect.right - rect.left;
                        int h = rect.bottom - rect.top;
                        final BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opt);
                        Bitmap clippedBitmap = null;
                        Bitmap filteredBitmap = null;
                        try {
                            clippedBitmap = Images.clipRatioImage(path, w, h);
                            filteredBitmap = Images.mergeImage(context, backgroundImageResId,
                                    rect, clippedBitmap);
                            // Writing to destFilePath makes the next load for this uri and prefix
                            // a cache hit. An exception is only logged, and the result, which may
                            // be null, still reaches onPostExecute.
                            writePngFileWithoutRecycleBitmap(destFilePath, filteredBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "merge nemo avatar occured exception. e: " + e);
                        }
                        return filteredBitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // Runs on the UI thread. The bitmap is applied only if it exists and the
                        // view still maps to this uri, since the view may have been reused or
                        // invalidated in the meantime.
                        if (result != null && validViewPath(uri, imageViews, imageView)) {
                            imageView.setImageBitmap(result);
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * True only when the view's recorded uri equals path; a view with no mapping gives null and so
     * false.
     */
    static boolean validViewPath(String path, Map<View, String> imageViews, View imageView) {
        String imageViewKey = imageViews.get(imageView);
        return path.equals(imageViewKey);
    }

    /**
     * can't recycle bitmap in this method
     *
     * @param filePath
     * @param bmp
     */
    public static void writePngFileWithoutRecycleBitmap(String filePath, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // The bitmap is not recycled here because the caller still returns it for display. PNG
            // is lossless, so the quality of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "cannot createRoundedRectBitmapFile", e);
        } finally {
            if (out != null) {
                StreamUtil.closeQuietly(out);
            }
        }
    }

    public void init(final Context context) {
        File cache = null;
        // The external cache is used only while external storage is mounted; otherwise the app's
        // internal cache folder is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cache = context.getExternalCacheDir();
        } else {
            cache = context.getCacheDir();
        }

        cacheDir = new File(cache, "nemoavatar");
        if (!cacheDir.exists()) cacheDir.mkdir();
        imageLoader = ImageLoader.getInstance();
    }

    public <T extends View> void invalidView(T view) {
        // Dropping the mapping makes any pending result for this view fail validViewPath, so that
        // result is not applied.
        imageViews.remove(view);
    }

    /**
     * Uses the nemo_avatar2 dimensions in pixels and the nemo_avatar2_ prefix. The callee takes
     * defaultResource before background, hence the swapped order in the call.
     */
    public void loadNemoAvatar2(Context context, String uri, ImageView imageView, int background, int defaultResource) {
        Resources resources = context.getResources();
        int left = resources.getDimensionPixelSize(R.dimen.nemo_avatar2_left);
        int top = resources.getDimensionPixelSize(R.dimen.nemo_avatar2_top);
        int right = resources.getDimensionPixelSize(R.dimen.nemo_avatar2_right);
        int bottom = resources.getDimensionPixelSize(R.dimen.nemo_avatar2_bottom);
        Rect rect = new Rect(left, top, right, bottom);
        innerLoadNemoAvatar(NEMO_AVATAR2,
                context, uri, imageView, defaultResource, background, rect);
    }

    /**
     * Same flow, using the nemo_avatar dimensions and the big prefix.
     */
    public void loadNemoBigAvatar(Context context, String uri, ImageView imageView, int background, int defaultResource) {
        Resources resources = context.getResources();
        int left = resources.getDimensionPixelSize(R.dimen.nemo_avatar_left);
        int top = resources.getDimensionPixelSize(R.dimen.nemo_avatar_top);
        int right = resources.getDimensionPixelSize(R.dimen.nemo_avatar_right);
        int bottom = resources.getDimensionPixelSize(R.dimen.nemo_avatar_bottom);
        Rect rect = new Rect(left, top, right, bottom);

        innerLoadNemoAvatar(NEMO_AVATAR_BIG,
                context, uri, imageView, defaultResource, background, rect);
    }

    /**
     * Same flow, using the member dimensions and the member prefix.
     */
    public void loadNemoMemberAvatar(Context context, String uri, ImageView imageView, int backgroundResid, int defaultResource) {
        Resources resources = context.getResources();
        int left = resources.getDimensionPixelSize(R.dimen.nemo_member_avatar_left);
        int top = resources.getDimensionPixelSize(R.dimen.nemo_member_avatar_top);
        int right = resources.getDimensionPixelSize(R.dimen.nemo_member_avatar_right);
        int bottom = resources.getDimensionPixelSize(R.dimen.nemo_member_avatar_bottom);
        Rect rect = new Rect(left, top, right, bottom);

        innerLoadNemoAvatar(NEMO_AVATAR_MEMBER,
                context, uri, imageView, defaultResource, backgroundResid, rect);
    }
}
