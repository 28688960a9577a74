/*
 * Shows nearby circles in a grid, three to a row, each with logo, name, member count and distance.
 * initView inflates the layout into this view, binds the widgets and attaches NearbyCircleAdapter,
 * which draws the list setData last stored. There is no paging here. Tapping a cell opens that
 * circle, and the more link opens the circle list screen with type 3.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.fragment.findact.FindCircleListActivity;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyGridView2;
import lww.wecircle.view.mImageView;

public class FindNearbyView extends BaseFindView implements View.OnClickListener {
    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    @BindView(R.id.gridview)
    MyGridView2 gridview;
    private View rootView;
    /**
     * Null until setData runs; the adapter shows an empty grid until then.
     */
    private List<Circle> circles;
    private NearbyCircleAdapter adapter;

    public FindNearbyView(Context context) {
        super(context);
    }

    public FindNearbyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindNearbyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = View.inflate(context, R.layout.view_find_nearby, this);
        // inflate returns this view, so bind fills moreNewscir and gridview through
        // FindNearbyView_ViewBinding.
        ButterKnife.bind(rootView);
        moreNewscir.setOnClickListener(this);

        adapter = new NearbyCircleAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells exist only once circles is set, so position indexes the list the adapter
                // drew.
                Circle cir = circles.get(position);
                ImageViewUtils.openCircle(activity, cir);
            }
        });
    }

    @Override
    public void setData(List list) {
        // The list must hold Circle objects and is kept by reference, not copied.
        this.circles = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_newscir:
                Intent intent = new Intent(activity, FindCircleListActivity.class);
                intent.putExtra("type", 3);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Draws one cell per circle. getItem and getItemId return placeholders, so data comes from
     * circles by position. The view fields only hold the current row's views.
     */
    class NearbyCircleAdapter extends BaseAdapter implements ListAdapter {

        private mImageView logo;
        private TextView name;
        private TextView count;
        private TextView distance;

        @Override
        public int getCount() {
            return circles != null ? circles.size() : 0;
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
            // A reused convertView keeps the previous circle's state, so each setting below is
            // applied on every call.
            if (convertView == null)
                convertView = View.inflate(activity, R.layout.item_find_nearby,
                        null);

            Circle cir = circles.get(position);

            logo = (mImageView) convertView.findViewById(R.id.cir_logo);
            name = (TextView) convertView.findViewById(R.id.name);
            count = (TextView) convertView.findViewById(R.id.circle_count);
            distance = (TextView) convertView.findViewById(R.id.distance);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo
                    .getLayoutParams();
            // Three logos share the shorter screen side less 34 dp, integer-divided. E.g. 1080 px
            // with 34 dp = 102 px gives (1080 - 102) / 3 = 326 wide and (int)(326 / 1.9) = 171
            // high.
            params.width = (((App) activity.getApplication()).getMinScreenSide()
                    - CommonUtils2.dpToPx(activity, 34.0))
                    / 3;
            params.height = (int) (params.width / 1.9);
            logo.setLayoutParams(params);

            WquanImageLoader.getInstance().loadGlideImage(
                    logo,
                    cir.circle_pic,
                    R.drawable.default_circle_logo, true);
            name.setText(cir.circle_name);
            // Both branches are needed: a reused row would otherwise keep the VIP icon from the
            // circle it showed before.
            if (cir.auth == 1) {
                name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip), null, null, null);
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            setPeopleCount(count, cir.member_count);
            // INVISIBLE keeps the count's space when there are no members; it is reset on every
            // call for reused rows.
            count.setVisibility(cir.member_count > 0 ? View.VISIBLE : View.INVISIBLE);

            distance.setText(cir.distance);
            return convertView;
        }

    }
}
