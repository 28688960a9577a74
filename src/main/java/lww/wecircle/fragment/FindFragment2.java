/*
 * Builds a discover screen as a pull-to-refresh list whose header holds many FrameLayout slots,
 * each filled by a reusable section view when the server's discover result has data for it. A
 * refresh sends the discover request and starts location lookup. When this fragment's handler gets
 * message 0, it requests nearby data and recenters the map section. Both network callbacks post
 * rendering to the UI thread. Each section view is created lazily on the first result and reused
 * after that. onCreateView must inflate both layouts before initViews, which creates the map
 * section that the handler and nearby rendering rely on.
 */
package lww.wecircle.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.MutiSearchActivity;
import lww.wecircle.datamodel.NewDiscoverResult;
import lww.wecircle.fragment.findview.BaseFindView;
import lww.wecircle.fragment.findview.FindActiveView;
import lww.wecircle.fragment.findview.FindAdView;
import lww.wecircle.fragment.findview.FindBusinessView;
import lww.wecircle.fragment.findview.FindCarouselView;
import lww.wecircle.fragment.findview.FindFamilyView;
import lww.wecircle.fragment.findview.FindFeatureView;
import lww.wecircle.fragment.findview.FindGamesView;
import lww.wecircle.fragment.findview.FindHotcircleView;
import lww.wecircle.fragment.findview.FindHotdynamicView;
import lww.wecircle.fragment.findview.FindNearbyView;
import lww.wecircle.fragment.findview.FindNewsView;
import lww.wecircle.fragment.findview.FindQuestionView;
import lww.wecircle.fragment.findview.FindVoteView;
import lww.wecircle.fragment.findview.FindYoulikeView;
import lww.wecircle.fragment.findview.FindZNSNView;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.view.SearchBar;
import lww.wecircle.view.XListView;

@SuppressLint("ClickableViewAccessibility")
public class FindFragment2 extends Fragment implements View.OnClickListener, XListView.XListViewListener {
    private SearchBar searchBar;
    FrameLayout carouselLayout, featureLayout, hotDynamicLayout, znsnLayout, voteLayout, questionLayout, hotCircleLayout;
    FrameLayout familyLayout, activeLayout, nearbyLayout, businessLayout, youlikeLayout;
    FrameLayout newsLayout;
    FrameLayout gamesLayout;
    FrameLayout adLayout;
    XListView listView;
    public ViewPager viewPager;
    Unbinder unbinder;
    private long requestStartTime;
    private LocationHelper locationLoader;
    private HYHHMainActivity activity;
    private View mainView;
    private View headView;
    private FindCarouselView carouselView;
    private FindNearbyView nearbyView;
    private FindHotdynamicView hotDynamicView;
    private FindFeatureView featureView;
    private FindZNSNView znsnView;
    private FindVoteView voteView;
    private FindHotcircleView hotCircleView;
    private FindQuestionView questionView;
    private FindFamilyView familyView;
    private FindActiveView activeView;
    private FindBusinessView businessView;
    private NewDiscoverResult discoverResult;
    private FindYoulikeView youlikeView;
    private FindNewsView newsView;
    private FindGamesView gamesView;
    private FindAdView adView;
    /**
     * On message 0 the nearby request is sent first, so a failure in the map steps after it cannot
     * stop it. The map is then cleared, given one marker at the App's stored coordinates and
     * zoomed to level 19. Any exception is swallowed, so a failing step silently skips the rest.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        requestNearbyData();
                        if (znsnView != null) {
                            znsnView.baiduMap.clear();
                            LatLng latLng = new LatLng(((App) activity.getApplication()).latitude,
                                    ((App) activity.getApplication()).longitude);
                            MarkerOptions option = new MarkerOptions().position(latLng).icon(znsnView.locationIcon);
                            znsnView.baiduMap.addOverlay(option);
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 19);
                            znsnView.baiduMap.animateMapStatus(u);
                            znsnView.refreshSnapshot();
                        }
                    } catch (Exception e) {
                    }
            }
        };
    };

    /**
     * Opens the multi-search screen with the circle fragment's groups and data map. It is started
     * from the host activity, so the result for request code 101 goes to that activity's
     * onActivityResult, not to this fragment.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, MutiSearchActivity.class);
            intent.putExtra("mCircleGroups",activity.getCircleFragment().getCircleGroups());
            intent.putExtra("mChildDatas",activity.getCircleFragment().getCircleDataMap());
            activity.startActivityForResult(intent,101);
        }
    };

    /**
     * The null check covers calls that arrive before initViews has run. Only position 0 has an
     * effect: it ends the list's refresh state.
     */
    private void onPageChanged(int position) {
        if (activity == null) return;
        switch (position) {
            case 0:
                listView.stopRefresh();
                break;
        }
    }
    //显示发现页面获取的数据

    private void showDiscoverResult(final NewDiscoverResult result) {
        // The result is kept in a field so the business listener below always edits the latest
        // result. The feature section is attached whatever the data holds, and it is never given
        // data here.
        discoverResult = result;
        if (carouselView == null) carouselView = new FindCarouselView(activity);
        fillSection(carouselView, carouselLayout, result.getAds());
        if (featureView == null) featureView = new FindFeatureView(activity);
        featureLayout.removeAllViews();
        featureLayout.addView(featureView);
        if (hotDynamicView == null) hotDynamicView = new FindHotdynamicView(activity);
        fillSection(hotDynamicView, hotDynamicLayout, result.getHot_news());
        if (adView == null) adView = new FindAdView(activity);
        fillSection(adView, adLayout, result.getAd_circles());
        if (voteView == null) voteView = new FindVoteView(activity);
        fillSection(voteView, voteLayout, result.votes);
        if (questionView == null) questionView = new FindQuestionView(activity);
        fillSection(questionView, questionLayout, result.ques);
        if (hotCircleView == null) {
            hotCircleView = new FindHotcircleView(activity);
            // The listener is set only when the view is first created. It stores the new list back
            // on the result and re-renders the section.
            hotCircleView.setOnDataChangedListener(new BaseFindView.OnDataChangedListener() {
                @Override
                public void onDataChanged(List newData, int position) {
                    result.setHot_circles(newData);
                    hotCircleView.setData(newData);
                }
            });
        }
        fillSection(hotCircleView, hotCircleLayout, result.getHot_circles());
        if (familyView == null) familyView = new FindFamilyView(activity);
        fillSection(familyView, familyLayout, result.getName_circles());
        if (activeView == null) activeView = new FindActiveView(activity);
        fillSection(activeView, activeLayout, result.getActive_circles());
        if (businessView == null) {
            businessView = new FindBusinessView(activity);
            // Replaces the circles of one industry and re-renders the whole industry list. For
            // example, position 2 swaps in newData for industry_circles.get(2) only.
            businessView.setOnDataChangedListener(new BaseFindView.OnDataChangedListener() {
                @Override
                public void onDataChanged(List newData, int position) {
                    List<NewDiscoverResult.IndustryCirclesBean> industry_circles = discoverResult.getIndustry_circles();
                    industry_circles.get(position).setCircles(newData);
                    businessView.setData(industry_circles);
                }
            });
        }
        fillSection(businessView, businessLayout, result.getIndustry_circles());
        if (youlikeView == null) youlikeView = new FindYoulikeView(activity);
        fillSection(youlikeView, youlikeLayout, result.getGuess_circles());
        if (newsView == null) newsView = new FindNewsView(activity);
        fillSection(newsView, newsLayout, result.getZaker_circles());
        if (gamesView == null) gamesView = new FindGamesView(activity);
        fillSection(gamesView, gamesLayout, result.getGame_circles());
    }
    
    /**
     * A non-empty list attaches the view and gives it the data. A null or empty list leaves the
     * slot empty, which hides the section. Clearing the layout before addView matters because the
     * reused view may already be its child, and adding a view that has a parent throws.
     */
    private void fillSection(BaseFindView dataView, FrameLayout layout, List dataList) {
        if (dataList != null && dataList.size() > 0) {
            layout.removeAllViews();
            layout.addView(dataView);
            dataView.setData(dataList);
            dataView.mode = 2;
        } else {
            layout.removeAllViews();
        }
    }

    /**
     * Unlike fillSection, an empty or null znsn list keeps the map section's old data instead of
     * clearing it. znsnView is expected to be non-null because initViews creates it.
     */
    private void showNearbyResult(NewDiscoverResult result) {
        if (result.getZnsn() != null && result.getZnsn().size() > 0)
            znsnView.setData(result.getZnsn());
        if (nearbyView == null) nearbyView = new FindNearbyView(activity);
        fillSection(nearbyView, nearbyLayout, result.getNearby_circles());
    }

    private void initViews() {
        // The cast fails with a ClassCastException if the host is any other activity type. The
        // handler, the click listener and the section views all depend on this field.
        activity = (HYHHMainActivity) getActivity();

        searchBar = ButterKnife.findById(mainView,R.id.search_bar);
        // The same listener is registered through three entry points, so each of them opens the
        // search screen.
        searchBar.setOnclicksearchlistener(searchClickListener);
        searchBar.setClickModel(searchClickListener);
        searchBar.setOnClickListener(searchClickListener);
        searchBar.setSearchBtnBackground(R.drawable.btn_corners_all_shape_s);
        searchBar.setSearchBtnColor(R.color.click_blue_to_white);
        searchBar.setHint(getResources().getString(R.string.cir_news_user));

        // Slots are looked up in headView, not mainView, because the header is a separate inflated
        // tree that only joins the list at addHeaderView.
        carouselLayout = ButterKnife.findById(headView, R.id.find_fl_carousel);
        featureLayout = ButterKnife.findById(headView, R.id.find_fl_featurecircle);
        hotDynamicLayout = ButterKnife.findById(headView, R.id.find_fl_hotdynamic);
        adLayout = ButterKnife.findById(headView, R.id.find_fl_ad);
        znsnLayout = ButterKnife.findById(headView, R.id.find_fl_znsn);
        voteLayout = ButterKnife.findById(headView, R.id.find_fl_vote);
        questionLayout = ButterKnife.findById(headView, R.id.find_fl_question);
        hotCircleLayout = ButterKnife.findById(headView, R.id.find_fl_hotcircle);
        familyLayout = ButterKnife.findById(headView, R.id.find_fl_familycircle);
        activeLayout = ButterKnife.findById(headView, R.id.find_fl_activecircle);
        nearbyLayout = ButterKnife.findById(headView, R.id.find_fl_nearbycircle);
        businessLayout = ButterKnife.findById(headView, R.id.find_fl_business);
        youlikeLayout = ButterKnife.findById(headView, R.id.find_fl_youlike);
        newsLayout = ButterKnife.findById(headView, R.id.find_fl_news);
        gamesLayout = ButterKnife.findById(headView, R.id.find_fl_games);

        listView = (XListView) mainView.findViewById(R.id.lv_content);
        // The adapter is empty, so the list shows no rows of its own. All visible content lives in
        // the header, and the list is used for pull-to-refresh.
        listView.setAdapter(new ArrayAdapter(activity, R.layout.simple_list_item, new Object[0]));
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.addHeaderView(headView);
        
        // The map section is created up front, unlike the others, so the location handler and
        // showNearbyResult can use it before any discover result arrives.
        znsnView = new FindZNSNView(activity);
        znsnLayout.addView(znsnView);
        listView.startRefresh();
    }

    /**
     * Stays true until the first visible call that finds the map section created. This way
     * location is refreshed once on first view.
     */
    private boolean firstVisibleHint = true;

    /**
     * The discover request and the location lookup run side by side. Nearby data only follows once
     * the handler receives message 0.
     */
    private void loadData() {
        requestDiscover();
        refreshLocation();
    }

    private void requestDiscover() {
        // The start time is a field shared with the callback. It is used to hold the refresh
        // indicator for at least one second.
        requestStartTime = System.currentTimeMillis();
        new HttpRequester(getActivity(), true, ApiParams.discoverHomeParams(),
                new ResponseParser(NewDiscoverResult.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result, int requestKey) {
                if (requestKey == 0) {
                    long requestDoneTime = System.currentTimeMillis();
                    // For example, a reply after 300 ms posts stopRefresh with a 700 ms delay,
                    // while a reply after 1500 ms stops it at once.
                    long detaTime = requestDoneTime - requestStartTime;
                    // keep the refresh indicator visible for at least one second
                    if (detaTime < 1000) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopRefresh();
                            }
                        }, 1000 - detaTime);
                    } else {
                        listView.stopRefresh();
                    }
                   
                }
                if (result == null) return;
                // Only the first key of the result is checked. A String value is ignored, so the
                // previous content stays on screen.
                int key = result.keyAt(0);
                switch (key) {
                    case 0:
                        Object resultData = result.get(key);
                        if (resultData != null && !(resultData instanceof String)) {
                            final NewDiscoverResult data = (NewDiscoverResult) resultData;
                            if (data != null) {
                                // Rendering touches views, so it is posted to the UI thread
                                // whatever thread delivers the callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDiscoverResult(data);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        }, null).request(null);
    }

    /**
     * Same parsing path as requestDiscover, but without the minimum refresh time, and the data
     * goes to showNearbyResult.
     */
    private void requestNearbyData() {
        new HttpRequester(getActivity(), true, ApiParams.locationDatasParams(activity),
                new ResponseParser(NewDiscoverResult.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result, int requestKey) {
                if (result == null) return;
                int key = result.keyAt(0);
                switch (key) {
                    case 0:
                        Object resultData = result.get(key);
                        if (resultData != null && !(resultData instanceof String)) {
                            final NewDiscoverResult data = (NewDiscoverResult) resultData;
                            if (data != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNearbyResult(data);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        }, null).request(null);
    }

    public void refreshLocation() {
        // The helper is built once with this fragment's handler and reused, so each call only
        // restarts it.
        if (locationLoader == null) locationLoader = new LocationHelper(activity, handler, 1);
        locationLoader.start();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Needs at least two values, or indexing positions[1] throws. Offsets (0, 0) schedule a full
     * reload after two seconds. Any call with a second value of 0 ends the refresh state at once.
     * For example, (5, 0) only stops the refresh.
     */
    public void onScrollOffset(int... positions) {
        if (positions[0] == 0 && positions[1] == 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadData();
                };
            }, 2000l);
        }
        if (positions[1] == 0) {
            onPageChanged(0);
        }
    }

    @Override
    public void onRefresh2() {
        // A pull-to-refresh reloads both the discover data and the location-driven nearby data.
        loadData();
    }

    /**
     * Nothing happens here because initViews turns off pull-to-load.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Each getter returns null until a discover result has created the matching section view.
     */
    public View getNewsListView() {
        return newsView != null ? newsView.lvNews : null;
    }
    public View getGamesListView() {
        return gamesView != null ? gamesView.mGamesLv : null;
    }
    public View getCarouselView() {
        return carouselView != null ? carouselView.viewpager : null;
    }
    public View getBusinessTabs() {
        return businessView != null ? businessView.tabs : null;
    }
    public View getBusinessViewPager() {
        return businessView != null ? businessView.viewpager : null;
    }
    public View getFamilyListView() {
        return familyView != null ? familyView.listview : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both trees are inflated with no parent, so their root layout params from XML are not
        // applied. Both must exist before initViews looks views up in them.
        mainView = inflater.inflate(R.layout.my_find, null);
        headView = inflater.inflate(R.layout.headview_newfind, null);
        initViews();
        return mainView;
    }
    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map section is torn down with the view. Its icons are recycled and cannot be drawn
        // again, and initViews builds a new map section when the view is recreated. Errors during
        // teardown are swallowed.
        try {
            if (znsnView != null && znsnView.mMapView != null) {
                znsnView.locationIcon.recycle();
                znsnView.znsnIcon.recycle();
                znsnView.mMapView.onDestroy();
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking runs only in release builds. onPageEnd here pairs with onPageStart in
        // onResume under the same class-name key.
        if (App.RELEASE_MODE) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
        // The map view has to be told about pause and resume by its owner, so the fragment
        // lifecycle is forwarded here.
        if (znsnView != null && znsnView.mMapView != null)
            znsnView.mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.RELEASE_MODE) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        if (znsnView != null && znsnView.mMapView != null)
            znsnView.mMapView.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
       // This can be called before onCreateView, while znsnView is still null. In that case the
       // flag stays true and the location refresh is retried on the next visible call.
       if (isVisibleToUser && firstVisibleHint) {
           if (this.znsnView != null) {
               firstVisibleHint = false;
               refreshLocation();
           }
       }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
}
