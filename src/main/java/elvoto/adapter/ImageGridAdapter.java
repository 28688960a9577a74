/*
 * Feeds a three-column grid of image paths, each cell sized to a 9:16 width-to-height ratio from
 * the shorter screen side. getView inflates leftbgimageitem only when no view is recycled, and
 * keeps its two ImageViews in an ImageHolder stored as the view's tag. A path equal to
 * "TAKE_PHONE" shows the add icon instead of the image.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> images;
    private LayoutInflater inflater;
    private Context context;
    private int itemHeight;
    private int itemWidth;

    public ImageGridAdapter(Context context, List<String> images) {
        this.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // 88dp comes off the shorter side before it is split in three: at 1080px and density 3,
        // (1080 - 264) / 3 = 272px wide, and 272 * 16 / 9 = 483px tall.
        itemWidth = (App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(context, 88.0)) / 3;
        itemHeight = itemWidth * 16 / 9;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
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
        ImageHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.leftbgimageitem, null);
            // The view is inflated with no parent, so explicit AbsListView sizes are set here to
            // fix every cell at itemWidth by itemHeight.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            holder = new ImageHolder();
            holder.bgImage = (ImageView) convertView.findViewById(R.id.bgimage);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        String path = images.get(position);
        // Both visibilities are set in each branch because recycled cells keep the last state.
        // Every path must be non-null. The loader is still called for "TAKE_PHONE", on the hidden
        // image.
        if (path.equals("TAKE_PHONE")) {
            holder.bgImage.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bgImage.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
        }
        WquanImageLoader.getInstance().displayImage(holder.bgImage, path, R.drawable.no_image_bg, true, null);
        return convertView;
    }

    public final class ImageHolder {
        public ImageView bgImage;
        public ImageView addIcon;
    }
}
