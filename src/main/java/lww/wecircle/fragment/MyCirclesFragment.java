package lww.wecircle.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.AnimatedExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshAnimatedExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorlalia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.activity.CreateCircleStep1Activity;
import lww.wecircle.activity.HYHHMainActivity;
import elvoto.adapter.MyCirTopMenuAdapter;
import elvoto.adapter.CircleExpandableAdapter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.CircleGroup;
import lww.wecircle.datamodel.Circollection;
import lww.wecircle.datamodel.GetMyCircleResult;
import lww.wecircle.datamodel.SerializableMap;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.AjaxResponse;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.view.DImageView;
import lww.wecircle.view.GuidePopupWindow_ByView;
import lww.wecircle.view.NewsGridView;
import lww.wecircle.view.Pop_guideView;

public class MyCirclesFragment extends Fragment
        implements android.view.View.OnClickListener {

    private static final int MSG_LOAD_FAILED = 0;
    private static final int MSG_SHOW_GUIDE = 1;
    private SharedPreferences.Editor editor;

    public List<CircleDataItem> getCircleItems() {
        return circleItems;

    }

    /**
     * 过滤出包含匹配项的分组及其圈子，并重新绑定到列表
     */
    public void filterAndBind(ExpandableListView expandList, String filterinfo, List<CircleGroup> filtergroups, Map<String, List<CircleDataItem>> filterMap, CircleExpandableAdapter adapter) {
        filtergroups.clear();
        filterMap.clear();

        if (filterinfo != null && filterinfo.length() > 0) {
            try {
                Pattern pattern = Pattern.compile(filterinfo);
                Pattern pattern2 = Pattern.compile("^" + filterinfo);
                for (CircleGroup group : groups) {
                    String id = group.getCircle_id();
                    for (CircleDataItem item : circleDataMap.get(id)) {
                        if (item.match(pattern, pattern2)) {
                            addSearchMatch(group, id, item, filtergroups, filterMap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter.setData(filtergroups, filterMap);
        expandList.setAdapter(adapter);
        for (int i = 0; i < filtergroups.size(); i++) {
            int isIndep = filtergroups.get(i).getIsIndep();
            if (isIndep == 1) {
                expandList.collapseGroup(i);
            } else {
                adapter.expandGroupAnimated(expandList, i);
            }
        }
    }


    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    public void setCircleItems(List<CircleDataItem> circleItems) {
        this.circleItems = circleItems;
    }

    public void updateUnreadCounts(SerializableMap map) {
        if (circleItems == null) {
            return;
        }
        Map<String, Object> times = map.getMap();

        if (times == null) {
            return;
        }
        for (CircleDataItem dataItem : circleItems) {
            if (times.containsKey(dataItem.getCircle_id())) {
                dataItem.unread_new_count -= (((Integer) times.get(dataItem.getCircle_id())).intValue());
                if (dataItem.unread_new_count <= 0) {
                    dataItem.unread_new_count = 0;
                }
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    public void onLoadStateChanged(int... states) {
        if (states[0] == 0 && states[1] == 0 && activity != null && !activity.isFinishing()) {
            refresh();
        }
        if (states[1] == 0) {
            finishLoading(0);
        }
    }


    public MyCirclesFragment() {
        currentPage = 1;
        pageSize = 10;
        expandedGroups = new HashMap<Integer, Integer>();
        refreshListener = new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                refresh();
            }
        };
        searchWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    deleteInput.setVisibility(View.VISIBLE);
                } else {
                    deleteInput.setVisibility(View.GONE);
                }
                if (paginationParam.isHasmore()) {
                    currentPage = 2;
                    requestMyCircles(paginationParam, currentPage, selectedCircollection == null ? "0" : selectedCircollection.getId(),
                            selectedCircollection == null ? getResources().getString(menuTitleIds[0]) : selectedCircollection.getName());
                } else {
                    filterByCircollection(groups, circleDataMap, selectedCircollection.getId(), 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

            }
        };
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_FAILED:
                        ToastUtils.showToast(activity, R.string.load_data_failed, Toast.LENGTH_SHORT);
                        finishLoading(0);
                        break;
                    case MSG_SHOW_GUIDE:
                        //如果不再刷新
                        if (!pullToRefreshListView.isRefreshing()) {
                            //如果当前不在第二页则先等待300ms后再重发本消息
                            if (((HYHHMainActivity) getActivity()).getViewPager().getCurrentItem() != 1) {
                                Message message = new Message();
                                message.what = msg.what;
                                message.obj = msg.obj;
                                handler.sendMessageDelayed(message, 300);
                                return;
                            }
                            try {
                                int groupPosition = (Integer) msg.obj;
                                CircleGroup group = groups.get(groupPosition);
                                circleAdapter.expandGroupAnimated(pullToRefreshListView.getRefreshableView(), groupPosition);
                                String ownerName = circleDataMap.get(group.getCircle_id()).get(0).circle_name;
                                PopupWindow popupWindow = CommonUtils2.showGuideNotice(activity, String.format(getString(R.string.join_belong_circle), ownerName, group.getCircle_name()));
                                View targetView = ((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).getChildAt(groupPosition + 1);
                                popupWindow.showAsDropDown(targetView, App.getInstance().getScreenWidth() - popupWindow.getWidth() - CommonUtils2.dpToPx(activity, 20.0), 0);
                                //500ms之后关闭侧边栏并切换到第二页
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((HYHHMainActivity) getActivity()).drawerLayout.closeDrawers();
                                        ((HYHHMainActivity) getActivity()).getViewPager().setCurrentItem(1);
                                        pullToRefreshListView.setIsNoTouchMove(false);
                                    }
                                }, 500);
                                guideShowing = false;
                                editor.putBoolean("is_guide_notice_mycircle" + UserInfo.getInstance().user_id, false);
                                editor.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                guideShowing = false;
                            }
                        }
                        break;
                }
            }
        };
        expandedCount = 0;
        expandedGroupIndex = -1;
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView paramAbsListView, final int paramInt1, final int paramInt2, int paramInt3) {
                int firstVisiblePosition = paramAbsListView.pointToPosition(0, 0);
                if (firstVisiblePosition != -1) {
                    long position = ((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).getExpandableListPosition(firstVisiblePosition);
                    childPosition = AnimatedExpandableListView.getPackedPositionChild(position);
                    groupPosition = AnimatedExpandableListView.getPackedPositionGroup(position);
                    if (childPosition == -1) {
                        //第一个可见项是分组头时，记录分组头的高度
                        View firstChild = paramAbsListView.getChildAt(firstVisiblePosition - paramAbsListView.getFirstVisiblePosition());
                        indicatorHeight = firstChild.getHeight();
                    }
                    if (indicatorHeight == 0) {
                        return;
                    }
                    if (expandedCount > 0) {
                        expandedGroupIndex = groupPosition;
                        CircleGroup expandGroup = null;
                        if (searchResultGroups.size() > 0) {
                            expandGroup = searchResultGroups.get(expandedGroupIndex);
                        } else {
                            expandGroup = groups.get(expandedGroupIndex);
                        }
                        updateGroupHeader(expandGroup, expandedGroupIndex);
                        AppLog.info("MyCirsFragment", "the_group_expand_position=" + expandedGroupIndex + " groupPos=" + groupPosition + " childPos=" + childPosition + " pos=" + position);
                        String groupId = null;

                        if (circleAdapter.getGroups() != null && circleAdapter.getGroups().size() > 0) {
                            groupId = circleAdapter.getGroups().get(groupPosition).getCircle_id();
                        }

                        if ((expandedGroupIndex == 0 && childPosition == -1) || (expandedGroupIndex == 0 && childPosition == 0 && "1".equals(groupId))
                                || expandedGroupIndex != groupPosition || !((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).isGroupExpanded(groupPosition)) {
                            topPreviewView.setVisibility(View.GONE);
                        } else {
                            topPreviewView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (expandedGroupIndex != -1) {
                    int shownHeight = getIndicatorShownHeight();
                    ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) topPreviewView.getLayoutParams();
                    containerParams.topMargin = -(indicatorHeight - shownHeight);
                    if (expandedGroupIndex == 0 && groupPosition == 0 && childPosition == 1) {
                    }
                    AppLog.info("MyCirsFragment", "layoutParams.topMargin=" + containerParams.topMargin + "  mTopPreView.H=" + topPreviewView.getHeight() + " indicatorGroupHeight=" + indicatorHeight + "  showHeight=" + shownHeight);
                    topPreviewView.setLayoutParams(containerParams);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
            }
        };
        itemUnreadComparator = new Comparator() {
            public int compareItems(CircleDataItem item1, CircleDataItem item2) {
                return item1.unread_new_count > item2.unread_new_count ? -1 : item1.unread_new_count < item2.unread_new_count ? 1 : 0;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((CircleDataItem) lhs, (CircleDataItem) rhs);
            }
        };
        groupUnreadComparator = new Comparator() {
            public int compareGroups(CircleGroup group1, CircleGroup group2) {
                return group1.getUnread_new_count() > group2.getUnread_new_count() ? -1 : group1.getUnread_new_count() < group2.getUnread_new_count() ? 1 : 0;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareGroups((CircleGroup) lhs, (CircleGroup) rhs);
            }
        };
    }

    public boolean isTouchOnSearch(MotionEvent motionevent) {
        return ImageViewUtils.isTouchInView(searchEditText, motionevent);
    }

    /**
     * The circles of a group that was opened (from this list or from search): their news counts
     * as read.
     */
    public void setClickedGroups(List<CircleDataItem> clickedGroups) {
        if (clickedGroups == null || circleDataMap == null) {
            return;
        }
        for (CircleDataItem clicked : clickedGroups) {
            for (List<CircleDataItem> items : circleDataMap.values()) {
                for (CircleDataItem dataItem : items) {
                    if (dataItem.getCircle_id().equals(clicked.getCircle_id())) {
                        dataItem.unread_new_count = 0;
                    }
                }
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    public HashMap<String, List<CircleDataItem>> getCircleDataMap() {
        return (HashMap<String, List<CircleDataItem>>) circleDataMap;
    }

    public ArrayList<CircleGroup> getCircleGroups() {
        return (ArrayList<CircleGroup>) groups;
    }

    public View getSearchEditText() {
        return searchEditText;
    }

    public void refresh() {
        if (!paginationParam.isIsloading()) {
            AppLog.info("MyCirsFragment", "开始刷新我的圈");
            handler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 20000);
            requestMyCircles(paginationParam, currentPage, "0", activity.getResources().getString(menuTitleIds[0]));
        }
    }


    public DImageView getCreateCircleView() {
        return createCircleView;
    }

    @Override
    public void onClick(View view) {
        CircleGroup cir = null;
        Intent intent = null;
        switch (view.getId()) {

            case R.id.rl_name: {

                Circollection clickedCircollection = (Circollection) view.getTag();
                if (clickedCircollection != selectedCircollection) {
                    if ("0".equals(clickedCircollection.getId())) {
                        menuView.setText(R.string.Screening);
                    } else {
                        menuView.setText(clickedCircollection.getName());
                    }
                    selectedCircollection = clickedCircollection;
                    selectCircollection(selectedCircollection);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterByCircollection(groups, circleDataMap, selectedCircollection.getId(), 1);
                        }
                    }, 100);

                }
            }
            break;
            case R.id.toall:
                cir = (CircleGroup) view.getTag();
                circleAdapter.startCircleAction(cir.getCircle_id(), cir.getCircle_name(), cir.getCircle_id(), 3);
                break;
            case R.id.create_cir:
                intent = new Intent(getActivity(), CreateCircleStep1Activity.class);
                intent.putExtra("model", 0);
                ((HYHHMainActivity) getActivity()).startActivity(intent);
                break;
            case R.id.delete_input:
                searchEditText.setText("");
                deleteInput.setVisibility(View.GONE);
                filterByCircollection(groups, circleDataMap, selectedCircollection.getId(), 1);
                break;
            default:
                break;
        }
    }

    private void applyFilter(EditText editText, final int mode) {
        if (editText.getText().toString().length() > 0) {
            searchCircles(editText.getText().toString());
        } else {
            searchResultGroups.clear();
            searchResultMap.clear();
            for (CircleGroup group : groups) {
                if (group.getCircle_count() != 0) {
                    group.setUnread_new_count(0);
                }
                String groupId = group.getCircle_id();
                for (CircleDataItem item : circleDataMap.get(groupId)) {
                    group.setUnread_new_count(group.getUnread_new_count() + item.unread_new_count);
                }
            }
            circleAdapter.setData(groups, circleDataMap);
            pullToRefreshListView.getRefreshableView().setAdapter(circleAdapter);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < groups.size(); i++) {
                        CircleGroup group = groups.get(i);
                        if ("1".equals(group.getCircle_id())) {
                            circleAdapter.expandGroupAnimated(pullToRefreshListView.getRefreshableView(), i);
                            continue;
                        }
                        if (!activity.getString(R.string.independent_circle).equals(group.getCircle_name()) && group.getCircle_count() != 0 && !App.pinnedCircleId.equals(group.getCircle_id())) {
                            if (preferences.getBoolean("is_guide_notice_mycircle" + UserInfo.getInstance().user_id, false) && mode == 0) {
                                handler.removeMessages(MSG_SHOW_GUIDE);
                                guideShowing = true;
                                Message message = new Message();
                                message.what = MSG_SHOW_GUIDE;
                                message.obj = i;
                                handler.sendMessageDelayed(message, 300);
                            }
                            return;
                        }
                    }
                }
            });
        }
    }

    private void searchCircles(final String txt) {

        if (groups == null || groups.size() == 0) {
            return;
        }

        pullToRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                searchResultGroups.clear();
                searchResultMap.clear();
                if (txt != null && !"".equals(txt.trim())) {
                    if (txt != null && txt.length() > 0) {
                        try {
                            Pattern pattern = Pattern.compile(txt);
                            Pattern pattern2 = Pattern.compile("^" + txt);
                            for (CircleGroup group : groups) {
                                String id = group.getCircle_id();
                                for (CircleDataItem item : circleDataMap.get(id)) {
                                    if (item.match(pattern, pattern2)) {
                                        addSearchMatch(group, id, item, searchResultGroups, searchResultMap);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    circleAdapter.setData(searchResultGroups, searchResultMap);
                    ((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).setAdapter(circleAdapter);

                    for (int j = 0; j < searchResultGroups.size(); j++) {
                        if (searchResultGroups.get(j).getCircle_count() > 0) {
                            circleAdapter.expandGroupAnimated(pullToRefreshListView.getRefreshableView(), j);
                        } else {
                            ((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).collapseGroup(j);
                        }
                    }
                } else {
                    for (CircleGroup group : groups) {
                        if (group.getCircle_count() != 0) {
                            group.setUnread_new_count(0);
                        }
                        String groupId = group.getCircle_id();
                        for (CircleDataItem item : circleDataMap.get(groupId)) {
                            group.setUnread_new_count(group.getUnread_new_count() + item.unread_new_count);
                        }
                    }
                    circleAdapter.setData(groups, circleDataMap);
                    for (int i = 0; i < groups.size(); i++) {
                        String groupId = groups.get(i).getCircle_id();
                        if ("1".equals(groupId)) {
                            ((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).collapseGroup(i);
                            circleAdapter.expandGroupAnimated(pullToRefreshListView.getRefreshableView(), i);
                        } else {
                            if (((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).isGroupExpanded(i)) {
                                ((AnimatedExpandableListView) pullToRefreshListView.getRefreshableView()).collapseGroup(i);
                            }
                        }
                    }

                }
            }
        });
    }

    private void filterByCircollection(List<CircleGroup> list, Map<String, List<CircleDataItem>> map, String id, final int mode) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (id == null) {
            return;
        }
        String txt = searchEditText.getText().toString().trim();
        Map<String, List<CircleDataItem>> filtermap = new HashMap<>();
        List<CircleGroup> filtergroups = new ArrayList<>();

        if ("0".equals(id)) {
            applyFilter(searchEditText, mode);
        } else {
            if (StringUtils.isEmpty(txt)) {
                for (CircleGroup group : list) {
                    if (group.getCircle_count() != 0) {
                        group.setUnread_new_count(0);
                    }
                    for (CircleDataItem item : map.get(group.getCircle_id())) {
                        group.setUnread_new_count(group.getUnread_new_count() + item.unread_new_count);
                    }
                }
                filtergroups.addAll(list);
                filtermap.putAll(map);
            } else if (!StringUtils.isEmpty(txt)) {
                try {
                    Pattern pattern = Pattern.compile(txt);
                    Pattern pattern2 = Pattern.compile("^" + txt);
                    for (CircleGroup group : list) {
                        String groupId = group.getCircle_id();
                        for (CircleDataItem item : map.get(groupId)) {
                            if (item.match(pattern, pattern2)) {
                                addSearchMatch(group, groupId, item, filtergroups, filtermap);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            searchResultGroups.clear();
            searchResultMap.clear();
            for (CircleGroup group : filtergroups) {
                String groupId = group.getCircle_id();
                List<CircleDataItem> circleDataItemList = filtermap.get(groupId);
                if (circleDataItemList.size() > 0) {
                    for (CircleDataItem item : circleDataItemList) {
                        if ("1".equals(id)) {
                            if (item.is_show_index == 1) {
                                addSearchMatch(group, groupId, item, searchResultGroups, searchResultMap);
                            }
                        } else if (id.equals(item.circollection_id)) {
                            addSearchMatch(group, groupId, item, searchResultGroups, searchResultMap);
                        }
                    }
                } else {
                    if (String.valueOf(indexOfMenuId(R.string.all)).equals(id)) {
                        addCircleGroup(searchResultGroups, group, -1);
                    } else {
                        if (String.valueOf(indexOfMenuId(R.string.mine_attention_cir_nos)).equals(id) && group.getIs_show_index() == 1) {
                            addCircleGroup(searchResultGroups, group, -1);
                        } else {
                            if (String.valueOf(indexOfMenuId(R.string.mycir_create)).equals(id) && group.getProperty() == 1) {
                                addCircleGroup(searchResultGroups, group, -1);
                            } else {
                                if (String.valueOf(indexOfMenuId(R.string.mycir_manage)).equals(id) && group.getProperty() == 2) {
                                    addCircleGroup(searchResultGroups, group, -1);
                                } else {
                                    if (String.valueOf(indexOfMenuId(R.string.mine_added_cir_nos)).equals(id) && group.getProperty() == 3) {
                                        addCircleGroup(searchResultGroups, group, -1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            circleAdapter.setData(searchResultGroups, searchResultMap);
            pullToRefreshListView.getRefreshableView().setAdapter(circleAdapter);
            for (int j = 0; j < searchResultGroups.size(); j++) {
                if (searchResultGroups.get(j).getCircle_count() > 0) {
                } else {
                    pullToRefreshListView.getRefreshableView().collapseGroupWithAnimation(j);
                }
            }
        }
    }

    private void addCircleItem(List<CircleDataItem> list, CircleDataItem item, int mode) {
        if (!list.contains(item)) {
            if (mode == 1) {
                item.unread_new_count = 0;
            }
            list.add(item);
        }
    }

    private void addCircleGroup(List<CircleGroup> list, CircleGroup group, int index) {
        if (!list.contains(group)) {
            if (index != -1) {
                list.add(index, group);
            } else {
                list.add(group);
            }
        }
    }

    private void putCircleList(Map<String, List<CircleDataItem>> map, List<CircleDataItem> list, String id, CircleGroup group) {
        if (!map.containsKey(id)) {
            map.put(id, list);
        }
        if (group != null && "0".equals(group.getCircle_id())) {
            CircleDataItem item;
            for (Iterator<CircleDataItem> iterator = list.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                if (item.last_news != null && item.last_news.length() > 0) {
                    group.setLast_news(item.last_news);
                    group.setCircle_pic(item.circle_pic);
                    return;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        initView(paramLayoutInflater, paramViewGroup);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(tag, "onDestroy");
    }

    @Override
    public void onDetach() {
        handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.info("MyCirsFragment", "我onLowMemory");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (App.analyticsEnabled) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.analyticsEnabled) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.info(tag, "onStart");
    }

    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);
    }

    private final String tag = getClass().getSimpleName();
    private MyCirTopMenuAdapter topMenuAdapter;
    private TextView menuView;
    private NewsGridView topMenuList;
    private List<Circollection> circollections = new ArrayList<Circollection>();
    private int[] menuTitleIds = new int[]{R.string.all, R.string.mine_attention_cir_nos, R.string.mycir_create, R.string.mycir_manage, R.string.mine_added_cir_nos};
    private View rootView;
    private HYHHMainActivity activity;
    private String independentCircleName;
    private EditText searchEditText;
    List<ImageView> bgImageViews;
    private View topPreviewView;
    private PullToRefreshAnimatedExpandableListView pullToRefreshListView;
    private View deleteInput;
    private UrlReqPaginationParam paginationParam;
    private int currentPage;
    private View groupContent2;
    private int indicatorHeight;
    private ImageView groupNotice2;
    private TextView memberCount;
    private ImageView groupArrow2;
    private TextView lastNews;
    private final int pageSize;
    private DImageView createCircleView;
    private ImageView groupArrow;
    private View groupContent;
    private TextView groupTag;
    private TextView groupCircleCount;
    private ImageView groupNotice;
    private TextView groupName;
    private ImageView groupBg;
    private TextView groupTag2;
    private TextView groupName2;
    private TextView groupCircleCountAlt;
    private int imageSize;
    private HorizontalScrollView horizontalScrollView;
    private Map<Integer, Integer> expandedGroups;
    private int groupPosition;
    private int childPosition;
    private int expandedGroupIndex;
    private int expandedCount;

    private CircleExpandableAdapter circleAdapter;
    private List<CircleGroup> groups;
    private List<CircleDataItem> circleItems;
    private CircleDataItem friendCircle;

    private Map<String, List<CircleDataItem>> circleDataMap;

    private PullToRefreshBase.OnRefreshListener refreshListener;
    private TextWatcher searchWatcher;
    private Handler handler;
    private SharedPreferences preferences;
    private boolean guideShowing;
    private AbsListView.OnScrollListener scrollListener;

    private Map<String, List<CircleDataItem>> searchResultMap;
    private List<CircleGroup> searchResultGroups;
    private Comparator<CircleDataItem> itemUnreadComparator;
    private Comparator<CircleGroup> groupUnreadComparator;
    private Circollection selectedCircollection;

    private void finishLoading(int loadMode) {
        if (loadMode == 0) {
            paginationParam.setIsloading(false);
            pullToRefreshListView.onRefreshComplete();
        }
    }

    private void initTopPreview(View view) {
        groupName = (TextView) view.findViewById(R.id.tv_circle_group_name);
        groupTag = (TextView) view.findViewById(R.id.tv_circle_group_tag);
        groupCircleCount = (TextView) view.findViewById(R.id.tv_circle_group_circle_count);
        groupNotice = (ImageView) view.findViewById(R.id.iv_circle_group_notice);
        groupArrow = (ImageView) view.findViewById(R.id.iv_circle_group_arrow);
        groupContent = view.findViewById(R.id.rl_circle_group_content);
        groupName.setMaxWidth(App.getInstance().getScreenWidth() - CommonUtils2.dpToPx(activity, 100.0));
        groupBg = (ImageView) view.findViewById(R.id.circle_group_bg);
        groupTag2 = (TextView) view.findViewById(R.id.tv_circle_group_tag2);
        groupName2 = (TextView) view.findViewById(R.id.tv_circle_group_name2);
        groupCircleCountAlt = (TextView) view.findViewById(R.id.tv_circle_group_circle_count2);
        groupNotice2 = (ImageView) view.findViewById(R.id.iv_circle_group_notice2);
        memberCount = (TextView) view.findViewById(R.id.member_count);
        groupArrow2 = (ImageView) view.findViewById(R.id.iv_circle_group_arrow2);
        lastNews = (TextView) view.findViewById(R.id.last_news);
        groupContent2 = view.findViewById(R.id.rl_circle_group_content2);
        if (bgImageViews == null) {
            bgImageViews = new ArrayList<ImageView>();
            bgImageViews.add((ImageView) view.findViewById(R.id.bg1));
            bgImageViews.add((ImageView) view.findViewById(R.id.bg2));
            bgImageViews.add((ImageView) view.findViewById(R.id.bg3));
            bgImageViews.add((ImageView) view.findViewById(R.id.bg4));
            bgImageViews.add((ImageView) view.findViewById(R.id.bg5));
        }
        FrameLayout.LayoutParams lpgroupContent = (FrameLayout.LayoutParams) groupContent2.getLayoutParams();
        lpgroupContent.height = imageSize;
        RelativeLayout.LayoutParams lpGroupBg = (RelativeLayout.LayoutParams) groupBg.getLayoutParams();
        lpGroupBg.height = lpGroupBg.width = imageSize;
        for (int i = 0; i < bgImageViews.size(); i++) {
            LinearLayout.LayoutParams lpparams = (LinearLayout.LayoutParams) bgImageViews.get(i).getLayoutParams();
            lpparams.height = lpparams.width = imageSize;
        }
    }

    private void initView(LayoutInflater layoutInflater, ViewGroup viewgroup) {
        searchResultGroups = new ArrayList<CircleGroup>();
        searchResultMap = new HashMap<String, List<CircleDataItem>>();
        activity = (HYHHMainActivity) getActivity();
        preferences = ((App) activity.getApplication()).getPreferences();
        editor = preferences.edit();
        independentCircleName = activity.getResources().getString(R.string.independent_circle);
        paginationParam = new UrlReqPaginationParam(1, pageSize, true, false, 0);
        initCircollections();
        topMenuAdapter = new MyCirTopMenuAdapter(activity, circollections, this);
        imageSize = (App.getInstance().getScreenWidth() - CommonUtils2.dpToPx(activity, 5.0) * 4 - CommonUtils2.dpToPx(activity, 12.0) * 2) / 5;
        rootView = layoutInflater.inflate(R.layout.my_circles_f, viewgroup, false);
        createCircleView = (DImageView) rootView.findViewById(R.id.create_cir);
        createCircleView.setOnClickListener(this);
        createCircleView.setParsview(((HYHHMainActivity) getActivity()).getViewPager());
        deleteInput = rootView.findViewById(R.id.delete_input);
        topMenuList = (NewsGridView) rootView.findViewById(R.id.main_top_menu_list);
        topMenuList.setModel(1);
        setHorizontalScrollView((HorizontalScrollView) rootView.findViewById(R.id.hsview));
        topMenuList.setAdapter(topMenuAdapter);
        searchEditText = (EditText) rootView.findViewById(R.id.input_search_edittext);
        deleteInput.setOnClickListener(this);

        menuView = (TextView) rootView.findViewById(R.id.menu);
        menuView.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
        searchEditText.setHint(getString(R.string.input_circleid_or_cirname2));
        topPreviewView = rootView.findViewById(R.id.top_preview);
        initTopPreview(topPreviewView);

        pullToRefreshListView = (PullToRefreshAnimatedExpandableListView) rootView.findViewById(R.id.lv_mycircle);
        pullToRefreshListView.getRefreshableView().setOnScrollListener(scrollListener);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setChildDivider(null);
        AnimatedExpandableListView.setITEM_MARGIN(CommonUtils2.dpToPx(activity, 10.0));
        circleAdapter = new CircleExpandableAdapter(activity, rootView.findViewById(R.id.titlell), pullToRefreshListView.getRefreshableView());

        circleDataMap = new HashMap<String, List<CircleDataItem>>();
        groups = new ArrayList<CircleGroup>();
        circleAdapter.setData(groups, circleDataMap);
        pullToRefreshListView.getRefreshableView().setAdapter(circleAdapter);
        pullToRefreshListView.getRefreshableView().setGroupIndicator(null);
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        circleAdapter.setTipView(topPreviewView);
        groupArrow.setOnClickListener(circleAdapter.arrowClickListener);
        groupArrow2.setOnClickListener(circleAdapter.arrowClickListener);
        groupTag.setOnClickListener(circleAdapter.arrowClickListener);

        pullToRefreshListView.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int paramInt) {
                expandedGroupIndex = paramInt;
                expandedGroups.put(paramInt, paramInt);
                expandedCount = expandedGroups.size();
            }
        });

        pullToRefreshListView.getRefreshableView().setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int paramInt) {
                expandedGroups.remove(paramInt);
                expandedCount = expandedGroups.size();
                if (expandedCount == 0) {
                    topPreviewView.setVisibility(View.GONE);
                }
            }
        });
        refresh();
        pullToRefreshListView.setRefreshing(true);
        pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                boolean consumed = false;
                switch (paramMotionEvent.getAction()) {
                    default:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (guideShowing) {
                            consumed = true;
                        }
                        break;
                }
                return consumed;
            }
        });
        new GuidePopupWindow_ByView(activity, createCircleView, rootView, 0, CommonUtils2.dpToPx(activity, 50.0) + CommonUtils2.getStatusBarHeight(activity), App.getInstance().getScreenWidth() * 2 / 5, CommonUtils2.dpToPx(activity, 76.0), Gravity.RIGHT | Gravity.TOP)
                .setGuideText3(getResources().getString(R.string.guide_create_cir_notice))
                .setGuideTextSize3(16.0f).setGuideType(Pop_guideView.GUIDE_TYPE.BOTTOM_RIGHT).setKey("guide.createcir").show();
    }

    /**
     * 根据id查找其在menuTitleIds数组中的下标
     */
    private int indexOfMenuId(int menuId) {
        int index = -1;
        for (int i = 0; i < menuTitleIds.length; i++) {
            if (menuTitleIds[i] == menuId) {
                return i;
            }
        }
        return index;
    }

    private void initCircollections() {
        if (circollections.size() == 0) {
            for (int i = 0; i < menuTitleIds.length; i++) {
                Circollection circollection = new Circollection();
                circollection.setTextcolor(i == 0 ? R.color.sel_sign_color : R.color.color_8092a0);
                circollection.setId(String.valueOf(i));
                circollection.setName(getResources().getString(menuTitleIds[i]));
                if (i == 0) {
                    selectedCircollection = circollection;
                }
                circollections.add(circollection);
            }
        }
    }

    private void selectCircollection(Circollection c) {
        c.setTextcolor(R.color.sel_sign_color);
        for (Circollection ci : circollections) {
            if (!c.getId().equals(ci.getId())) {
                ci.setTextcolor(R.color.color_8092a0);
            }
        }
        topMenuAdapter.notifyDataSetChanged();
    }

    /**
     * 更新组view
     */
    private void updateGroupHeader(CircleGroup group, int groupPosition) {
        String tableId = group.getCircle_id();
        List<View> aniViews = new ArrayList<View>();
        List<View> dealViews = new ArrayList<View>();
        topPreviewView.setVisibility(View.VISIBLE);
        topPreviewView.setAlpha(1);
        aniViews.add(topPreviewView);
        dealViews.add(groupArrow);
        if ("0".equals(tableId) || "2228".equals(tableId)) {
            dealViews.add(groupContent);
        }
        //添加需要动画的表项view以及执行动画的view，区别与要处理的View
        AnimatedExpandableListView.GroupInfo groupInfo = (AnimatedExpandableListView.GroupInfo) circleAdapter.getGroupInfo(groupPosition);
        if (!"0".equals(group.getCircle_id()) && !"2228".equals(group.getCircle_id())) {
            groupContent.setTag(group);
            groupContent.setOnClickListener(circleAdapter.groupClickListener);
        } else {
            groupContent.setTag(groupPosition);
            groupContent.setOnClickListener(circleAdapter.arrowClickListener);
        }
        groupInfo.setAniview(aniViews);
        groupInfo.setDealV(dealViews);
        groupArrow.setTag(groupPosition);
        groupTag.setTag(groupPosition);
        groupArrow2.setTag(groupPosition);
        String circleName = group.getCircle_name();
        String groupId = group.getCircle_id();
        if (independentCircleName.equals(circleName)) {
            List<CircleDataItem> childList = null;
            if (selectedCircollection == null || "0".equals(selectedCircollection.getId())) {
                childList = circleDataMap.get(groupId);
            } else {
                //按筛选结果统计
                childList = searchResultMap.get(groupId);
            }
            groupTag.setVisibility(View.GONE);
            groupCircleCount.setVisibility(View.VISIBLE);
            groupTag2.setVisibility(View.GONE);
            groupCircleCount.setText(String.format(activity.getString(R.string.loolallreview), childList == null ? 0 : childList.size()));
            groupCircleCountAlt.setVisibility(View.VISIBLE);
            groupCircleCountAlt.setText(String.format(getString(R.string.loolallreview), childList == null ? 0 : childList.size()));
            memberCount.setVisibility(View.INVISIBLE);
        } else {
            groupTag.setVisibility(View.VISIBLE);
            groupCircleCount.setVisibility(View.GONE);
            groupNotice.setVisibility(View.GONE);
            groupTag2.setVisibility(View.VISIBLE);
            groupCircleCountAlt.setVisibility(View.GONE);
            memberCount.setVisibility(View.VISIBLE);
        }
        groupArrow.setImageResource(R.drawable.arrow_up_s);
        groupArrow2.setImageResource(R.drawable.arrow_down_s);
        if (pullToRefreshListView.getRefreshableView().isGroupExpanded(groupPosition)) {
            groupContent2.setVisibility(View.GONE);
            groupContent.setVisibility(View.VISIBLE);
        } else {
            groupContent2.setVisibility(View.VISIBLE);
            groupContent.setVisibility(View.GONE);
        }
        groupNotice.setVisibility(group.getUnread_new_count() > 0 ? View.VISIBLE : View.GONE);
        groupName.setText(circleName);
        groupName2.setText(circleName);

        groupContent.post(new Runnable() {
            @Override
            public void run() {
                groupContent.requestLayout();
                groupContent.invalidate();
            }
        });
        for (int i = 0; i < bgImageViews.size(); i++) {
            if (i < group.getBg_pic().size()) {
                if ("0".equals(group.getCircle_id())) {
                    bgImageViews.get(i).setVisibility(View.VISIBLE);
                    WquanImageLoader.getInstance().displayImage(bgImageViews.get(i), group.getBg_pic().get(i), R.drawable.default_circle_logo, true, null);
                } else {
                    if (i == 0) {
                        bgImageViews.get(i).setVisibility(View.VISIBLE);
                        WquanImageLoader.getInstance().displayImage(bgImageViews.get(i), group.getBg_pic().get(i), R.drawable.default_circle_logo, true, null);
                    } else {
                        bgImageViews.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                bgImageViews.get(i).setVisibility(View.GONE);
            }
        }
        WquanImageLoader.getInstance().displayImage(groupBg, group.getBg_pic().size() > 0 ? group.getBg_pic().get(0) : group.getCircle_pic(), R.drawable.default_circle_logo, true, null);
        memberCount.setText(String.format(getResources().getString(R.string.member_count), String.valueOf(group.getMember_count())));
        memberCount.setVisibility(group.getMember_count() > 0 ? View.VISIBLE : View.INVISIBLE);
        groupNotice2.setVisibility(group.getUnread_new_count() > 0 ? View.VISIBLE : View.GONE);
        lastNews.setText(TextFormatter.getInstance().formatText(activity, new StringBuilder(group.getLast_news() == null ? "" : group.getLast_news()).append(" ").toString(), 3));
    }

    /**
     * 添加搜索项到搜索结果集
     */
    private void addSearchMatch(CircleGroup group, String groupId, CircleDataItem dataItem, List<CircleGroup> sgs, Map<String, List<CircleDataItem>> sgMaps) {
        if (!sgs.contains(group)) {
            if (group.getCircle_count() != 0) {
                group.setUnread_new_count(0);
            }
            sgs.add(group);
        }
        if (!sgMaps.containsKey(groupId)) {
            sgMaps.put(groupId, new ArrayList<CircleDataItem>());
        }
        if (!sgMaps.get(groupId).contains(dataItem)) {
            sgMaps.get(groupId).add(dataItem);
            group.setUnread_new_count(group.getUnread_new_count() + dataItem.unread_new_count);
        }
    }

    /**
     * 请求服务器获得我的圈子
     */
    private void requestMyCircles(final UrlReqPaginationParam paginationParam, final int currentPage, final String id, final String name) {
        paginationParam.setIsloading(true);
        String create_circle_url = App.serverUrl + "/Hyhh/Circles/MyCircle";

        HttpRequester req = new HttpRequester(activity, new ArrayList(), true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object data, int loadMode) {
                if (loadMode == 1 && circleDataMap.size() > 0 && paginationParam.getCurrentpage() == 1) {
                    return;
                }
                handler.removeMessages(MSG_LOAD_FAILED);
                activity.setLastRefreshTime(System.currentTimeMillis());
                if (data != null) {
                    AjaxResponse<GetMyCircleResult> response = null;
                    try {
                        response = JSON.parseObject((String) data, new TypeReference<AjaxResponse<GetMyCircleResult>>() {
                        }.getType());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (response == null) {
                        finishLoading(loadMode);
                        return;
                    }
                    int code = response.getCode();
                    paginationParam.setHasmore(false);
                    if (code == 0) {
                        if (groups != null) {
                            groups.clear();
                        }
                        if (circleDataMap != null) {
                            circleDataMap.clear();
                        }
                        //从我的圈子数据源获取来的组
                        List<CircleGroup> gs = null;
                        CircleGroup independentGroup = new CircleGroup("0", independentCircleName, 0, 0);
                        GetMyCircleResult circleResult = response.getData();
                        if (circleResult != null) {
                            friendCircle = circleResult.getFriend_circle_info();
                            List<CircleDataItem> circles = circleResult.getCircles();
                            setCircleItems(circles);
                            if (circles == null) {
                                circles = new ArrayList<CircleDataItem>();
                            }
                            if (circles != null && circles.size() > 0) {
                                gs = circleResult.getCircle_groups();
                                if (gs != null && gs.size() > 0 && !groups.containsAll(gs)) {
                                }
                                if (groups.size() != 0 && !"0".equals(groups.get(0).getCircle_id())) {
                                }
                            }
                            for (CircleDataItem item : circles) {
                                if ("0".equals(item.root_circle_id)) {
                                    CircleGroup g = new CircleGroup();
                                    List<String> pic = new ArrayList<>();
                                    g.setCircle_id(item.getCircle_id());
                                    g.setCircle_name(item.getCircle_name());
                                    g.setAuth(item.getAuth());
                                    g.setCircle_pic(item.getCircle_pic());
                                    g.setLast_news(item.last_news);
                                    g.setUnread_new_count(item.unread_new_count);
                                    g.setCircle_count(0);
                                    g.setCircle_permission(item.getCircle_permission());
                                    pic.add(item.getCircle_pic());
                                    g.setBg_pic(pic);
                                    g.setProperty(item.property);
                                    g.setMember_count(item.getMember_count());
                                    g.setIs_show_index(item.is_show_index);
                                    g.setIsIndep(1);
                                    addCircleGroup(groups, g, -1);
                                    continue;
                                }
                                if (gs != null) {
                                    for (CircleGroup g : gs) {
                                        if (g.getCircle_id().equals(item.root_circle_id)) {
                                            g.setIsIndep(2);
                                            addCircleGroup(groups, g, -1);
                                            break;
                                        }
                                    }
                                }
                            }
                            for (int j = 0; j < groups.size(); j++) {
                                CircleGroup group = groups.get(j);
                                group.setUnread_new_count(0);
                                List<CircleDataItem> circleDataItemList = new ArrayList<CircleDataItem>();
                                for (CircleDataItem dataItem : circles) {
                                    if (dataItem.circle_id.equals("1")) {
                                        dataItem.circollection_id = "-1";
                                    } else {
                                        if (dataItem.property == 1) {
                                            dataItem.circollection_id = String.valueOf(indexOfMenuId(R.string.mycir_create));
                                        } else if (dataItem.property == 2) {
                                            dataItem.circollection_id = String.valueOf(indexOfMenuId(R.string.mycir_manage));
                                        } else if (dataItem.property == 3) {
                                            dataItem.circollection_id = String.valueOf(indexOfMenuId(R.string.mine_added_cir_nos));
                                        }
                                    }

                                    if (dataItem.root_circle_id.equals(group.getCircle_id())) {
                                        if (group.getBg_pic().size() <= 5) {
                                            group.getBg_pic().add(dataItem.getCircle_pic());
                                        }
                                        addCircleItem(circleDataItemList, dataItem, loadMode);
                                        if (loadMode == 0) {
                                            group.setUnread_new_count(group.getUnread_new_count() + dataItem.unread_new_count);
                                        }

                                        if ("0".equals(group.getCircle_id())) {
                                            group.setCircle_count(group.getCircle_count() + 1);
                                        }
                                    }
                                    if (dataItem.getCircle_id().equals(group.getCircle_id())) {
                                        addCircleItem(circleDataItemList, dataItem, loadMode);
                                        if (loadMode == 0) {
                                            group.setUnread_new_count(group.getUnread_new_count() + dataItem.unread_new_count);
                                        }
                                    }
                                }
                                Collections.sort(circleDataItemList, itemUnreadComparator);
                                putCircleList(circleDataMap, circleDataItemList, group.getCircle_id(), group);
                            }

                            Collections.sort(groups, groupUnreadComparator);

                            if (friendCircle != null) {
                                CircleGroup g = new CircleGroup("1", friendCircle.circle_name, 0, 0);
                                // 朋友圈放第一位
                                addCircleGroup(groups, g, 0);
                                List<CircleDataItem> circleDataItemList = new ArrayList<CircleDataItem>();
                                addCircleItem(circleDataItemList, friendCircle, loadMode);
                                putCircleList(circleDataMap, circleDataItemList, friendCircle.getCircle_id(), g);
                            }

                            CircleGroup pinnedGroup = null;
                            for (CircleGroup gc : groups) {
                                if (App.pinnedCircleId.equals(gc.getCircle_id())) {
                                    pinnedGroup = gc;
                                    break;
                                }
                            }
                            if (pinnedGroup != null) {
                                groups.remove(pinnedGroup);
                                addCircleGroup(groups, pinnedGroup, Math.min(1, groups.size()));
                            }
                            boolean needShowNotice = true;
                            for (int i = 0; i < groups.size(); i++) {
                                CircleGroup g = groups.get(i);
                                String groupId = g.getCircle_id();
                                if ("1".equals(groupId) || activity.getString(R.string.independent_circle).equals(g.getCircle_name()) || g.getCircle_count() == 0) {
                                    continue;
                                } else {
                                    needShowNotice = false;
                                    editor.putBoolean("is_guide_notice" + UserInfo.getInstance().user_id, true);
                                    editor.commit();
                                    break;
                                }
                            }
                            if (needShowNotice && preferences.getBoolean("is_guide_notice" + UserInfo.getInstance().user_id, false) == false) {
                                editor.putBoolean("is_guide_notice_circlegroup" + UserInfo.getInstance().user_id, true);
                                editor.putBoolean("is_guide_notice_mycircle" + UserInfo.getInstance().user_id, true);
                                editor.putBoolean("is_guide_notice" + UserInfo.getInstance().user_id, true);
                                editor.commit();
                            }
                            filterByCircollection(groups, circleDataMap, selectedCircollection.getId(), loadMode);
                        }
                    } else if (code != 2440) {
                        String errMsg = response.getMsg();
                        ToastUtils.showTextToast(activity, errMsg, Toast.LENGTH_SHORT);
                    }
                }
                finishLoading(loadMode);
            }
        }, activity);
        req.request(create_circle_url);
    }

    private int getIndicatorShownHeight() {
        int pos = indicatorHeight;
        int firstVisiblePosition = pullToRefreshListView.getRefreshableView().pointToPosition(0, indicatorHeight);
        if (firstVisiblePosition != -1) {
            long position = pullToRefreshListView.getRefreshableView().getExpandableListPosition(firstVisiblePosition);
            int viewPos = AnimatedExpandableListView.getPackedPositionGroup(position);
            if (viewPos != expandedGroupIndex) {
                View firstChild = pullToRefreshListView.getRefreshableView().getChildAt(firstVisiblePosition - pullToRefreshListView.getRefreshableView().getFirstVisiblePosition());
                pos = firstChild.getTop();
            }
        }
        return pos;
    }
}
