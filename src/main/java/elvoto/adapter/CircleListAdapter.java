/*
 * Binds circle records to rows with single selection. Each row shows a cover image, the name, a
 * permission icon and a "(n)" member count. Tapping a row's outer container makes that circle's id
 * the only true entry in selectedState and redraws the list. During binding, a row whose id maps
 * to true writes its id into selectedCircleId and shows the selected background on write_tag.
 * Every other row is recorded as false and shows the normal background. selectedCircleId is
 * updated only as a side effect of drawing the selected row.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class CircleListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CircleDataItem> circles;
    private LayoutInflater inflater;
    private int itemWidth;
    private XListView listView;
    private String keyword;

    /**
     * Maps a circle id to its selected flag. It starts empty and gains a false entry for each id
     * that gets bound, and after any click at most one value is true.
     */
    private HashMap<String, Boolean> selectedState = new HashMap<String, Boolean>();
    /**
     * Public for callers to read. It holds "" until a selected row has been bound and is never
     * reset in this class.
     */
    public String selectedCircleId = "";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public CircleListAdapter(Context context, XListView listView, ArrayList<CircleDataItem> circles) {
        this.circles = circles;
        this.context = context;
        this.listView = listView;
        // Same three-cell width as the grid adapter, e.g. (1080 - 3 * 12) / 3 = 348. The context
        // must be an Activity whose Application is App.
        this.itemWidth = (((App) ((Activity) context).getApplication()).getMinScreenSide() - context.getResources()
                .getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCircles(ArrayList<CircleDataItem> circles) {
        this.circles = circles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CircleListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selmyciritem, null);

            holder = new CircleListViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.circle_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.circle_title);
            holder.permissionView = (TextView) convertView.findViewById(R.id.circle_permission);
            holder.numView = (TextView) convertView.findViewById(R.id.circle_num);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)holder.imageView.getLayoutParams();
            lp.width  = itemWidth;
            lp.height = lp.width / 2;

            convertView.setTag(holder);
        } else {
            holder = (CircleListViewHolder) convertView.getTag();
        }
        // Looked up again on every bind, including recycled rows, rather than cached on inflation.
        holder.tagView = (TextView)convertView.findViewById(R.id.write_tag);


        final CircleDataItem circle = circles.get(position);
        String avatar = circle.circle_pic;
        // Skips the load when ImageViewUtils reports this url is already shown, so scrolling back
        // to a row does not reload it. The tag set just after records the url bound to this image
        // view.
        if (!ImageViewUtils.isAlreadyLoaded(holder.imageView,avatar)) {
            WquanImageLoader.getInstance().displayUniversalImage(avatar,holder.imageView,R.drawable.default_circle_logo,true,null);
        }
        holder.imageView.setTag(avatar);
        holder.titleView.setText(circle.circle_name);

        // A permission of 1 gets the public icon, 4 the private icon, and any other value the
        // conform icon.
        if (circle.circle_permission == 1) {
            holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_public_logo, 0, 0, 0);
        }
        else  if (circle.circle_permission == 4) {
            holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_private_logo, 0, 0, 0);
        }
        else {
            holder.permissionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authority_conform_logo, 0, 0, 0);
        }
        // The count is shown as-is in parentheses, e.g. 12 becomes "(12)" and zero becomes "(0)".
        holder.numView.setText(String.format("(%d)",circle.member_count));

        ((View) holder.imageView.getParent()).setTag(circle);
        ((View) holder.imageView.getParent().getParent()).setOnClickListener(new View.OnClickListener() {
            // A new listener is created on every bind and captures this row's circle, so a
            // recycled view always selects the item last bound to it.
            @Override
            public void onClick(View view) {
                // single selection: clear all, then select this circle
                for(String key:selectedState.keySet())
                {
                    // Overwriting values of existing keys is not a structural change, so iterating
                    // keySet while doing it does not throw ConcurrentModificationException.
                    selectedState.put(key,false);
                }

                // The rebind triggered next redraws every visible row, so the old row switches to
                // the normal background and this one to the selected background.
                selectedState.put(circle.circle_id,true);
                notifyDataSetChanged();
            }
        });

        // Null means the id has never been bound. It is treated like false and stored as false, so
        // it appears in the map for the next click to clear.
        Boolean isSelected = selectedState.get(circle.circle_id);
        if (isSelected != null && isSelected == true) {
            this.selectedCircleId = circle.circle_id;
        }
        else {
            isSelected = false;
            selectedState.put(circle.circle_id, false);
        }
        holder.tagView.setBackgroundResource(isSelected ? R.drawable.ass_seled : R.drawable.ass_nom);
        return convertView;
    }

    /**
     * Only tagView is refreshed on each bind. The other fields are filled once on inflation.
     */
    public final class CircleListViewHolder {
        public TextView tagView;
        public TextView titleView;
        public TextView permissionView;
        public TextView numView;
        public ImageView imageView;
    }
}
