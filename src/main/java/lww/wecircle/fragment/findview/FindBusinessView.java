/*
 * Shows industry circle groups as tabs over a pager, with one list page per group and a footer
 * button that loads more circles for that group from the server. `setData` takes the groups,
 * rebuilds every page and links the tab strip. Each page's `GroupCircleAdapter` reads its circles
 * from `groups` by index. `loadNextGroup` requests the next page of circles, keeps the page
 * counter in the inherited `mode` and passes the results to the inherited `listener`, which must
 * update `groups`. Page heights are recorded per page, and `selectPage` runs after a layout pass.
 */
package lww.wecircle.fragment.findview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import lww.wecircle.datamodel.NewDiscoverResult;
import lww.wecircle.fragment.findact.BusinessActivity;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.PagerSlidingTabStripExtend;
import lww.wecircle.view.WrapContentListView;
import lww.wecircle.view.WrapContentViewPager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindBusinessView extends BaseFindView implements View.OnClickListener{


    public FindBusinessView(Context context) {
        super(context);
    }

    public FindBusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindBusinessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.tabs)
    public PagerSlidingTabStripExtend tabs;
    @BindView(R.id.viewpager)
    public WrapContentViewPager viewpager;
    @BindView(R.id.more_newscir)
    TextView moreNewscir;
    /**
     * Number of circles requested per server call.
     */
    private final int pageSize = 3;
    private View contentView;
    private int itemPicWidth;
    private GroupPagerAdapter pagerAdapter;
    public List<NewDiscoverResult.IndustryCirclesBean> groups;

    private Gson gson;
    /**
     * Posts `page`, `pagesize` and the group's `circle_id` as `parent_id`. The counter `mode` is
     * shared by every group, so paging in one tab moves the starting page for the others. An empty
     * result resets to page 1 and asks again once; if page 1 itself is empty the loop stops. For
     * example, if mode is 4 and page 4 comes back empty, page 1 is requested next.
     */
    private void loadNextGroup(final int groupIndex){
        String requestUrl= App.BASE_URL+ "/Hyhh/Discover/GetIndustryCirclesNext";
        // Captured before the call, so the reply handling uses the page that was actually
        // requested even if `mode` changes in between.
        final int requestPage =super.mode;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page",requestPage+""));
        params.add(new BasicNameValuePair("pagesize",pageSize+""));
        params.add(new BasicNameValuePair("parent_id",groups.get(groupIndex).getCircle_id()+""));
        HttpRequester request= new HttpRequester(activity, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object obj, int page) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject((String) obj);
                                String code = json.getString("code");
                                // Any other code, or a null reply, is ignored; `mode` and the list
                                // stay as they were.
                                if (code != null && code.equals("0")){
                                    String data = json.getString("data");
                                    gson = new Gson();
                                    List<Circle> list = gson.fromJson(data,new TypeToken<List<Circle>>(){}.getType());
                                    if(list.size() < 1) {
                                        // no more results: restart from the first page
                                        mode = 1;
                                        // After resetting to page 1 this calls itself again,
                                        // unless page 1 itself was the empty page.
                                        if (requestPage != 1)
                                            loadNextGroup(groupIndex);
                                    }else {
                                        mode = requestPage+1;//下一页
                                        if(listener!=null)
                                            listener.onDataChanged(list,groupIndex);
                                    }
                                }
                            } catch (Exception e) {
                                // Parsing or JSON errors are only logged; the footer can simply be
                                // tapped again.
                                e.printStackTrace();
                            }
                        }
                    }
                },activity);
        request.request(requestUrl);
    }

    @Override
    public void initView() {
        // Two pictures per row share the shortest screen side less 45 dp; for example, 1080 px
        // with `dip2px` returning 135 gives (1080 - 135) / 2 = 472.
        itemPicWidth = (App.instance.getMinScreenSide() - CommonUtils2.dip2px(activity, 45.0)) / 2;
        contentView = View.inflate(context, R.layout.view_find_business, this);
        ButterKnife.bind(contentView);
        moreNewscir.setOnClickListener(this);
        pagerAdapter = new GroupPagerAdapter();
        viewpager.setAdapter(pagerAdapter);
    }

    @Override
    public void setData(List list) {
        // Stored by reference; the adapters cast its items to `IndustryCirclesBean`. `setData`
        // must run after `initView`, because it uses `pagerAdapter`, `tabs` and `viewpager`.
        this.groups = list;
        // Marks every existing page to be destroyed and rebuilt; see `getItemPosition`.
        pagerAdapter.notifyDataSetChanged();
        tabs.setViewPager(viewpager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // The listener removes itself on its first call, so `selectPage` runs once, after
                // the next layout, when the new page's height can be measured.
                viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        viewpager.selectPage(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The same one-shot pattern handles the page that is already showing when the data
        // arrives.
        viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewpager.selectPage(viewpager.getCurrentItem());
            }
        });
     }


    /**
     * Builds one list page per group, and redraws all pages when the data changes.
     */
    class GroupPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Each page gets a fresh list, adapter and footer; nothing is reused between pages.
            View view = View.inflate(activity, R.layout.view_business_listview, null);
            final WrapContentListView listview = (WrapContentListView) view.findViewById(R.id.listview);
            View nextgroup = View.inflate(context, R.layout.footview_nextgroup, null);
            nextgroup.findViewById(R.id.nextgroup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps and groups that currently have no circles.
                    if (!ClickThrottle.isRapidClick() && groups.get(position).getCircles().size() != 0) {
                        loadNextGroup(position);
                    }
                }
            });
            final GroupCircleAdapter groupAdapter = new GroupCircleAdapter();
            // Ties the adapter to this page's group by index, so it always reads the latest
            // circles for that index from `groups`.
            groupAdapter.setGroupIndex(position);
            // The footer is added before `setAdapter`, so the list counts it as the row just after
            // the last circle.
            listview.addFooterView(nextgroup);
            listview.setAdapter(groupAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<Circle> circles = groups.get(groupAdapter.getGroupIndex()).getCircles();
                    // The footer row has position `circles.size()`; this check keeps a tap on it
                    // from reading past the end of the list.
                    if(position <= circles.size() - 1) {
                        Circle circle = circles.get(position);
                        ImageViewUtils.openCircle(activity,circle);
                    }
                }
            });
            // Records this page's list height under its position, for the pager to use when that
            // page is selected.
            viewpager.setPageHeight(position, listview.getRealHeight());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // number of pages still to be recreated after a data change
        private int pendingRefreshCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Remembers how many pages to rebuild; with 4 groups, the next 4 `getItemPosition`
            // calls return `POSITION_NONE`.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                // `POSITION_NONE` makes the pager destroy this page and create it again through
                // `instantiateItem`. The default answer keeps existing pages unchanged, which
                // would leave them showing old data.
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groups.get(position).getCircle_name();
        }
    }

    /**
     * Lists the circles of one group, found through `groupIndex` in the outer `groups`.
     */
    class GroupCircleAdapter extends BaseAdapter {

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        private int groupIndex;

        @Override
        public int getCount() {
            // A null group or a null circle list counts as zero rows.
            return groups.get(groupIndex) != null && groups.get(groupIndex).getCircles() != null ? groups.get(groupIndex).getCircles().size() : 0;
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
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_find_business, null);
            }
            List<Circle> circles = groups.get(groupIndex).getCircles();
            if(circles.size() == 0){
                convertView = View.inflate(activity,R.layout.view_empty,null);
            }else {
                Circle circle = circles.get(position);
                ImageView pic = (ImageView) convertView.findViewById(R.id.item_circle_iv_pic);
                TextView name = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_name);
                TextView des = (TextView) convertView.findViewById(R.id.item_circle_tv_circle_des);
                TextView item_tv_people_count3 = (TextView) convertView.findViewById(R.id.item_circle_count);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pic.getLayoutParams();
                lp.width = itemPicWidth;
                // Half of the width; for example, 472 gives 236.
                lp.height = (int)(lp.width / 2);
                pic.setLayoutParams(lp);
                WquanImageLoader.getInstance().loadGlideImage(pic, circle.circle_pic, R.drawable.default_circle_logo, true);
                name.setText(circle.circle_name);
                if (circle.auth == 1) {
                    name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip), null, null, null);
                } else {
                    name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // A circle without a description shows a fixed string resource in its place.
                if(TextUtils.isEmpty(circle.circle_description)) {
                    des.setText(activity.getString(R.string._image2_));
                } else {
                    des.setText(TextFormatter.getInstance().formatText(activity, circle.circle_description, 2));
                }

                // The member count text has three cases: 1 to 99 shows "<100", 100 or more shows
                // the number (for example 250), and zero or less shows the hidden-count string.
                item_tv_people_count3.setText(circle.member_count > 0 ? (circle.member_count < 100 ? String.format(activity.getString(R.string.people_count2), "<100")
                        : String.format(activity.getString(R.string.people_count), circle.member_count)) : activity.getString(R.string.had_set_nosee_cirnum));
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_newscir:
                // Opens the full business list; this view only starts it, with no extras.
                activity.startActivity(new Intent(activity, BusinessActivity.class));
                break;
        }
    }
}
