/*
 * Shows a grid of hot circles, one page at a time. initView inflates the layout into this view,
 * binds the widgets and attaches HotCircleAdapter, which draws the list that setData last stored
 * in circles. Tapping the next-group button fetches the page numbered by the inherited mode
 * counter. It hands the parsed circles to the listener rather than to the grid directly. Tapping a
 * cell opens that circle, and the more link opens the circle list screen.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.fragment.findact.FindCircleListActivity;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.mImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindHotcircleView extends BaseFindView implements View.OnClickListener {

    /**
     * Number of circles asked for per page; a reply shorter than this marks the last page.
     */
    private final int pageSize = 4;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.nextgroup)
    TextView nextgroup;
    private View rootView;
    /**
     * Held by reference from setData and read by both the adapter and the item click listener; it
     * is null until setData runs, which the adapter treats as an empty grid.
     */
    private List<Circle> circles;
    private HotCircleAdapter adapter;
    private Gson gson;

    public FindHotcircleView(Context context) {
        super(context);
    }

    public FindHotcircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindHotcircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 换一批
     */
    private void loadHotCircles() {

        // The page is captured now so the callback advances or resets mode from the page actually
        // requested, not from whatever mode holds when the reply arrives.
        final int page = mode;

        String url = App.BASE_URL + "/Hyhh/Discover/GetHotCirclesByPage";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("pagesize", pageSize + ""));
        // The reply is acted on only when it is non-null, its code is "0" and its data parses. Any
        // other reply leaves mode and the grid unchanged, and parsing errors are only printed.
        new HttpRequester(activity, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object response, int error) {
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject((String) response);
                                String code = object.getString("code");
                                if (code != null && code.equals("0")) {
                                    String data = object.getString("data");
                                    gson = new Gson();
                                    List<Circle> pageCircles = gson.fromJson(data, new TypeToken<List<Circle>>() {
                                    }.getType());

                                    // a short page means the end was reached: start over from the first page
                                    if (pageCircles.size() < pageSize && page > 1) {
                                        // A short first page is shown as it is rather than
                                        // requested again.
                                        mode = 1;
                                        // E.g. with mode 3, a reply of 2 circles sets mode to 1
                                        // and requests page 1; if page 1 returns 4, mode becomes 2
                                        // and those 4 are passed on. The page > 1 test keeps this
                                        // restart from repeating.
                                        loadHotCircles();
                                    } else {
                                        // mode now names the page the next tap will request.
                                        mode = page + 1;
                                        if (listener != null)
                                            listener.onDataChanged(pageCircles, 0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, activity).request(url);
    }

    @Override
    public void initView() {
        // With this view as root, inflate attaches the layout and returns this view, so bind fills
        // this object's @BindView fields through FindHotcircleView_ViewBinding.
        rootView = View.inflate(context, R.layout.view_find_hotcircle, this);
        ButterKnife.bind(rootView);
        nextgroup.setOnClickListener(this);
        moreNewscir.setOnClickListener(this);

        adapter = new HotCircleAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has cells only when circles is non-null, so position indexes the same
                // list the adapter drew.
                Circle cir = circles.get(position);
                ImageViewUtils.openCircle(activity, cir);
            }
        });
    }

    @Override
    public void setData(List list) {
        // The list must hold Circle objects, since the adapter and the click listener read its
        // elements as Circle.
        this.circles = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextgroup:
                // Skipped when ClickThrottle reports a rapid click.
                if (!ClickThrottle.isRapidClick())
                    loadHotCircles();
                break;
            case R.id.more_newscir:
                Intent intent = new Intent(activity, FindCircleListActivity.class);
                // FindCircleListActivity receives type 1 here and 3 from FindNearbyView.
                intent.putExtra("type", 1);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Draws one cell per circle. getItem and getItemId return fixed placeholders, so item data is
     * taken from circles by position. The three view fields only hold the views of the row being
     * drawn.
     */
    class HotCircleAdapter extends BaseAdapter implements ListAdapter {

        private mImageView logo;
        private TextView name;
        private TextView count;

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
            // Rows are reused when the grid passes convertView, so every view below is reset for
            // the current circle.
            if (convertView == null)
                convertView = View.inflate(activity, R.layout.item_find_hotcircle,
                        null);

            Circle cir = circles.get(position);

            logo = (mImageView) convertView.findViewById(R.id.cir_logo);
            name = (TextView) convertView.findViewById(R.id.name);
            count = (TextView) convertView.findViewById(R.id.circle_count);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo
                    .getLayoutParams();
            // Logo width is half the shorter screen side less 14 dp, and its height is that width
            // / 1.9, truncated. E.g. a 1080 px side with 14 dp = 42 px gives 498 by 262, and the
            // name is capped at 249.
            params.width = ((App) activity.getApplication()).getMinScreenSide() / 2
                    - CommonUtils2.dpToPx(activity, 14.0);
            params.height = (int) (params.width / 1.9);
            logo.setLayoutParams(params);

            RelativeLayout.LayoutParams namePraams = (RelativeLayout.LayoutParams) name.getLayoutParams();
            namePraams.width = params.width / 2;
            name.setLayoutParams(namePraams);

            WquanImageLoader.getInstance().loadGlideImage(
                    logo,
                    cir.circle_pic,
                    R.drawable.default_circle_logo, true);
            name.setText(cir.circle_name);
            setPeopleCount(count, cir.member_count);
            // INVISIBLE rather than GONE keeps the count's space in the layout. It is set after
            // setPeopleCount, so a zero count is hidden whatever text it got, including on a
            // reused row.
            count.setVisibility(cir.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

    }
}
