/*
 * Feeds a GridView with one image cell per URL string, inflating the cell layout only for new
 * views and keeping its ImageView in a holder. The constructor registers the adapter as the grid's
 * scroll listener, so the grid passed in should be the one the adapter serves. A URL equal to
 * "TAKE_PHONE" shows a fixed take-photo drawable. Any other URL goes to the shared image loader
 * with a placeholder, and each image view is tagged with its current URL so a recycled cell can
 * tell it is being reused for a different image.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.utils.WquanImageLoader;

public class CircleImageGridAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {
    private ArrayList<String> imageUrls;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared by every adapter instance as the first, empty layer of the fade-in transition.
     */
    private static final ColorDrawable transparentDrawable = new ColorDrawable(
            android.R.color.transparent);
    private GridView gridView;

    public CircleImageGridAdapter(Context context, GridView gridView,
                                  ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.gridView = gridView;
        inflater = LayoutInflater.from(context);
        this.gridView.setOnScrollListener(this);
    }


    /**
     * Cross-fades from the shared transparent layer to the given bitmap over 500 ms, replacing
     * whatever the view showed before.
     */
    private void fadeInImage(ImageView imageView, Bitmap toSet) {
        TransitionDrawable fadeInDrawable = new TransitionDrawable(
                new Drawable[]{
                        transparentDrawable,
                        new BitmapDrawable(imageView.getResources(), toSet)});

        imageView.setImageDrawable(fadeInDrawable);
        fadeInDrawable.startTransition(500);
    }

    /**
     * Keeps the given list reference rather than a copy and redraws the grid; passing null makes
     * getCount report zero cells.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.imageUrls == null ? 0 : this.imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circlemember_image_griditem,
                    null);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.circlemember_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // A null list never reaches this line, because getCount reports zero cells for it and the
        // grid then requests no positions.
        String curImageUrl = this.imageUrls.get(position);
        if (holder != null) {
            if (curImageUrl.equals("TAKE_PHONE")) {
                holder.imageView.setTag(curImageUrl);
                holder.imageView
                        .setImageResource(R.drawable.news_takephoto_s);
            } else {
                // 清掉之前的图片
                if (null != holder.imageView.getTag()
                        && !((String) holder.imageView.getTag()).equals(curImageUrl)) {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.user60_60));
                }
                // The tag is updated before the load starts, so the next reuse of this view
                // compares against this URL.
                holder.imageView.setTag(curImageUrl);
                WquanImageLoader.getInstance().displayUniversalImage(
                        curImageUrl, holder.imageView, R.drawable.user60_60, true, null);
            }
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    private class ImageViewHolder {
        public ImageView imageView;
    }
}
