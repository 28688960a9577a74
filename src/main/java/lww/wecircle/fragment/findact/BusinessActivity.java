/*
 * Shows a pull-to-refresh list of industries loaded from the server in one request, plus a strip
 * of dots with one dot per industry. Each industry row shows its name and member count, and a grid
 * inside the row lists that industry's child circles. The flow is: onRefresh2 calls loadCircles,
 * and the loadCircles callback replaces circles, notifies IndustryAdapter and rebuilds the dots.
 * The circles field is shared state, read by IndustryAdapter, drawIndicator and the scroll
 * listener. The scroll listener indexes dot children by industry position, so the dots must be
 * redrawn whenever circles is replaced.
 */
package lww.wecircle.fragment.findact;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.IndustryCircles;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class BusinessActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{

    /**
     * Null until the first reply with code "0", and replaced as a whole on each later one. While
     * null, the list shows zero rows and the dots are left unchanged.
     */
    private List<IndustryCircles> circles;

    @BindView(R.id.listview)
    XListView listview;
    private IndustryAdapter adapter;
    @BindView(R.id.container_indicator)
    LinearLayout containerIndicator;

    /**
     * Only a code of 0 ends the refresh and load-more animations; any other value leaves them
     * running.
     */
    private void stopRefreshing(int code){
        if(code == 0){
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    /**
     * Rebuilds the dots from scratch, so the number of dots always equals circles.size(). The
     * scroll listener relies on this when it calls getChildAt(i) for i up to size - 1. Each dot is
     * 6dp square with a 10dp bottom margin. A null list leaves the existing dots in place.
     */
    private void drawIndicator(){
        if(circles != null){
            containerIndicator.removeAllViews();
            for (int i = 0; i < circles.size(); i++) {
                ImageView view = new ImageView(this);
                view.setImageResource(R.drawable.business_round_nor);
                // A freshly loaded list starts at its top, so the first dot begins as the selected
                // one.
                if (i == 0){
                    view.setImageResource(R.drawable.business_round_pre);
                }
                int w = CommonUtils2.dpToPx(this, 6.0);
                int h = CommonUtils2.dpToPx(this, 6.0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                int margin = CommonUtils2.dpToPx(this, 10.0);
                params.bottomMargin = margin;
                containerIndicator.addView(view, params);
            }
        }
    }

    @Override
    protected void releaseResources() {
        this.unregisterActivity(this);
    }


    /**
     * Returns true only when the last item is visible and its bottom edge lies within the list's
     * height, meaning it is fully shown. getChildAt counts from the first visible child, so the
     * position is shifted: with first visible 3 and last visible 5, the last child is index 2.
     */
    public boolean isListAtBottom(ListView listView){
        boolean atBottom = false;
        if(listView.getLastVisiblePosition() == listView.getCount() - 1) {
            View lastChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if(listView.getHeight() >= lastChildView.getBottom()){
                atBottom = true;
            }
        }
        return atBottom;
    }

    /**
     * Every refresh reloads the full set from the server.
     */
    @Override
    public void onRefresh2() {
        this.loadCircles();
    }

    /**
     * Intentionally empty, because pull-to-load is turned off in onCreate.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Only the title's back icon is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.titleleft:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView( R.layout.activity_business);
        // Binding must come before any use of listview or containerIndicator, since both fields
        // are filled by ButterKnife.
        ButterKnife.bind(this);
        this.setTitleTextNoColor(this.getString(R.string.business_circle), 9);
        this.setTitleLeftIcon( R.drawable.title_back, true, this);


        // The adapter is attached before startRefresh, so the load callback always has an adapter
        // to notify.
        this.adapter = new IndustryAdapter();
        listview.setAdapter(this.adapter);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Resets every dot to the unselected image, then selects one dot chosen from the
            // scroll position.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (circles != null) {
                    for (int i = 0; i < circles.size(); i++) {
                        ImageView imgView = (ImageView) containerIndicator.getChildAt(i);
                        imgView.setImageResource(R.drawable.business_round_nor);
                    }

                    // Pick the indicator dot for the current item; at the end of the list highlight the last one
                    if (firstVisibleItem > 0 && visibleItemCount == 1) {
                        firstVisibleItem = firstVisibleItem - 1;
                    } else {
                        if (isListAtBottom(listview)) {
                            firstVisibleItem = circles.size() - 1;
                        }
                    }
                    ImageView imgView = (ImageView) containerIndicator.getChildAt(firstVisibleItem);
                    // An index beyond the last dot gives a null child, and then no dot is
                    // selected.
                    if (imgView != null) {
                        imgView.setImageResource(R.drawable.business_round_pre);
                    }
                }
            }
        });

        // Starts the first load through the list's own refresh UI.
        listview.startRefresh();
    }

    /**
     * Requests all industry circles with no parameters. On a reply whose code is "0", the callback
     * decodes the "data" array with Gson into IndustryCircles and refreshes the list and the dots.
     * Any other code, or a parse error, keeps the previous list; exceptions are only printed.
     */
    public void loadCircles(){
        String url = App.BASE_URL + "/Hyhh/Discover/GetIndustryCirclesAll";
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        ObjectIntCallback callback = new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object data, int xx) {
                if (data != null)
                {
                    try{
                        // Runs before parsing, so even a malformed non-null reply ends the
                        // refresh. A null reply skips this step.
                        stopRefreshing(xx);
                        JSONObject obj = new JSONObject((String)data);

                        String code = obj.getString("code");
                        if (code != null && code.equals("0"))
                        {
                            String objdata = obj.getString("data");
                            Gson gson = new Gson();
                            circles = gson.fromJson(objdata, new TypeToken<List<IndustryCircles>>(){}.getType());
                            adapter.notifyDataSetChanged();
                            drawIndicator();
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        HttpRequester net = new HttpRequester(this, values, true, true, callback, this);
        net.request(url);
    }

    /**
     * Caches one industry row's views in the row's tag, so reused rows skip the findViewById
     * lookups.
     */
    public class IndustryItemHolder {
        public View container;
        public TextView numberView;
        public TextView nameView;
        public GridView gridView;
        public View divider;
    }

    /**
     * Caches the views of one grid cell for a child circle.
     */
    public class CircleItemHolder {
        public View container;
        public TextView numberView;
        public TextView nameView;
    }

    /**
     * Feeds one industry's child circles into the grid inside its row. A padding cell is shown
     * blank and cannot be clicked.
     */
    class CircleGridAdapter extends BaseAdapter implements ListAdapter {

        /**
         * This shadows the activity's field and holds only the child circles of one industry.
         */
        private List<Circle> circles;

        public void setCircles(List<Circle> circles)
        {
            this.circles = circles;
            this.notifyDataSetChanged();
        }

        /**
         * Example: 5 circles give 6 cells, 4 give 4, and null gives 0.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (circles != null) {
                // Pad an odd count so the two-column grid fills its last row
                if(circles.size() % 2 > 0){
                    count = circles.size() + 1;
                }else {
                    count = circles.size();
                }
            }
            return count;
        }

        /**
         * No item objects are exposed; getView reads the list directly by position.
         */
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
            final CircleItemHolder holder;
            if(convertView == null)
            {
                convertView = View.inflate(BusinessActivity.this, R.layout.item_business_gridview_circle, null);
                holder = new CircleItemHolder();
                holder.numberView = (TextView)convertView.findViewById(R.id.item_number);
                holder.nameView = (TextView)convertView.findViewById(R.id.item_name);
                holder.container = convertView.findViewById(R.id.item_ll);
                convertView.setTag(holder);
            }
            else {
                holder = (CircleItemHolder)convertView.getTag();
            }

            // Positions at or past the list size are the padding cell. For example, with 5
            // circles, position 5 is padding. Its text and click listener are cleared so a
            // recycled cell does not keep showing or opening an earlier circle.
            if(position < circles.size()){
                final Circle circle = circles.get(position);
                // Counts below 100 show "<100" through people_count2, and larger counts show the
                // exact number through people_count. A count of zero or less still sets "<100",
                // but the next line hides the text while keeping its space.
                if(circle.member_count < 100){
                    holder.numberView.setText(String.format(getString(R.string.people_count2), "<100"));
                } else {
                    holder.numberView.setText(String.format(getString(R.string.people_count), circle.member_count));
                }
                holder.numberView.setVisibility(circle.member_count <= 0 ? View.INVISIBLE : View.VISIBLE);
                holder.nameView.setText(circle.circle_name);
                // The listener is set again on every bind, so a recycled cell opens the circle it
                // now shows.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewUtils.openCircle(BusinessActivity.this, circle);
                    }
                });
            }else {
                holder.numberView.setText("");
                holder.nameView.setText("");
                holder.container.setOnClickListener(null);
            }

            return convertView;
        }
    }

    /**
     * One row per industry in circles. The count is 0 while circles is null.
     */
    class IndustryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count = 0;
            if(circles != null){
                count = circles.size();
            }
            return count;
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
            final IndustryItemHolder holder;
            if(convertView == null)
            {
                convertView = View.inflate(BusinessActivity.this, R.layout.item_business_circle, null);
                holder = new IndustryItemHolder();
                holder.numberView = (TextView)convertView.findViewById(R.id.item_number);
                holder.nameView = (TextView)convertView.findViewById(R.id.item_name);
                holder.gridView = (GridView)convertView.findViewById(R.id.item_gridview);
                holder.divider = convertView.findViewById(R.id.view);
                holder.container = convertView.findViewById(R.id.item_ll);
                convertView.setTag(holder);
            }
            else {
                holder = (IndustryItemHolder)convertView.getTag();
            }

            // Hiding the divider on row 0 means dividers only separate consecutive industries.
            if(position == 0){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            final IndustryCircles industry = circles.get(position);
            if(industry.member_count < 100){
                holder.numberView.setText(String.format(getString(R.string.people_count2), "<100"));
            } else {
                holder.numberView.setText(String.format(getString(R.string.people_count), industry.member_count));
            }
            holder.numberView.setVisibility(industry.member_count <= 0 ? View.INVISIBLE : View.VISIBLE);
            holder.nameView.setText(industry.circle_name);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickThrottle drops rapid repeat taps, so one tap opens the industry only
                    // once.
                    if (!ClickThrottle.isRapidClick()) {
                        IntentRouter router = new IntentRouter(BusinessActivity.this);
                        router.routeCircle(industry.is_in_circle, industry.circle_permission, industry.circle_id, industry.circle_name, "0", 2);
                    }
                }
            });

            // A new grid adapter is made on every bind, so a recycled row's grid never keeps the
            // previous industry's children.
            CircleGridAdapter gridAdapter = new CircleGridAdapter();
            holder.gridView.setAdapter(gridAdapter);
            gridAdapter.setCircles(industry.circles);
            return convertView;
        }
    }
}
