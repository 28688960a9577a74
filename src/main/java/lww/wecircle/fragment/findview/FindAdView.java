/*
 * Shows circles as a three-column grid of logo tiles, each with its name and member count; tapping
 * a tile opens that circle through `ImageViewUtils.openCircle`. `initView` inflates and binds the
 * layout and installs `AdCircleAdapter`, and `setData` swaps in a new list and redraws. Tile size
 * is computed once from the shortest screen side.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

public class FindAdView extends BaseFindView implements View.OnClickListener {

    public FindAdView(Context context) {
        super(context);
    }

    public FindAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.gridview)
    GridView gridview;
    private View contentView;
    private List<Circle> circles;
    private AdCircleAdapter adapter;
    private int itemWidth;

    @Override
    public void initView() {
        // This view is the inflate root, so the returned view is this view and binding fills this
        // object's fields.
        contentView = View.inflate(context, R.layout.view_find_ad, this);
        ButterKnife.bind(contentView);
        // For example, 1080 gives (1080 - 30) / 3 = 350 pixels per tile.
        itemWidth = (App.instance.getMinScreenSide() - 30) / 3;
        adapter = new AdCircleAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the current `circles` list, so the position must still match the list
                // last passed to `setData`.
                Circle circle = circles.get(position);
                ImageViewUtils.openCircle(activity,circle);
            }
        });
    }

    @Override
    public void setData(List list) {
        // Stored by reference; `getView` casts its items to `Circle`, and a null list shows an
        // empty grid.
        this.circles = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    class AdCircleAdapter extends BaseAdapter implements ListAdapter {

        @Override
        public int getCount() {
            return circles != null ? circles.size() : 0 ;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Overwritten on every `getView` call and only used within that call, so these fields
         * carry nothing from one row to the next.
         */
        private mImageView logo;
        private TextView name,item_tv_people_count3;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(activity,R.layout.item_find_ad,null);
            }
            Circle circle = circles.get(position);
            logo = (mImageView)convertView.findViewById(R.id.cir_logo);
            name = (TextView)convertView.findViewById(R.id.name);
            item_tv_people_count3 = (TextView)convertView.findViewById(R.id.circle_count);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            params.width = itemWidth;
            // The height is the width divided by 1.9 and truncated; for example, 350 / 1.9 = 184.2
            // gives 184.
            params.height = (int)(params.width/1.9);
            logo.setLayoutParams(params);
            WquanImageLoader.getInstance().loadGlideImage(logo, circle.circle_pic,R.drawable.default_circle_logo,true);
            name.setText(circle.circle_name);
            // The VIP icon is set or cleared on every call so a recycled tile does not keep the
            // previous circle's icon.
            if (circle.auth == 1) {
                name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip), null, null, null);
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            setPeopleCount(item_tv_people_count3, circle.member_count);
            // Hidden but still laid out when the count is zero or less, so the tiles keep the same
            // height.
            item_tv_people_count3.setVisibility(circle.member_count > 0? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
