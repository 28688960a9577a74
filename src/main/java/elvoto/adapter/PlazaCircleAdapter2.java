/*
 * Feeds a list with one header row, one tab bar row and then one row per circle. Position 0 is a
 * cached grid built from breviaryData, position 1 is a cached bar with three tabs, and positions 2
 * and up read from circleList. circleList is a copy of whichever of the hot, active or nearby
 * lists matches selectedTab. Tab clicks go through setSelectedTab, which recolours the tabs and
 * refills circleList. Clicks on a row's content or join button pass through a one-second lock to
 * joinCircle, which opens either the circle's news or its data screen. The tab TextViews exist
 * only after getView has built position 1, so setSelectedTab with a new index must not run before
 * that.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * Acts as the click listener for the three tabs, for each row's content and join views, and for
 * the grid adapter it is handed to, so every click path ends in onClick.
 */
public class PlazaCircleAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Message code sent with a one-second delay after a row click; handleMessage clears
     * clickLocked when it arrives.
     */
    private static final int RESET_CLICK_WHAT = 100;
    /**
     * Request code passed to startForResult when a circle's data screen opens for a non-member.
     */
    private static final int JOIN_REQUEST_CODE = 101;

    private Context context;
    private LayoutInflater inflater;
    private OnTabChangeListener tabChangeListener;
    private String peopleCountFormat;

    /**
     * One list instance for the adapter's whole life; setBreviaryData clears and refills it in
     * place instead of reassigning it, so the list handed to the grid adapter stays the one this
     * class updates.
     */
    private List<CircleDataItem> breviaryData = new ArrayList<CircleDataItem>();
    /**
     * Backing list for rows 2 and up; it holds a copy of the selected tab's list, refilled on a
     * tab change or by the setter for that tab.
     */
    private List<CircleDataItem> circleList = new ArrayList<CircleDataItem>();
    /**
     * The three tab lists are stored by reference as given and reach the rows only when copied
     * into circleList.
     */
    private List<CircleDataItem> hotList;
    private List<CircleDataItem> activeList;
    private List<CircleDataItem> nearbyList;

    private LinearLayout tabBarLayout;
    private TextView hotTab, activeTab, nearbyTab;
    private View breviaryView;
    private GridView breviaryGrid;
    private CircleGridAdapter breviaryAdapter;
    /**
     * True from a row click until the delayed RESET_CLICK_WHAT message arrives; while set, further
     * row clicks are ignored.
     */
    private boolean clickLocked;
    // 防止重复点击：点击后锁定，1秒后解锁
    private Handler clickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the constructing thread, so the
            // unlock runs on that thread, the same one that delivers clicks.
            switch (msg.what) {
                case RESET_CLICK_WHAT:
                    clickLocked = false;
                    break;
            }
        }
    };

    /**
     * Despite the names, setSelectedTab gives the selected tab normalColor (black) and the other
     * two highlightColor.
     */
    private int highlightColor;
    private int normalColor;
    private int imageHeight;
    /**
     * One third of the shorter screen side after three dem12 gaps; for example, a 1080 px side
     * with a 36 px gap gives (1080 - 108) / 3 = 324 px wide and 1080 / 6 = 180 px high.
     */
    private int imageWidth;

    /**
     * Non-null only when the Fragment constructor was used; joinCircle checks it to choose which
     * object starts the data screen.
     */
    private Fragment fragment;

    public PlazaCircleAdapter2(Context context) {
        this.context = context;
        highlightColor = context.getResources().getColor(R.color.color_8092a0);
        normalColor = Color.BLACK;
        inflater = LayoutInflater.from(context);
        peopleCountFormat = context.getString(R.string.people_count);
        imageWidth = (App.instance.getMinScreenSide() - context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
        imageHeight = App.instance.getMinScreenSide() / 6;
    }

    /**
     * The context comes from fragment.getActivity(), so the fragment must be attached. A null
     * fragment leaves every field unset, including inflater and context.
     */
    public PlazaCircleAdapter2(Fragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
            context = fragment.getActivity();
            highlightColor = context.getResources().getColor(R.color.color_8092a0);
            normalColor = Color.BLACK;
            inflater = LayoutInflater.from(context);
            peopleCountFormat = context.getString(R.string.people_count);
            imageWidth = (App.instance.getMinScreenSide() - context.getResources().getDimensionPixelSize(R.dimen.dem12) * 3) / 3;
            imageHeight = App.instance.getMinScreenSide() / 6;
        }
    }

    /**
     * Takes a view tag and reads the same five fields from either item type; null or any other
     * type does nothing. A member (is_in_circle 1) or a circle with permission 1 goes straight to
     * circle news. Any other circle opens the data screen for a result with request code 101.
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
                // A null root_circle_id is sent as "0".
                new IntentRouter(context).toCircleNews(circle_id, circle_name, root_circle_id == null ? "0" : root_circle_id, 2).start();
            } else {
                // Starts through the fragment when one was given, and through the context
                // otherwise.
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
     * Defaults to 0, so the hot tab's list fills the rows until another tab is chosen.
     */
    private int selectedTab;

    /**
     * Does nothing for the current index. The listener is called before selectedTab changes, so
     * getSelectedTab inside the callback still returns the old index. An index other than 0, 1 or
     * 2 leaves circleList empty and the tab colours unchanged. For example, moving from tab 0 to
     * tab 2 with five nearby circles makes getCount return 7.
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
     * Rows refresh only when the hot tab is showing; otherwise the list is only stored until that
     * tab is chosen.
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
     * Each list setter refreshes rows only for the selected tab, so at most one of the first three
     * calls notifies the list; the grid adapter is notified separately.
     */
    public void setCircleLists(List<CircleDataItem> hot, List<CircleDataItem> active,
                               List<CircleDataItem> nearby, List<CircleDataItem> breviary) {
        setHotList(hot);
        setActiveList(active);
        setNearbyList(nearby);
        setBreviaryData(breviary);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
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
     * A null argument just empties the grid's data. The grid adapter is notified only once getView
     * has created it for position 0.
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
        // Two extra positions for the header grid and the tab bar; with an empty circleList the
        // count is still 2.
        return circleList.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem or getItemId; row data reaches clicks through
        // view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The header is inflated once and the same view is returned on every call, whatever
            // convertView holds.
            if (breviaryView == null) {
                breviaryView = inflater.inflate(R.layout.item_plaza_breviary, null);
                breviaryGrid = (GridView) breviaryView.findViewById(R.id.item_plaza_gv_breviary);


                if (breviaryAdapter == null) {
                    breviaryAdapter = new CircleGridAdapter(context, breviaryData, this);
                }

                breviaryGrid.setAdapter(breviaryAdapter);


                View gridDivider = breviaryView.findViewById(R.id.item_plaza_gv_divider);
                View leftDivider = breviaryView.findViewById(R.id.item_plaza_left_divider);
                View rightDivider = breviaryView.findViewById(R.id.item_plaza_right_divider);

                // Both side dividers match the picture width plus 3dp.
                leftDivider.getLayoutParams().width = imageWidth + context.getResources().getDimensionPixelSize(R.dimen.dem3dp);
                rightDivider.getLayoutParams().width = imageWidth + context.getResources().getDimensionPixelSize(R.dimen.dem3dp);

                // For example, a 1080 px shorter side gives the grid divider a height of 360 px
                // plus dem8dp.
                int w = App.instance.getMinScreenSide() / 3 + context.getResources().getDimensionPixelSize(R.dimen.dem8dp);
                gridDivider.getLayoutParams().height = w;
            }

            return breviaryView;
        } else if (position == 1) {
            // The tab bar is inflated once and cached. The first child's params are cast to
            // LinearLayout.LayoutParams, so the layout must keep that child inside the
            // LinearLayout.
            if (tabBarLayout == null) {
                tabBarLayout = (LinearLayout) inflater.inflate(R.layout.item_plaza_bar, null);
                ((LinearLayout.LayoutParams) tabBarLayout.getChildAt(0).getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.dem10dip);
                hotTab = (TextView) tabBarLayout.findViewById(R.id.item_plaza_tv_hot);
                activeTab = (TextView) tabBarLayout.findViewById(R.id.item_plaza_tv_active);
                nearbyTab = (TextView) tabBarLayout.findViewById(R.id.item_plaza_tv_nearby);
            }

            // Listeners are set again on every call, including calls that return the cached bar.
            hotTab.setOnClickListener(this);
            activeTab.setOnClickListener(this);
            nearbyTab.setOnClickListener(this);

            return tabBarLayout;
        } else {
            SearchResultAdapter.CircleItemHolder holder;

            // All positions share one view type, so convertView may not be a circle row. A view
            // without a holder tag is never reused.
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
                lpFL.width = imageWidth;
                lpFL.height = imageHeight;

                FrameLayout.LayoutParams lpFL2 = (FrameLayout.LayoutParams) holder.permissionView.getLayoutParams();
                lpFL2.width = imageWidth;
                lpFL2.height = imageHeight;
            }

            // Position 2 maps to index 0, because the header and tab bar take positions 0 and 1.
            CircleDataItem circle = circleList.get(position - 2);

            // Distance shows only on the nearby tab.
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

            // Skips the load when ImageViewUtils.isLoaded reports this URL for the view.
            if (!ImageViewUtils.isLoaded(holder.picView, circle.circle_pic)) {
                WquanImageLoader.getInstance().displayUniversalImage(circle.circle_pic, holder.picView,
                        R.drawable.default_circle_logo, true, null);
            }
            // The URL is stored as the picture's tag after every bind, whether or not a load
            // started.
            holder.picView.setTag(circle.circle_pic);

            holder.nameView.setText(circle.circle_name);

            holder.descView.setText(circle.circle_description);
            holder.countView.setText(String.format(peopleCountFormat,
                    circle.member_count));
            // INVISIBLE rather than GONE keeps the count's space in the layout when member_count
            // is 0.
            holder.countView.setVisibility(circle.member_count > 0 ? View.VISIBLE : View.INVISIBLE);

            // Members get the done icon and no join listener. Other circles get the circle as the
            // tag, which onClick passes to joinCircle.
            if (circle.is_in_circle == 1) {
                holder.joinView.setImageResource(R.drawable.ic_join_cir_done);
                ((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_have_jion);
                holder.joinView.setOnClickListener(null);
            } else {
                holder.joinView.setImageResource(R.drawable.ic_join_cir);
                ((TextView) convertView.findViewById(R.id.item_plaza_circle_join_word)).setText(R.string.lh_join);
                holder.joinView.setTag(circle);
                holder.joinView.setOnClickListener(this);
            }

            // auth 1 puts the ic_vip drawable left of the name. The else branch clears it, because
            // a recycled row may still carry it.
            if (circle.auth == 1) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_vip), null, null, null);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The content area is tagged and listened to for every circle, members included, so
            // tapping a row always reaches joinCircle.
            holder.contentView.setTag(circle);
            holder.contentView.setOnClickListener(this);

            return convertView;
        }
    }

    /**
     * Called from setSelectedTab with the new index before the rows change.
     */
    public static interface OnTabChangeListener {
        void onTabSelected(int index);
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled as a list item, so the list's own item clicks never fire; all taps
        // arrive through the child views' listeners.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The tab ids map to indices 0, 1 and 2. The three row ids share one path: the first click
        // locks, posts the unlock for 1000 ms later and passes the view's tag to joinCircle. No
        // view in this class uses rl_cir_logo, but it takes that same path.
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
