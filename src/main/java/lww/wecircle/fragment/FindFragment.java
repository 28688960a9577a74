/*
 * Builds a discovery screen as a pull-to-refresh list whose only content is one header view, which
 * holds a map preview, a grid of circles, two horizontal card rows and two shop links. refreshData
 * drives the screen. It fires one discover request, whose result fills the adapters and the two
 * shop URLs, and it starts location updates through the shared handler. The handler's message 0
 * moves a marker onto the App's stored coordinates. A delayed map snapshot then becomes the
 * background of the overlay that opens the full map. setViewPager must be called before the user
 * touches the horizontal rows, because their touch listeners call the pager directly.
 */
package lww.wecircle.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.activity.AroundHereMapList;
import lww.wecircle.activity.CirPlazaActivity;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.NewsCirListActivity;
import lww.wecircle.activity.RelevanceCircleActivity2;
import lww.wecircle.activity.mWebview;
import elvoto.adapter.CircleGridStyleAdapter;
import elvoto.adapter.NewsAdapter;
import elvoto.adapter.NewsAdapter.OnCircleItemListener;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.GetVchanDiscoverResult;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AnimationHelper;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MyRecyclerView;
import lww.wecircle.view.XListView;
import lww.wecircle.view.XListView.XListViewListener;

/**
 * 探索界面
 */
@SuppressLint("ClickableViewAccessibility")
public class FindFragment extends Fragment implements OnClickListener, XListViewListener {
    /**
     * Message id that clears clickLocked. It differs from 0, which the same handler uses to place
     * the location marker.
     */
    private static final int UNLOCK_CLICK_WHAT = 100;
    private View headerView;
    /**
     * Start time of the most recent discover request. onResult uses it to hold the refresh
     * indicator on screen for at least one second.
     */
    private long lastRequestTime;
    private View rootView;

    private XListView contentList;
    private LocationHelper locationHelper;
    /**
     * Both shop URLs stay null until a discover result arrives. Until then the two links pass null
     * to openLink.
     */
    private String shoppingUrl;
    private String createShopUrl;
    private HYHHMainActivity activity;
    /**
     * Width of one card when three fit across the shortest screen side after a dem12 margin on
     * each side.
     */
    private int cardWidth;
    /**
     * Clickable view over the map that opens the full map. It also displays the latest map
     * snapshot as its background.
     */
    private View mapOverlay;

    private ViewPager viewPager;

    // 触屏点击监听事件
    private OnTouchListener interceptTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 当事件分发到此层不再向上层传递
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Returning false lets the RecyclerView still scroll itself. Until the finger
                // lifts, the pager is told not to intercept, so horizontal swipes move the row and
                // not the page.
                viewPager.requestDisallowInterceptTouchEvent(false);
            } else {
                viewPager.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

    };

    private CircleGridStyleAdapter circleAdapter;
    private NewsAdapter zakerAdapter;
    private NewsAdapter gamesAdapter;

    // zaker ItemList监听事件
    private OnCircleItemListener zakerItemListener = new OnCircleItemListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            // Cards in the zaker row go through IntentRouter.routeCircle with root id "0" and mode
            // 2, the same call the current-circle strip makes on tap.
            Circle circle = (Circle) data;
            new IntentRouter(getActivity()).routeCircle(circle.getIs_in_circle(),
                    circle.getCircle_permission(), circle.getCircle_id(),
                    circle.getCircle_name(), "0", 2);
        }

        @Override
        public void onItemLongClick(View view, int position, Object data) {
        }
    };

    // 游戏 ItemList监听事件
    private OnCircleItemListener gameItemListener = new OnCircleItemListener() {

        @Override
        public void onItemClick(View view, int position, Object data) {
            Circle circle = (Circle) data;

            // Cards in the games row always open RelevanceCircleActivity2, whatever the user's
            // membership.
            Intent intent = new Intent(activity, RelevanceCircleActivity2.class);
            intent.putExtra("circleid", circle.getCircle_id());
            intent.putExtra("circle_permission", circle.getCircle_permission());
            intent.putExtra("circle_name", circle.getCircle_name());
            startActivity(intent);
        }

        @Override
        public void onItemLongClick(View view, int position, Object data) {

        }
    };

    private ImageView cartView;

    private GridView circleGrid;
    /**
     * Set by the first circle tap and cleared one second later by UNLOCK_CLICK_WHAT. Taps in
     * between are dropped, so a double tap opens only one screen.
     */
    private boolean clickLocked;
    private MyRecyclerView newsRecycler;
    private RecyclerView.LayoutManager newsLayoutManager;
    private RecyclerView gamesRecycler;
    private BaiduMap baiduMap;
    private MapView mapView = null;

    /**
     * Both descriptors are created in initViews and recycled in onDestroyView.
     */
    BitmapDescriptor myLocationIcon = null;
    BitmapDescriptor logoIcon = null;

    /**
     * X of the last ACTION_DOWN on the current-circle strip. On ACTION_UP it is compared with the
     * touch slop.
     */
    float touchDownX = 0;
    /**
     * 头条新闻（新闻头条）是否有滚动效果，默认不滚动
     */
    boolean scrolling = false;
    /**
     * Runs on the main thread. It handles location message 0 and the click unlock. Any other what
     * value is ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 定位到一个点
                    try {
                        // Clearing first leaves exactly one marker on the map, however many
                        // location messages arrive.
                        baiduMap.clear();

                        LatLng point = new LatLng(((App) activity.getApplication()).latitude,
                                ((App) activity.getApplication()).longitude);
                        // 构建MarkerOption，用于在地图上添加Marker
                        MarkerOptions option = new MarkerOptions().position(point).icon(myLocationIcon);
                        // 在地图上添加Marker，并显示
                        baiduMap.addOverlay(option);

                        // Zoom level 19 centres the map closely on the user's point, and the
                        // change is animated.
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point, 19);
                        baiduMap.animateMapStatus(msu);

                        // Takes a snapshot after the animation has had time to run, so the overlay
                        // shows the new position.
                        refreshMapSnapshot();
                    } catch (Exception e) {

                    }
                    break;
                // Posted one second after a circle tap by circleClickListener.
                case UNLOCK_CLICK_WHAT:
                    clickLocked = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops the pull-to-refresh spinner only when page 0 is given and the views have been built,
     * since activity is set in initViews.
     */
    private void stopLoadingOnFirstPage(int currentItem) {
        if ( activity != null && currentItem == 0 ) {
            contentList.stopRefresh();
        }
    }

    /**
     * Called from onCreateView, so each recreated view hierarchy gets new adapters, icons and map
     * references. It finishes by starting the first data load and a map snapshot.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        activity = (HYHHMainActivity) getActivity();
        zakerAdapter = new NewsAdapter(activity, 1);
        gamesAdapter = new NewsAdapter(activity, 2);
        // Example: with a shortest side of 1080 px and dem12 of 36 px, (1080 - 72) / 3 = 336 px.
        cardWidth = (App.instance.getMinScreenSide() - getResources().getDimensionPixelSize(R.dimen.dem12) * 2) / 3;
        rootView = inflater.inflate(R.layout.my_find, null);
        contentList = (XListView) rootView.findViewById(R.id.lv_content);
        // An empty adapter leaves the list showing only the header, while still giving it
        // pull-to-refresh, which calls onRefresh2.
        contentList.setAdapter(new ArrayAdapter(activity, R.layout.simple_list_item, new Object[0]));
        contentList.setPullLoadEnable(false);
        contentList.setXListViewListener(this);
        // 将头部布局添加到列表
        headerView = inflater.inflate(R.layout.head_view_find, null);
        contentList.addHeaderView(headerView);
        contentList.setAdd_item_num(1);
        // Makes the header 200 px taller than the screen's longest side.
        headerView.findViewById(R.id.ll_content).setMinimumHeight(App.instance.getMaxScreenSide() + 200);
        // 设置点击覆盖层可以打开地图
        mapOverlay = headerView.findViewById(R.id.map_over);
        // The fragment itself handles this and the other header clicks in onClick, switching on
        // the view id.
        mapOverlay.setOnClickListener(this);
        headerView.findViewById(R.id.more_cir).setOnClickListener(this);
        // 购物车
        cartView = (ImageView) headerView.findViewById(R.id.shopping_cart);
        cartView.bringToFront();
        // Starts the endless cart animation loop. Delays are posted on cartView, so they run only
        // once it is attached.
        slideCartLeft();

        // 初始化定位图标
        myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.mylocation);
        logoIcon = BitmapDescriptorFactory.fromResource(R.drawable.znsnlogo);
        mapView = (MapView) headerView.findViewById(R.id.map);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        headerView.findViewById(R.id.tv_kaidian).setOnClickListener(this);
        headerView.findViewById(R.id.tv_shangcheng).setOnClickListener(this);
        // Each finished pan or zoom takes a fresh snapshot for the overlay.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);// 设置地图移动监听事件
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.findViewById(R.id.tv_kaidian).getLayoutParams();
        layoutParams.width = App.getInstance().getMinScreenSide();
        // Keeps a 377:37 aspect ratio. Example: 1080 * 37 / 377 = 105 px with integer division.
        layoutParams.height = layoutParams.width * 37 / 377;

        circleGrid = (GridView) headerView.findViewById(R.id.fcgd_gv);

        newsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        newsRecycler = (MyRecyclerView) headerView.findViewById(R.id.lv_news);
        // Height scales with the longest side: 1920 * 200 / 1134 = 338 px.
        newsRecycler.getLayoutParams().height = App.getInstance().getMaxScreenSide() * 200 / 1134;
        zakerAdapter.setListener(zakerItemListener);
        newsRecycler.setOnTouchListener(interceptTouchListener);
        newsRecycler.setAdapter(zakerAdapter);
        newsRecycler.setItemAnimator(new DefaultItemAnimator());
        newsRecycler.setLayoutManager(newsLayoutManager);
        // When the news row settles on an item, that item's circle is shown in the current-circle
        // strip.
        newsRecycler.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onItemFocused(View child, int position) {
                showCurrentCircle(zakerAdapter.getCircle(position));
            }
        });

        gamesRecycler = (RecyclerView) headerView.findViewById(R.id.lv_games);
        // Example: a 336 px card width gives a row 252 px high.
        gamesRecycler.getLayoutParams().height = cardWidth * 3 / 4;
        gamesAdapter.setListener(gameItemListener);
        gamesRecycler.setOnTouchListener(interceptTouchListener);// 设置接口拦截
        gamesRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        gamesRecycler.setAdapter(gamesAdapter);

        final String more_news_cir = activity.getResources().getString(R.string.more_news_cir);
        TextView newsCirTv = (TextView) headerView.findViewById(R.id.more_newscir);
        newsCirTv.setText(String.format(activity.getResources().getString(R.string.scroll_to_read), more_news_cir));
        // Turns the more_news_cir phrase inside the scroll_to_read text into a coloured link that
        // opens NewsCirListActivity.
        CommonUtils2.highlightText(activity, newsCirTv, more_news_cir,
                activity.getResources().getColor(R.color.color_47478C), -1, -1, false,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, NewsCirListActivity.class);
                        activity.startActivity(intent);
                    }
                });

        // Runs the discover request and location start before the map snapshot is scheduled.
        refreshData();

        refreshMapSnapshot();

        // 解决冲突的问题
        headerView.findViewById(R.id.cur_rl_content).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 将事件转发给recyclerview
                newsRecycler.onTouchEvent(event);
                // Touches on the strip are first copied to the news row so it scrolls under the
                // finger, then the pager is kept from intercepting, as in interceptTouchListener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                } else {
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resetting scrolling on ACTION_DOWN makes the listener return false
                        // there, so the view still sees the press and can deliver a tap.
                        touchDownX = event.getX();
                        scrolling = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 头条新闻（新闻头条）是否有滚动效果
                        AppLog.info("FoundFragment",
                                "ViewConfiguration.get(getContext()).getScaledTouchSlop()="
                                        + ViewConfiguration.get(activity).getScaledTouchSlop() + " touchDownX - event.getX()=" + (touchDownX - event.getX()));
                        // A lift at least one touch slop away from the press counts as a swipe.
                        // Example: with a slop of 24 px, moving 30 px counts and moving 10 px does
                        // not.
                        if (Math.abs(touchDownX - event.getX()) >= ViewConfiguration.get(activity).getScaledTouchSlop()) {
                            scrolling = true;
                        } else {
                            scrolling = false;
                        }
                        break;
                    default:
                        break;
                }
                AppLog.info("FoundFragment", "mScrolling=" + scrolling);
                // Returning true on ACTION_UP keeps the view's own touch handling from running, so
                // a swipe does not also fire the strip's click listener.
                return scrolling;
            }
        });
    }

    /**
     * A null tag is ignored. Members, or anyone when permission is 1, go to the circle's news with
     * root id "0" when none is set. Everyone else gets the circle's data page.
     */
    private void openCircleItem(Object v) {
        if (v != null) {
            CircleDataItem model = (CircleDataItem) v;
            String root_circle_id = model.root_circle_id;
            int isJoined = model.is_in_circle;
            String circleId = model.circle_id;
            String circleName = model.circle_name;
            int permission = model.circle_permission;
            // 跳转
            if (isJoined == 1 || permission == 1) {
                new IntentRouter(activity).toCircleNews(circleId, circleName,
                        root_circle_id == null ? "0" : root_circle_id, 2).start();
            } else {
                new IntentRouter(activity).toCircleData(circleId).start();
            }
        }
    }

    /**
     * The URL must pass CommonUtils2.isHttpUrl, or a long toast shows link_err.
     */
    private void openLink(String url_str) {
        if (CommonUtils2.isHttpUrl(url_str)) {
            if (!url_str.toLowerCase().startsWith("ftp") && !url_str.toLowerCase().startsWith("http")) {
                url_str = new StringBuffer().append("http://").append(url_str).toString();
            }
            Intent intent = new Intent(getActivity(), mWebview.class);
            intent.putExtra("url", url_str);
            intent.putExtra("model", 2);
            ((HYHHMainActivity) getActivity()).startActivity(intent);
        } else {
            ToastUtils.showTextToast(getActivity(), getString(R.string.link_err), Toast.LENGTH_LONG);
        }
    }

    /**
     * A null circle leaves the strip as it is. Otherwise the circle is stored as the name view's
     * tag, where onClick reads it back.
     */
    private void showCurrentCircle(Circle circle) {
        if (circle != null) {
            headerView.findViewById(R.id.cur_rl_content).setVisibility(View.VISIBLE);
            ImageView logo = (ImageView) headerView.findViewById(R.id.cur_cir_logo);

            TextView nameTv = (TextView) headerView.findViewById(R.id.cur_name);
            nameTv.setTag(circle);

            WquanImageLoader.getInstance().displayImage(logo, circle.getCircle_pic(), R.drawable.default_circle_logo, true, null);

            nameTv.setText(circle.getCircle_name());
        }

    }

    // 购物车动画
    private void slideCartLeft() {
        // Waits 500 ms, then runs a 20-second animation on cartView. Its end callback starts
        // slideCartRight, and that method's end callback calls this one again, so the two loop for
        // as long as the animations complete.
        cartView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The first two values here are the reverse of those in slideCartRight: the
                // screen's shortest side minus the cart width, then 0.
                AnimationHelper.animateWidthAndAlpha(App.getInstance().getMinScreenSide() - cartView.getWidth(), 0, 0, 0, 20000, true, new AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        slideCartRight();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }
                }, cartView);
            }
        }, 500);
    }

    /**
     * Mirror of slideCartLeft: the same 500 ms delay and 20-second duration, with the first two
     * values swapped.
     */
    private void slideCartRight() {
        cartView.postDelayed(new Runnable() {

            @Override
            public void run() {
                AnimationHelper.animateWidthAndAlpha(0, App.getInstance().getMinScreenSide() - cartView.getWidth(), 0, 0, 20000, true, new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        slideCartLeft();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }
                }, cartView);
            }
        }, 500);

    }

    // 地图移动状态监听事件
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            // Only the end of a map move triggers a snapshot. Start and progress events are
            // ignored.
            refreshMapSnapshot();
        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {
        }
    };

    /**
     * Set on the circle grid adapter. It opens the circle stored as the clicked view's tag, for
     * the three item ids below.
     */
    private View.OnClickListener circleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 点击事件加锁
            switch (view.getId()) {
                case R.id.rl_cir_logo:
                case R.id.item_plaza_circle_content:
                case R.id.item_plaza_circle_iv_join:

                    // The lock is checked and set before the unlock message is queued, so only the
                    // first tap within one second opens a screen.
                    if (!clickLocked) {
                        clickLocked = true;
                        handler.sendEmptyMessageDelayed(UNLOCK_CLICK_WHAT, 1000);
                        openCircleItem(view.getTag());
                    }
                    break;
            }
        }
    };

    /**
     * Passes the App's stored coordinates to AroundHereMapList and uses a fade transition for the
     * switch.
     */
    private void openAroundMap() {
        // the map of posts around here, from the last known position
        Intent intent = new Intent(getActivity(), AroundHereMapList.class);
        intent.putExtra("last_latitude", ((App) activity.getApplication()).latitude);
        intent.putExtra("last_longitude", ((App) activity.getApplication()).longitude);
        super.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
    }

    private void loadDiscoverData() {
        // Each request overwrites this value, so with overlapping requests the timing uses the
        // latest start.
        lastRequestTime = System.currentTimeMillis();
        HttpRequester request = new HttpRequester(getActivity(), true, ApiParams.discoverVchanParams(), new ResponseParser(
                GetVchanDiscoverResult.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> dataSet, int code) {
                // Keeps the spinner for at least one second. Example: a reply after 300 ms delays
                // stopRefresh by 700 ms, and a reply after 1500 ms stops it at once.
                long timespan = System.currentTimeMillis() - lastRequestTime;
                if (timespan < 1000) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            contentList.stopRefresh();
                        }
                    }, 1000 - timespan);
                } else {
                    contentList.stopRefresh();
                }

                // The spinner is stopped before this check, so a failed or empty reply still ends
                // the refresh.
                if (dataSet == null) {
                    return;
                }

                // Only key 0 is handled. A null or String value under it changes nothing, so the
                // previous data stays on screen.
                switch (dataSet.keyAt(0)) {
                    case 0:
                        Object obj = dataSet.get(0);
                        if (obj == null || obj instanceof String) {

                        } else {
                            GetVchanDiscoverResult result = (GetVchanDiscoverResult) obj;
                            if (result != null) {
                                createShopUrl = result.getCreateshop_url();
                                shoppingUrl = result.getShopping_url();
                                // The grid adapter is created on the first result and only given
                                // new circles afterwards. The two row adapters already exist from
                                // initViews.
                                if (circleAdapter == null) {
                                    circleAdapter = new CircleGridStyleAdapter(activity, result.getCircles(), circleClickListener, 0);
                                    circleGrid.setAdapter(circleAdapter);
                                } else {
                                    circleAdapter.setCircles(result.getCircles());
                                }
                                zakerAdapter.setCircles(result.getZaker());
                                gamesAdapter.setCircles(result.getGames());
                                // After new data the current-circle strip is hidden until the news
                                // row focuses an item again.
                                hideCurrentCircleLayout();
                            }
                        }
                        break;

                }
            }
        }, null);

        request.request(null);
    }

    /**
     * 先隐藏当前活动的布局
     */
    private void hideCurrentCircleLayout() {
        // Registers the fragment as the strip's click handler, which routes to the tagged circle
        // in onClick.
        headerView.findViewById(R.id.cur_rl_content).setVisibility(View.GONE);
        headerView.findViewById(R.id.cur_rl_content).setOnClickListener(this);
    }

    /**
     * Called on first view creation, on pull-to-refresh and after certain tab changes.
     */
    private void refreshData() {
        loadDiscoverData();
        startLocating();
    }

    private void startLocating() {
        // 开启定位
        if (locationHelper == null) {
            // Created once and reused. It receives the shared handler, which places the marker
            // when message 0 arrives.
            locationHelper = new LocationHelper(activity, handler, 1);
        }
        locationHelper.start();
    }

    public RecyclerView getNewsRecycler() {
        return newsRecycler;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Reads two page indexes, so callers must pass at least two values. When both are 0, a full
     * refresh runs after 2 seconds.
     */
    public void onTabChanged(int... pageArr) {
        if (pageArr[0] == 0 && pageArr[1] == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 2000);
        }

        // 当第一个页面被选上的时候，也应该对页面进行重置
        if (pageArr[1] == 0) {
            // Whenever the second index is 0, any running pull-to-refresh is stopped.
            stopLoadingOnFirstPage(0);
        }
    }

    /**
     * Pull-to-refresh callback from XListView.
     */
    @Override
    public void onRefresh2() {
        refreshData();

    }

    /**
     * Left empty because loading more is disabled in initViews.
     */
    @Override
    public void onLoadMore() {

    }

    public RecyclerView getGamesRecycler() {
        return gamesRecycler;
    }

    /**
     * Waits one second so the map can finish drawing, then asks the map for an asynchronous
     * snapshot.
     */
    public void refreshMapSnapshot() {
        mapOverlay.postDelayed(new Runnable() {

            @Override
            public void run() {
                baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onSnapshotReady(Bitmap arg0) {
                        // A null bitmap leaves the overlay's current background in place.
                        if (arg0 != null) {
                            mapOverlay.setBackground(new BitmapDrawable(activity.getResources(), arg0));
                        }

                    }
                });

            }
        }, 1000);
    }

    /**
     * Sets the overlay back to transparent, dropping the snapshot bitmap as its background.
     */
    public void resetMapBackground() {
        mapOverlay.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public View getMapOverlay() {
        return mapOverlay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_over:// 全屏地图
                openAroundMap();
                break;
            case R.id.cur_rl_content:// 当前活动
                // Reads the Circle that showCurrentCircle stored on the name view.
                TextView tv = (TextView) v.findViewById(R.id.cur_name);
                Circle circle = (Circle) tv.getTag();
                new IntentRouter(getActivity()).routeCircle(circle.getIs_in_circle(),
                        circle.getCircle_permission(), circle.getCircle_id(),
                        circle.getCircle_name(), "0", 2);
                break;
            case R.id.more_cir:
                Intent intent = new Intent(activity, CirPlazaActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.tv_kaidian:
                openLink(createShopUrl);
                break;
            case R.id.tv_shangcheng:
                openLink(shoppingUrl);
                break;
        }
    }

    /**
     * The inflated root is built afresh on each call and kept in rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews(inflater, container);
        return rootView;
    }

    /**
     * Icons and the map view are released after the view is gone, and any exception they throw is
     * swallowed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            myLocationIcon.recycle();
            logoIcon.recycle();
            mapView.onDestroy();
        } catch ( Exception e ) {

        }
    }

    /**
     * MapView needs the host's pause and resume forwarded to it; onResume does the same.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Location is started at most once through setUserVisibleHint. refreshData starts it
     * separately.
     */
    private boolean firstVisible = true;

    /**
     * Calls that come before initViews has set activity are skipped and leave firstVisible set, so
     * the first visible hint after the views exist starts location.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && firstVisible && activity != null) {
            firstVisible = false;
            startLocating();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
