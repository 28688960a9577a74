/*
 * Feeds a list whose first row is a cached grid built from breviaryData, second row is a three-tab
 * bar, and remaining rows show circles from circleList. circleList holds a copy of the hot, active
 * or nearby list chosen by selectedTab; the setters refresh it only for the selected tab, and tab
 * clicks refill it through setSelectedTab. Row and join clicks are locked for one second, then go
 * to joinCircle, which opens circle news or the circle data screen. The tab TextViews are assigned
 * only when getView builds position 1, so setSelectedTab with a new index must come after that.
 * Pictures are sized at twice as wide as high.
 */
package elvoto.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.FindCircleData;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.WquanImageLoader;

/**
 * Serves as the click listener for the tabs, for the row views and for the grid adapter it is
 * handed to, and reuses PlazaCircleAdapter2's tab listener interface.
 */
public class PlazaCircleListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Message code whose delayed delivery clears clickLocked one second after a row click.
     */
    private static final int RESET_CLICK_WHAT = 100;
    /**
     * Request code used when a non-member opens a circle's data screen.
     */
    private static final int JOIN_REQUEST_CODE = 101;

    private Context context;
    private LayoutInflater inflater;
    private PlazaCircleAdapter2.OnTabChangeListener tabChangeListener;
    private String peopleCountFormat;

    /**
     * Kept as one instance and refilled in place, so the list passed to the grid adapter at
     * creation is the one setBreviaryData changes.
     */
    private List<CircleDataItem> breviaryData = new ArrayList<CircleDataItem>();
    /**
     * Rows 2 and up; a copy of the selected tab's list.
     */
    private List<CircleDataItem> circleList = new ArrayList<CircleDataItem>();
    /**
     * The tab lists are held by reference and appear only once copied into circleList.
     */
    private List<CircleDataItem> hotList;
    private List<CircleDataItem> activeList;
    private List<CircleDataItem> nearbyList;

    private LinearLayout tabBarLayout;
    private TextView hotTab, activeTab, nearbyTab;
    private View breviaryView;
    private GridView breviaryGrid;
    private CircleGridStyleAdapter breviaryAdapter;
    /**
     * Set by a row click and cleared by the delayed handler message; row clicks are dropped while
     * it is set.
     */
    private boolean clickLocked;
    // 防止重复点击：点击后锁定，1秒后解锁
    private Handler clickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Handler uses the constructing thread's looper, so the unlock runs on the thread
            // that delivers clicks.
            switch (msg.what) {
                case RESET_CLICK_WHAT:
                    clickLocked = false;
                    break;
            }
        }
    };

    /**
     * setSelectedTab paints the selected tab with normalColor and the other tabs with
     * highlightColor.
     */
    private int highlightColor;
    private int normalColor;
    /**
     * For example, a 1080 px shorter side with 36 px dem12 gives (1080 - 108) / 3 = 324 px;
     * getView uses half of that, 162 px, as the height.
     */
    private int imageWidth;

    /**
     * Set only by the Fragment constructor; joinCircle starts the data screen through it when
     * present.
     */
    private Fragment fragment;

    public PlazaCircleListAdapter(Context context) {
        this.context = context;
        highlightColor = context.getResources().getColor(R.color.Black);
        normalColor = context.getResources().getColor(R.color.title_text_color);
        inflater = LayoutInflater.from(context);
        peopleCountFormat = context.getString(R.string.people_count);
        imageWidth = (App.instance.getMinScreenSide() - context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
    }

    /**
     * The context is the fragment's activity, so the fragment must be attached; a null fragment
     * leaves all fields unset.
     */
    public PlazaCircleListAdapter(Fragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
            context = fragment.getActivity();
            highlightColor = context.getResources().getColor(R.color.Black);
            normalColor = context.getResources().getColor(R.color.title_text_color);
            inflater = LayoutInflater.from(context);
            peopleCountFormat = context.getString(R.string.people_count);
            imageWidth = (App.instance.getMinScreenSide() - context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
        }
    }

    /**
     * Works with either item type taken from a view tag and ignores anything else. Members and
     * circles with permission 1 open circle news with a null root id sent as "0". Any other circle
     * opens the data screen for a result with code 101, through the fragment when one exists.
     */
    private void joinCircle(Object object) {
        if (object != null && (object instanceof CircleDataItem || object instanceof FindCircleData)) {
            String circle_id, circle_name, root_circle_id;
            int is_in_circle, circle_permission;
            if (object instanceof CircleDataItem) {
                CircleDataItem circleDataItem = (CircleDataItem) object;
                circle_id = circleDataItem.circle_id;
                circle_name = circleDataItem.circle_name;
                root_circle_id = circleDataItem.root_circle_id;
                is_in_circle = circleDataItem.is_in_circle;
                circle_permission = circleDataItem.circle_permission;
            } else {
                FindCircleData findCircleData = (FindCircleData) object;
                circle_id = findCircleData.circle_id;
                circle_name = findCircleData.circle_name;
                root_circle_id = findCircleData.root_circle_id;
                is_in_circle = findCircleData.is_in_circle;
                circle_permission = findCircleData.circle_permission;
            }

            if (is_in_circle == 1 || circle_permission == 1) {
                new IntentRouter(context).toCircleNews(circle_id, circle_name, root_circle_id == null ? "0" : root_circle_id, 2).start();
            } else {
                if (fragment != null) {
                    new IntentRouter(fragment).toCircleData(circle_id).startForResult(JOIN_REQUEST_CODE);
                } else {
                    new IntentRouter(context).toCircleData(circle_id).startForResult(JOIN_REQUEST_CODE);
                }
            }
        }

    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Starts on tab 0, the hot list.
     */
    private int selectedTab = 0;

    /**
     * Returns at once for the current index. Otherwise the listener hears the new index while
     * getSelectedTab still returns the old one; then the tabs are recoloured, circleList is
     * refilled and the list notified. An index outside 0 to 2 leaves no circle rows.
     */
    public void setSelectedTab(int index) {
        if (selectedTab != index) {
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(index);
            }
            selectedTab = index;
            circleList.clear();
            if (selectedTab == 0) {
                hotTab.setTextColor(normalColor);
                activeTab.setTextColor(highlightColor);
                nearbyTab.setTextColor(highlightColor);
                if (hotList != null) {
                    circleList.addAll(hotList);
                }
            } else if (1 == selectedTab) {
                activeTab.setTextColor(normalColor);
                nearbyTab.setTextColor(highlightColor);
                hotTab.setTextColor(highlightColor);
                if (activeList != null) {
                    circleList.addAll(activeList);
                }
            } else if (2 == selectedTab) {
                nearbyTab.setTextColor(normalColor);
                activeTab.setTextColor(highlightColor);
                hotTab.setTextColor(highlightColor);
                if (nearbyList != null) {
                    circleList.addAll(nearbyList);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the list, and copies it into the rows only when tab 0 is selected.
     */
    public void setHotList(List<CircleDataItem> hot) {
        hotList = hot;
        if (selectedTab == 0) {
            circleList.clear();
            if (hotList != null) {
                circleList.addAll(hotList);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only the setter for the selected tab refreshes rows; the grid data is always replaced.
     */
    public void setCircleLists(List<CircleDataItem> hot, List<CircleDataItem> active,
                               List<CircleDataItem> nearby, List<CircleDataItem> breviary) {
        setHotList(hot);
        setActiveList(active);
        setNearbyList(nearby);
        setBreviaryData(breviary);
    }

    public void setOnTabChangeListener(PlazaCircleAdapter2.OnTabChangeListener listener) {
        tabChangeListener = listener;

    }

    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * Same rule as setHotList, for tab 1.
     */
    public void setActiveList(List<CircleDataItem> active) {
        activeList = active;
        if (1 == selectedTab) {
            circleList.clear();
            if (activeList != null) {
                circleList.addAll(activeList);
            }
            notifyDataSetChanged();
        }
    }

    public int getNormalColor() {
        return normalColor;
    }

    /**
     * Same rule as setHotList, for tab 2.
     */
    public void setNearbyList(List<CircleDataItem> nearby) {
        nearbyList = nearby;
        if (2 == selectedTab) {
            circleList.clear();
            if (nearbyList != null) {
                circleList.addAll(nearbyList);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument empties the grid data. The notify reaches the grid only after getView has
     * built the grid adapter.
     */
    public void setBreviaryData(List<CircleDataItem> breviary) {
        breviaryData.clear();
        if (breviary != null) {
            breviaryData.addAll(breviary);
        }

        if (breviaryAdapter != null) {
            breviaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Header plus tab bar plus one per circle; with no circles the count is 2.
        return circleList.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Unused for lookup; clicks read the circle from view tags.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The header is built once from item_plaza_breviary2 and returned as is on later
            // calls.
            if (breviaryView == null) {
                breviaryView = inflater.inflate(R.layout.item_plaza_breviary2, null);
                breviaryGrid = (GridView) breviaryView.findViewById(R.id.item_plaza_gv_breviary);

                if (breviaryAdapter == null) {
                    // The grid adapter shares breviaryData and this click listener.
                    breviaryAdapter = new CircleGridStyleAdapter(context, breviaryData, this,1);
                }

                breviaryGrid.setAdapter(breviaryAdapter);

            }

            return breviaryView;
        } else if (position == 1) {
            // Inflated once. The first child's top margin is set through LinearLayout params,
            // which the layout must provide.
            if (tabBarLayout == null) {
                tabBarLayout = (LinearLayout) inflater.inflate(R.layout.item_plaza_bar, null);
                ((LinearLayout.LayoutParams) tabBarLayout.getChildAt(0).getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.dem10dip);
                hotTab = (TextView) tabBarLayout.findViewById(R.id.item_plaza_tv_hot);
                activeTab = (TextView) tabBarLayout.findViewById(R.id.item_plaza_tv_active);
                nearbyTab = (TextView) tabBarLayout.findViewById(R.id.item_plaza_tv_nearby);
            }

            // Listeners are set on every call.
            hotTab.setOnClickListener(this);
            activeTab.setOnClickListener(this);
            nearbyTab.setOnClickListener(this);

            return tabBarLayout;
        } else {
            SearchResultAdapter.CircleItemHolder holder;

            // Only a view carrying a holder tag is reused; all positions share one view type, so
            // convertView may be something else.
            if (convertView != null && convertView.getTag() != null) {
                holder = (SearchResultAdapter.CircleItemHolder) convertView.getTag();
            } else {
                holder = new SearchResultAdapter.CircleItemHolder();
                convertView = inflater.inflate(R.layout.item_plaza_circle, null);
                convertView.setTag(holder);

                holder.picView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_pic);
                holder.permissionView = convertView.findViewById(R.id.circle_permission_iv);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_name);
                holder.countView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_usercount);
                holder.descView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_circle_des);
                holder.joinView = (ImageView) convertView.findViewById(R.id.item_plaza_circle_iv_join);
                holder.contentView = convertView.findViewById(R.id.item_plaza_circle_content);
                holder.distanceView = (TextView) convertView.findViewById(R.id.item_plaza_circle_tv_distance);

                // 宽高
                FrameLayout.LayoutParams lpFL = (FrameLayout.LayoutParams) holder.picView.getLayoutParams();
                // The picture's parent must sit in a LinearLayout and the picture in a FrameLayout
                // for these casts.
                LinearLayout.LayoutParams lpLL = (LinearLayout.LayoutParams) ((View) holder.picView.getParent()).getLayoutParams();

                lpLL.width = imageWidth;
                lpFL.width = imageWidth;

                // Both the picture and its parent are half as high as wide; a 324 px width gives
                // 162 px.
                lpLL.height = lpFL.width / 2;
                lpFL.height = lpFL.width / 2;
            }

            // Index = position - 2, skipping the header and tab bar.
            CircleDataItem circle = circleList.get(position - 2);

            // Distance is visible only on tab 2.
            holder.distanceView.setVisibility(selectedTab == 2 ? View.VISIBLE : View.GONE);

            // 权限
            if (circle.circle_permission == 2 || circle.circle_permission == 3) {
                holder.permissionView.setVisibility(View.VISIBLE);
            } else {
                holder.permissionView.setVisibility(View.GONE);
            }

            // 距离
            if (!TextUtils.isEmpty(circle.distance)) {
                holder.distanceView.setText(circle.distance);
            }

            // The load is skipped when ImageViewUtils.isLoaded reports this URL for the view; the
            // URL tag is then set on every bind.
            if (!ImageViewUtils.isLoaded(holder.picView, circle.circle_pic)) {
                WquanImageLoader.getInstance().displayUniversalImage(circle.circle_pic, holder.picView,
                        R.drawable.default_circle_logo, true, null);
            }
            holder.picView.setTag(circle.circle_pic);

            holder.nameView.setText(circle.circle_name);
            holder.descView.setText(circle.circle_description);
            holder.countView.setText(String.format(peopleCountFormat,
                    circle.member_count));
            // A zero count is hidden but keeps its space.
            holder.countView.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);

            // Members get the done icon and no listener; others are tagged with the circle for
            // joinCircle.
            if (circle.is_in_circle == 1) {
                holder.joinView.setImageResource(R.drawable.ic_join_cir_done);
                holder.joinView.setOnClickListener(null);
            } else {
                holder.joinView.setImageResource(R.drawable.ic_join_cir);
                holder.joinView.setTag(circle);
                holder.joinView.setOnClickListener(this);
            }

            // The VIP drawable is cleared for non-auth circles, because rows are recycled.
            if (circle.auth == 1) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_vip), null, null, null);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Every row's content area routes to joinCircle, members included.
            holder.contentView.setTag(circle);
            holder.contentView.setOnClickListener(this);

            return convertView;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Items are never enabled, so only child listeners react to taps.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tabs map to indices 0, 1 and 2. Row ids lock clicks for 1000 ms and pass the view tag to
        // joinCircle; a click during the lock does nothing. No view here uses rl_cir_logo, but it
        // takes the same path.
        switch (v.getId()) {
            case R.id.item_plaza_tv_hot:
                setSelectedTab(0);
                break;
            case R.id.item_plaza_tv_active:
                setSelectedTab(1);
                break;
            case R.id.item_plaza_tv_nearby:
                setSelectedTab(2);
                break;
            case R.id.rl_cir_logo:
            case R.id.item_plaza_circle_content:
            case R.id.item_plaza_circle_iv_join:
                if (!clickLocked) {
                    clickLocked = true;
                    clickHandler.sendEmptyMessageDelayed(RESET_CLICK_WHAT, 1000);
                    joinCircle(v.getTag());
                }
                break;
        }
    }
}
