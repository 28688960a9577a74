/*
 * Shows a Baidu map with nearby circles or posts, fetched one page at a time from the server
 * around a centre point, and puts the loaded items on the map one at a time. LocationHelper sends
 * its fix to the fragment's handler as message 0. The handler reads pickMode to decide whether to
 * open the posting screen or to load circles at the device location. When the user pans the map
 * past a distance that depends on the zoom level, the list is reloaded around the new map centre.
 * The loaders share listParam (page, has-more and is-loading flags, sort tag), the stored
 * latitude/longitude, markerIndex and a single refreshTimer. Each response cancels the running
 * timer and resets markerIndex, then schedules a new timer that redraws one marker and its info
 * window every four seconds, stepping round-robin through the loaded list. Liking and deleting
 * posts and opening circle or news screens go through the same activity, which also shows and
 * hides the loading indicator.
 */
package lww.wecircle.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.App.App;
import lww.wecircle.activity.AroundHereMapList;
import lww.wecircle.activity.AroundHereMapMe;
import lww.wecircle.activity.HYHHMainActivity;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.activity.SetlandmineActivity;
import elvoto.adapter.RecomCirsAdapter;
import lww.wecircle.circle.IntentRouter;
import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.GetHYHHCirclesIndexResult;
import lww.wecircle.datamodel.LandMineData;
import lww.wecircle.datamodel.NewsPicData;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.BaseTextView;
import lww.wecircle.view.MyButton;
import lww.wecircle.view.RectangleRoundView;
import lww.wecircle.view.RoundImageView;
import lww.wecircle.view.WrapContentHeightViewPager;
import lww.wecircle.view.XListView;
import lww.wecircle.view.XRecyclerView.ItemClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click, map-status, marker, info-window, index and list-refresh listener, so
 * all these events come through the methods below.
 */
public class IndexMapFragment extends Fragment implements OnClickListener,
        OnMapStatusChangeListener, OnMarkerClickListener,
        OnInfoWindowClickListener, IntArrayCallback, XListView.XListViewListener {
    /**
     * Layout inflated in onCreateView; the many findViewById lookups below go through it, so it
     * must be set before initViews runs.
     */
    private View rootView;
    /**
     * Host activity, taken from getActivity() at the start of initViews; every request, toast and
     * loading indicator below depends on it being non-null.
     */
    private HYHHMainActivity mainActivity;
    /**
     * Paging state shared by both loaders, onRefresh2 and onLoadMore: current page, page size,
     * has-more and is-loading flags, plus a tag that loadLeiNews sends as "order" and uses to
     * choose how landMines is sorted.
     */
    private UrlReqPaginationParam listParam;
    private MapView mapView = null;
    @BindView(R.id.recommend_cirs)
    RecyclerView recommendCirs;
    /**
     * Circles from the latest loadRecommendCircles responses; replaced on page 1 and appended to
     * on later pages, and read by the timer through showCircleMarkers.
     */
    private List<CircleDataItem> circles;
    /**
     * Posts parsed by loadLeiNews and read by showMineMarkers; entries are replaced in place when
     * an equal one arrives again.
     */
    private List<LandMineData> landMines;
    /**
     * Overlays currently on the map; emptied together with baiduMap.clear() on every timer tick,
     * so it holds at most the my-location marker plus one item marker.
     */
    private List<Marker> markers;
    /**
     * Both item icons are built from map_zhanban_small when the fragment is constructed and are
     * recycled in onDestroy, after which they must not be drawn again.
     */
    BitmapDescriptor maleMarkerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_zhanban_small);
    BitmapDescriptor femaleMarkerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_zhanban_small);
    BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_mylocation);
    /**
     * Pixel sizes of the two marker drawables, filled in initViews from
     * BitmapUtil.getResourceSize.
     */
    int[] zhanbanBitmapSizes;
    int[] locationBitmapSizes;
    /**
     * True after a map pan has triggered a reload, false after a location fix or relocateTo; while
     * true, the marker methods leave out the my-location marker.
     */
    private boolean userMoved;
    /**
     * Centre of the last requested load; onMapStatusChangeFinish measures how far the map target
     * has moved from this point.
     */
    private double latitude;
    private double longitude;
    /**
     * Passed as the type argument of loadRecommendCircles; with type 0, a "no more data" response
     * (2440) shows the loaded-finish toast. setFilterType changes it and reloads.
     */
    private int listType;
    /**
     * Last panel mode set by switchPanel; in loadLeiNews, mode 0 makes every page replace
     * landMines and allows the end-of-list toast.
     */
    private int loadMode;
    private LocationHelper locationHelper;
    private WrapContentHeightViewPager viewPager;
    private InfoWindow infoWindow;
    /**
     * Info-window view for circles and for posts with pictures; inflated once and reused, so its
     * contents and click listener are overwritten on every show.
     */
    private View circleInfoView;
    /**
     * Text-only info-window view for posts without pictures, inflated once on first use and then
     * reused.
     */
    private View mineInfoView;
    private PopupWindow popupWindow;
    /**
     * Address text from the last pickMode 2 location message; shown in my_location_detail by both
     * pickMode 1 and 2.
     */
    private String locationText;
    /**
     * Device location copied from App after each successful load; the my-location marker is drawn
     * here.
     */
    private LatLng centerLatLng;
    private BaiduMap baiduMap;
    /**
     * Round-robin cursor into the list that the timer is drawing; reset to 0 by resetPage and
     * whenever the timer is cancelled.
     */
    private int markerIndex = 0;
    /**
     * Set to 2 in initViews, so the first fix loads circles, and to 0 by the write buttons;
     * map_btn_mylocation leaves it unchanged, so it repeats the last action.
     */
    private int pickMode = 0;// 定位完成后的动作：0 发布，1、2 加载附近圈子
    /**
     * At most one live timer: each loader response cancels the old one before scheduling a new
     * one, and onDestroy cancels it.
     */
    private Timer refreshTimer;
    /**
     * A response with fewer entries than this clears has-more; for example, 7 circles on a page
     * means no further page is requested.
     */
    private final int pageSize = 10;
    /**
     * Distance thresholds for onMapStatusChangeFinish: metres at zoom 18 and above, kilometres for
     * the two lower zoom bands.
     */
    private final int nearbyRadiusM = 500;
    private final int zoomThresholdKm = 6;
    private final int farThresholdKm = 60;
    private RecomCirsAdapter recomAdapter;

    /**
     * Stores the point as the new load centre before animating, so later pan checks measure from
     * here. It does not reload anything itself.
     */
    private void moveMapTo(double lat, double lng) {
        latitude = lat;
        longitude = lng;
        LatLng ll = new LatLng(lat, lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(u);
    }

    /**
     * 0：显示 viewPager，地图移入；1：隐藏 viewPager，地图移出
     */
    private void switchPanel(final int type) {
        // viewPager is checked for null here only; the map animation below runs either way.
        if (viewPager != null) {
            if (type == 0) {
                viewPager.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                viewPager.setVisibility(View.GONE);
            }
        }

        // Recorded before the animation starts, so a load that finishes during the slide already
        // sees the new mode.
        loadMode = type;

        // Both slides cover the app's shorter screen side, so the map moves fully out to the left
        // or back in from the left.
        TranslateAnimation right2LeftAnim = new TranslateAnimation(0, -((App) mainActivity.getApplication()).getMinScreenSide(), 0, 0);
        TranslateAnimation left2RightAnim = new TranslateAnimation(-((App) mainActivity.getApplication()).getMinScreenSide(), 0, 0, 0);

        right2LeftAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disables the location text while the map slides out, so it cannot be tapped
                // mid-animation; the slide-in listener re-enables it at the end.
                rootView.findViewById(R.id.my_location_detail).setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        left2RightAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the map visible when the slide-in begins; this listener does not change
                // visibility for the slide-out.
                mapView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the 500 ms slide-in ends, so the nearest-first order applies to
                // loads started after that point.
                listParam.setTag(1);    //tag1 为按照距离最近获取
                rootView.findViewById(R.id.my_location_detail).setEnabled(true);
            }
        });
        right2LeftAnim.setDuration(500);
        left2RightAnim.setDuration(500);

        // Type 1 slides the map out; any other value slides it in.
        mapView.startAnimation(type == 1 ? right2LeftAnim : left2RightAnim);
    }

    private void bindInfoView(View v) {

    }

    /**
     * Synchronized with loadLeiNews because both run from callbacks that change the shared paging
     * state.
     */
    private synchronized void reloadAtStatus(MapStatus status) {
        // Marks the centre as chosen by the user, which hides the my-location marker until the
        // next location fix or relocateTo.
        userMoved = true;
        latitude = status.target.latitude;
        longitude = status.target.longitude;
        // Restarts paging at page 1, so the response replaces circles instead of appending to
        // them.
        resetPage();
        loadRecommendCircles(listParam, longitude,
                latitude, listType);
    }

    /**
     * Uses LandMineData.equals through contains and indexOf, so a re-sent post keeps its list
     * position and gets the newer data. With a null list it does nothing.
     */
    private void addOrReplaceMine(List<LandMineData> mines, LandMineData mine) {
        if (mines != null) {
            if (mines.contains(mine)) {
                mines.set(mines.indexOf(mine), mine);
            } else {
                mines.add(mine);
            }
        }
    }

    /**
     * Fills the shared info-window view with the given circle and shows it at the circle's
     * coordinates. A missing map or any exception leaves the window unchanged.
     */
    private void showCircleInfoWindow(final CircleDataItem circle) {
        try {
            if (baiduMap != null) {
                if (circleInfoView == null) {
                    circleInfoView = LayoutInflater.from(
                            mainActivity.getApplicationContext()).inflate(
                            R.layout.map_infowindow_cir, null);
                }

                // The listener is replaced on each call because the view is reused, so a tap
                // always routes to the circle shown last.
                circleInfoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentRouter router = new IntentRouter(mainActivity);
                        router.routeCircle(circle.getIs_in_circle(),
                                circle.getCircle_permission(),
                                circle.getCircle_id(), circle.getCircle_name(),
                                "0", 2);
                    }
                });
                ImageView cirLogo = (ImageView) circleInfoView
                        .findViewById(R.id.cir_logo);
                TextView cirName = (TextView) circleInfoView
                        .findViewById(R.id.cir_name);
                TextView memberNum = (TextView) circleInfoView
                        .findViewById(R.id.cir_member_num);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cirLogo.getLayoutParams();
                // Sets the logo to 150 dp by 75 dp (30 × 5 = 150, halved = 75), a 2:1 box.
                lp.width = CommonUtils2.dpToPx(mainActivity, 30 * 5);
                lp.height = CommonUtils2.dpToPx(mainActivity, 30 * 5 / 2);

                cirName.setText(circle.getCircle_name());
                memberNum.setText(String.format(
                        getString(R.string.people_count), circle.getMember_count()));
                WquanImageLoader.getInstance().loadGlideImage(cirLogo,
                        circle.circle_pic, CommonUtils2.getRandomBgRes(), false);

                LatLng ll = new LatLng(circle.getLatitude(), circle
                        .getLongitude());
                // An offset of 0 places the window directly on the circle's coordinates.
                infoWindow = new InfoWindow(circleInfoView, ll, 0);
                baiduMap.showInfoWindow(infoWindow);
                bindInfoView(circleInfoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the layout by post type: type 0, given in loadLeiNews to posts that have pictures,
     * shows the first picture; any other type shows text. The window is shown only inside the
     * image callbacks, so it appears after the downloads finish.
     */
    private void showMineInfoWindow(final LandMineData mine) {
        try {

            if (baiduMap != null) {

                // Type 0 reuses circleInfoView, the same field that circle windows use.
                if (mine.getType() == 0) {
                    if (circleInfoView == null) {
                        circleInfoView = LayoutInflater.from(
                                mainActivity.getApplicationContext()).inflate(
                                R.layout.map_infowindow_iv, null);
                    }

                    circleInfoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNewsDetail(mine);
                        }
                    });
                    final RoundImageView avatar = (RoundImageView) circleInfoView
                            .findViewById(R.id.map_info_riv);
                    final RectangleRoundView content = (RectangleRoundView) circleInfoView
                            .findViewById(R.id.map_info_rv);
                    // Loads the first picture as a bitmap. The avatar is requested only after this
                    // succeeds, and only then is the window added.
                    Glide
                            .with(App.getInstance())
                            .load(mine.getPic().get(0).url).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                            content.setImageBitmap(bitmap);
                            // Each of the three avatar outcomes (loaded, failed, no avatar) builds
                            // and shows the same window; only the avatar image differs.
                            if (mine.getAvatar() != "") {
                                Glide
                                        .with(App.getInstance())
                                        .load(mine.getAvatar()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                                        avatar.setImageBitmap(resource);
                                        LatLng ll = new LatLng(mine.latitude,
                                                mine.longitude);
                                        infoWindow = new InfoWindow(
                                                circleInfoView, ll,
                                                0);
                                        baiduMap
                                                .showInfoWindow(infoWindow);
                                        bindInfoView(circleInfoView);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e,
                                                  Drawable errorDrawable) {
                                        // If the avatar download fails, the default user60_60
                                        // drawable is shown so the window still appears.
                                        avatar.setImageDrawable(getResources().getDrawable(
                                                R.drawable.user60_60));
                                        LatLng ll = new LatLng(mine.latitude,
                                                mine.longitude);
                                        infoWindow = new InfoWindow(
                                                circleInfoView, ll,
                                                0);
                                        baiduMap
                                                .showInfoWindow(infoWindow);
                                        bindInfoView(circleInfoView);
                                        super.onLoadFailed(e, errorDrawable);
                                    }
                                });


                            } else {
                                avatar.setImageDrawable(getResources().getDrawable(
                                        R.drawable.user60_60));
                                LatLng ll = new LatLng(mine.latitude,
                                        mine.longitude);
                                infoWindow = new InfoWindow(
                                        circleInfoView, ll, 0);
                                baiduMap.showInfoWindow(infoWindow);
                                bindInfoView(circleInfoView);
                            }
                        }
                    });
                } else {
                    if (mineInfoView == null) {
                        mineInfoView = LayoutInflater.from(
                                mainActivity.getApplicationContext()).inflate(
                                R.layout.map_infowindow_text, null);
                    }

                    mineInfoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNewsDetail(mine);
                        }
                    });
                    final RoundImageView avatar = (RoundImageView) mineInfoView.findViewById(R.id.map_info_riv);
                    final BaseTextView content = (BaseTextView) mineInfoView
                            .findViewById(R.id.map_info_tv);
                    // Scrolls back to the top because the reused text view may still be scrolled
                    // from the previous post.
                    content.scrollTo(0, 0);
                    content.setContentText(mine.getContent(), this,
                            android.widget.TextView.BufferType.NORMAL, 2);
                    // Same avatar handling as for picture posts, but the window uses the text
                    // layout view.
                    if (mine.getAvatar() != "") {
                        Glide
                                .with(App.getInstance())
                                .load(mine.getAvatar())
                                .asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                                avatar.setImageBitmap(resource);
                                LatLng ll = new LatLng(mine.latitude, mine.longitude);
                                infoWindow = new InfoWindow(mineInfoView, ll, 0);
                                baiduMap.showInfoWindow(infoWindow);
                                bindInfoView(mineInfoView);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                avatar.setImageDrawable(getResources().getDrawable(
                                        R.drawable.user60_60));
                                LatLng ll = new LatLng(mine.latitude,
                                        mine.longitude);
                                infoWindow = new InfoWindow(mineInfoView, ll,
                                        0);
                                baiduMap.showInfoWindow(infoWindow);
                                bindInfoView(mineInfoView);
                            }
                        });

                    } else {
                        avatar.setImageDrawable(getResources().getDrawable(
                                R.drawable.user60_60));
                        LatLng ll = new LatLng(mine.latitude, mine.longitude);
                        infoWindow = new InfoWindow(mineInfoView, ll, 0);
                        baiduMap.showInfoWindow(infoWindow);
                        bindInfoView(mineInfoView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation with the string resource msg. Only type 1 deletes the post on confirm;
     * cancelling does nothing.
     */
    public void confirmDelete(final LandMineData news, final int type, int msg) {
        DialogHelper.getInstance().showConfirm(mainActivity, getString(msg),
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (type == 1) {
                            deleteNews(news);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Requests one page of nearby circles for the given point. On success it fills circles and the
     * recommended row, moves the map and restarts the marker timer. The response arrives in
     * onResult on the UI thread, as the direct view calls there assume.
     */
    private void loadRecommendCircles(final UrlReqPaginationParam param, final double longitude, final double latitude, final int type) {
        mainActivity.showLoading();
        new HttpRequester(mainActivity, true, ApiParams.indexCirclesParams(
                longitude, latitude, param.getCurrentpage(), param.getPagesize()),
                new ResponseParser(
                        new TypeReference<GetHYHHCirclesIndexResult>() {
                        }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result,
                                 int loadingThumb) {
                mainActivity.hideLoading();
                // Stops the previous rotation first, so the old timer cannot draw from a list that
                // is being cleared and refilled.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                    markerIndex = 0;
                }
                // Clears the flag that onRefresh2 and onLoadMore set, letting the next refresh or
                // load-more through.
                listParam.setIsloading(false);
                if (result != null) {
                    // Page 1 replaces the list (the location-driven loads reset to page 1). Other
                    // pages append to it.
                    if (listParam.getCurrentpage() == 1) {
                        circles.clear();
                    }
                    // Only the first key is read: 0 carries the parsed result, 2440 means no more
                    // data, and any other key carries a message string for the toast.
                    int key = result.keyAt(0);
                    Object object = result.get(key);
                    if (key == 0) {
                        GetHYHHCirclesIndexResult data = (GetHYHHCirclesIndexResult) object;
                        circles.addAll(data.getCircles());
                        // The recommended row is replaced with each response, including later
                        // pages.
                        recomAdapter.setCircles(data.getRecommend());
                        if (data.getCircles().size() < pageSize) {
                            listParam.setHasmore(false);
                        } else {
                            listParam.setHasmore(true);
                        }

                        // First zooms to level 19 at the device location from App, then moveMapTo
                        // animates to the load centre; when both are the same point, the second
                        // animation changes nothing.
                        centerLatLng = new LatLng(
                                ((App) mainActivity.getApplication()).latitude,
                                ((App) mainActivity.getApplication()).longitude);
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(centerLatLng, 19);
                        baiduMap.animateMapStatus(u);

                        moveMapTo(latitude, longitude);

                        // The first tick comes after 500 ms and then every 4 s. TimerTask runs on
                        // a background thread, so drawing is posted to the UI thread.
                        refreshTimer = new Timer();
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCircleMarkers(circles,
                                                listParam.getCurrentpage(), longitude,
                                                latitude);
                                    }
                                });
                            }
                        }, 500, 4000);
                    } else if (key == 2440) {
                        listParam.setHasmore(false);
                        if (type == 0) {
                            ToastUtils.showToast(mainActivity,
                                    R.string.loaded_finish, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.showTextToast(mainActivity,
                                (String) object, Toast.LENGTH_SHORT);
                    }
                    onLoadComplete(loadingThumb);
                }
            }
        }, mainActivity).request(null);
    }

    /**
     * Stores the new centre and reloads from page 1 only when the latitude is positive; a latitude
     * of 0 or below updates the fields without loading.
     */
    private void relocateTo(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        if (this.latitude > 0) {
            // Clearing userMoved lets the my-location marker be drawn again on the first page.
            userMoved = false;
            resetPage();
            loadRecommendCircles(listParam, this.longitude, this.latitude, listType);
        }
    }

    /**
     * Stores the list type and reloads page 1 through onRefresh2's delayed, load-guarded path.
     */
    private void setFilterType(int v) {
        listType = v;
        onRefresh2();
    }

    /**
     * Opens the post detail screen, passing model 1 for the current user's own post and 2 for
     * anyone else's. A null post is ignored.
     */
    private void openNewsDetail(LandMineData news) {
        if (news != null) {
            Intent intent = new Intent(mainActivity,
                    NewsDetailActivity.class);
            intent.putExtra("news_id", news.getNews_id());
            intent.putExtra("user_id", news.user_id);
            intent.putExtra("is_anonymous", news.getIs_anonymous());
            intent.putExtra("model",
                    news.user_id.equals(UserInfo.getInstance().user_id) ? 1 : 2);
            intent.putExtra("tag", 1);
            intent.putExtra("is_znsn", true);
            startActivity(intent);
        }
    }

    /**
     * Fetches one page of posts from one of three endpoints: 0 all, 1 own, 2 commented. It cancels
     * the rotation before sending and again when the response arrives. An unknown mode leaves the
     * URL as BASE_URL alone.
     */
    private synchronized void loadLeiNews(final UrlReqPaginationParam param, final double longitude, final double latitude, int mode) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            markerIndex = 0;
        }
        StringBuilder sb = new StringBuilder(App.BASE_URL);
        switch (mode) {
            case 0:
                sb.append("/Hyhh/Lei/LeiNewsList");
                break;
            case 1:
                sb.append("/Hyhh/Lei/MyLeiNewsList");
                break;
            case 2:
                sb.append("/Hyhh/Lei/MyCommentLeiNewsList");
                break;
            default:
                break;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("longitude",
                String.valueOf(longitude)));
        params.add(new BasicNameValuePair("latitude",
                String.valueOf(latitude)));
        params.add(new BasicNameValuePair("page", String.valueOf(param
                .getCurrentpage())));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(param
                .getPagesize())));
        // Only the general list sends an order parameter, taken from listParam's tag: 1 nearest, 2
        // newest.
        if (mode == 0) {
            params.add(new BasicNameValuePair("order", String.valueOf(param
                    .getTag())));
        }

        mainActivity.showLoading();
        new HttpRequester(mainActivity, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object result,
                                            int loadingThumb) {
                        mainActivity.hideLoading();
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                            refreshTimer = null;
                            markerIndex = 0;
                        }
                        param.setIsloading(false);
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(
                                        (String) result);
                                String msg = object.getString("msg");
                                String code = object.getString("code");
                                // Replaces the list on page 1, or on every page when loadMode is
                                // 0; otherwise new pages merge into it.
                                if (param.getCurrentpage() == 1 || loadMode == 0) {
                                    landMines.clear();
                                }
                                // Code "0" is success. "2440" means no more data, and any other
                                // code shows the server's msg text.
                                if (code != null && code.equals("0")) {
                                    String data = object.getString("data");
                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        ArrayList<NewsPicData> pics = new ArrayList<NewsPicData>();
                                        String picString = array.getJSONObject(
                                                i).getString("pic");
                                        JSONArray picArray = new JSONArray(
                                                picString);
                                        // Each picture needs id, nid, thumb_height, thumb_width
                                        // and url; a missing or non-numeric field throws and stops
                                        // parsing of the rest of the page.
                                        for (int j = 0; j < picArray.length(); j++) {
                                            pics.add(new NewsPicData(picArray
                                                    .getJSONObject(j).getString(
                                                            "id"), picArray
                                                    .getJSONObject(j).getString(
                                                            "nid"), Integer
                                                    .parseInt(picArray
                                                            .getJSONObject(j)
                                                            .getString(
                                                                    "thumb_height")),
                                                    Integer.parseInt(picArray
                                                            .getJSONObject(j)
                                                            .getString(
                                                                    "thumb_width")),
                                                    picArray.getJSONObject(j)
                                                            .getString("url")));
                                        }

                                        String addTime = array.getJSONObject(i)
                                                .getString("add_time");

                                        // Entries without a usable add_time are skipped, so the
                                        // list can end up shorter than the response.
                                        if (addTime == null
                                                || addTime.equals("null")
                                                || addTime.length() <= 0) {
                                            continue;
                                        }
                                        // The last argument is the post type, 0 with pictures and
                                        // 1 without, which showMineInfoWindow uses to choose its
                                        // layout. Missing circle_permission defaults to "1" and
                                        // missing has_zan to 2.
                                        LandMineData mine = new LandMineData(array
                                                .getJSONObject(i)
                                                .getString("id"),
                                                Double.parseDouble(array
                                                        .getJSONObject(i)
                                                        .getString("latitude")), Double
                                                .parseDouble(array
                                                        .getJSONObject(i).getString(
                                                                "longitude")),
                                                array.getJSONObject(i)
                                                        .getString("localtion"),
                                                Integer.parseInt(array
                                                        .getJSONObject(i)
                                                        .getString("distance")),
                                                array.getJSONObject(i).getString(
                                                        "user_id"), Long
                                                .parseLong(array
                                                        .getJSONObject(i)
                                                        .getString("add_time")),
                                                array.getJSONObject(i).getString(
                                                        "avatar"), array
                                                .getJSONObject(i).getString(
                                                        "nick_name"),
                                                array.getJSONObject(i).getString(
                                                        "is_anonymous"),
                                                array.getJSONObject(i).getString(
                                                        "anonymous_name"), array
                                                .getJSONObject(i).getString(
                                                        "content"), Integer
                                                .parseInt(array
                                                        .getJSONObject(i)
                                                        .getString("new_pic")),
                                                pics, array.getJSONObject(i)
                                                .getString("circle_id"),
                                                array.getJSONObject(i).getString(
                                                        "circle_name"),
                                                JsonUtil.optString(array.getJSONObject(i),
                                                        "circle_permission", "1"),
                                                array.getJSONObject(i).getInt(
                                                        "comment_count"),
                                                array.getJSONObject(i).getString(
                                                        "news_id"), array
                                                .getJSONObject(i).getString(
                                                        "sex"), array
                                                .getJSONObject(i).getInt(
                                                        "zan_num"), array
                                                .getJSONObject(i).getInt(
                                                        "is_in_circle"),
                                                JsonUtil.optInt(array.getJSONObject(i), "has_zan", 2),
                                                pics.size() > 0 ? 0 : 1);
                                        addOrReplaceMine(landMines, mine);
                                    }

                                    // Sorting runs after merging, so the order covers posts from
                                    // every page held in the list.
                                    if ((Integer) param.getTag() == 1) {
                                        Collections.sort(landMines, byDistanceComparator);
                                    } else if ((Integer) param.getTag() == 2) {
                                        Collections.sort(landMines, byTimeComparator);
                                    }
                                    // Counts raw response entries, skipped ones included; for
                                    // example, 10 entries with 2 skipped still report more pages.
                                    if (array.length() < pageSize) {
                                        param.setHasmore(false);
                                    } else {
                                        param.setHasmore(true);
                                    }

                                    centerLatLng = new LatLng(
                                            ((App) mainActivity
                                                    .getApplication()).latitude,
                                            ((App) mainActivity
                                                    .getApplication()).longitude);
                                    MapStatusUpdate u = MapStatusUpdateFactory
                                            .newLatLngZoom(centerLatLng, 19);
                                    baiduMap.animateMapStatus(u);

                                    // Same zoom-then-centre sequence as in loadRecommendCircles.
                                    moveMapTo(latitude, longitude);

                                    refreshTimer = new Timer();
                                    // Every 4 s, after a 500 ms delay, the next post is drawn on
                                    // the UI thread.
                                    refreshTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            mainActivity
                                                    .runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showMineMarkers(
                                                                    landMines,
                                                                    param.getCurrentpage(),
                                                                    longitude, latitude);
                                                        }
                                                    });
                                        }
                                    }, 500, 4000);
                                } else if (code.equals("2440")) {
                                    param.setHasmore(false);
                                    if (loadMode == 0) {
                                        ToastUtils.showToast(mainActivity,
                                                R.string.loaded_finish,
                                                Toast.LENGTH_SHORT);
                                    }

                                } else {
                                    ToastUtils.showTextToast(mainActivity, msg,
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception ex) {
                                // A parse error keeps the posts added so far, but no timer is
                                // scheduled, so nothing is drawn for this response.
                                ex.printStackTrace();

                            }
                        }
                        // Runs even when result is null, after the loading flag has been cleared.
                        onLoadComplete(loadingThumb);
                    }
                }, this).request(sb.toString());
    }

    private void onLoadComplete(int loadingThumb) {
        if (loadingThumb == 0) {
            if (listParam.isHasmore()) {

            } else {
            }
        }
    }

    /**
     * Receives LocationHelper's messages (it was built with this handler). Coordinates come from
     * App's fields, not from the message; only the address text comes from msg.obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new fix makes the device location the centre, so the my-location marker
                    // shows again.
                    userMoved = false;
                    latitude = ((App) mainActivity.getApplication()).latitude;
                    longitude = ((App) mainActivity.getApplication()).longitude;
                    if (pickMode == 0) {
                        String address = (String) msg.obj;
                        Intent intent = new Intent(mainActivity,
                                SetlandmineActivity.class);
                        intent.putExtra("location_str", address);
                        // Request code 300 is handled in onActivityResult, which reloads circles
                        // at the device location after a successful post.
                        startActivityForResult(intent, 300);
                    } else if (pickMode == 1) {

                        // pickMode 1 shows the stored locationText without updating it from this
                        // message.
                        rootView.findViewById(R.id.map_bottom_rl)
                                .setVisibility(View.VISIBLE);
                        resetPage();
                        loadRecommendCircles(listParam, longitude,
                                latitude, 0);
                        ((TextView) rootView
                                .findViewById(R.id.my_location_detail))
                                .setText(locationText);
                    } else if (pickMode == 2) {
                        locationText = (String) msg.obj;
                        rootView.findViewById(R.id.map_bottom_rl)
                                .setVisibility(View.VISIBLE);
                        ((TextView) rootView
                                .findViewById(R.id.my_location_detail))
                                .setText(locationText);
                        resetPage();
                        loadRecommendCircles(listParam, longitude,
                                latitude, 0);
                    }
                    break;

                // Message 1001 ends a pending load: hides the spinner and clears the is-loading
                // flag so a new refresh can start.
                case 1001:
                    mainActivity.hideLoading();
                    listParam.setIsloading(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Click handlers that read the target post from the tapped view's tag, so any view using them
     * must have a LandMineData tag set.
     */
    OnClickListener onZanClick = new OnClickListener() {
        public void onClick(View v) {
            final LandMineData news = (LandMineData) v.getTag();
            zanNews(news);
        }
    };

    /**
     * Slides the map back in and reloads around the tagged post's coordinates.
     */
    OnClickListener onLocateClick = new OnClickListener() {
        public void onClick(View v) {
            final LandMineData news = (LandMineData) v.getTag();
            switchPanel(0);
            relocateTo(news.longitude, news.latitude);
        }
    };

    OnClickListener onOpenClick = new OnClickListener() {
        public void onClick(View v) {
            final LandMineData news = (LandMineData) v.getTag();
            openNewsDetail(news);
        }
    };

    OnClickListener onCircleClick = new OnClickListener() {
        public void onClick(View v) {
            final LandMineData news = (LandMineData) v.getTag();
            // Circle id "0" does nothing; id "1" is routed with code 3 and any other id with code
            // 2. The permission string must parse as an int.
            if (!news.getCircle_id().equals("0")) {
                int what = 3;
                if (!news.getCircle_id().equals("1")) {
                    what = 2;
                }
                IntentRouter router = new IntentRouter(mainActivity);
                router.routeCircle(news.getIs_in_circle(),
                        Integer.parseInt(news.getCircle_permission()),
                        news.getCircle_id(), news.getCircle_name(), "0", what);
            }
        }
    };

    /**
     * Newest first: a larger add_time sorts earlier, so times 300, 100 and 200 are ordered 300,
     * 200, 100.
     */
    Comparator<LandMineData> byTimeComparator = new Comparator<LandMineData>() {
        public int compare(LandMineData lhs, LandMineData rhs) {
            if (lhs.add_time < rhs.add_time)
                return 1;
            else if (lhs.add_time > rhs.add_time)
                return -1;
            else
                return 0;
        }
    };
    /**
     * Nearest first: distances 80, 20 and 50 are ordered 20, 50, 80.
     */
    Comparator<LandMineData> byDistanceComparator = new Comparator<LandMineData>() {
        public int compare(LandMineData lhs, LandMineData rhs) {
            if (lhs.distance < rhs.distance)
                return -1;
            else if (lhs.distance > rhs.distance)
                return 1;
            else
                return 0;
        }
    };

    /**
     * Toggles a like on the server and, on code "0", writes the returned count and state into the
     * same post object. Nothing is redrawn here; the next info window shows the new values.
     */
    private void zanNews(final LandMineData news) {
        mainActivity.showLoading();
        String url = App.BASE_URL + "/Hyhh/News/Zan";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("news_id", news.getNews_id()));

        new HttpRequester(mainActivity, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object bInfo, int count) {
                        mainActivity.hideLoading();
                        if (bInfo != null) {
                            try {
                                JSONObject object = new JSONObject(
                                        (String) bInfo);
                                String code = object.getString("code");
                                if (code != null && code.equals("0")) {
                                    String data = object.getString("data");
                                    JSONObject jobj = new JSONObject(data);
                                    int hasZan = jobj.getInt("has_zan");
                                    int zanNum = jobj.getInt("zan_num");
                                    news.setZan_num(zanNum);
                                    news.setHas_zan(hasZan);
                                } else {
                                    String msg = object.getString("msg");
                                    ToastUtils.showTextToast(mainActivity, msg,
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }, IndexMapFragment.this).request(url);
    }

    /**
     * Order matters: the activity is needed by everything after it, the lists must exist before
     * startLocation, and pickMode 2 makes the first fix load circles.
     */
    private void initViews() {
        mainActivity = (HYHHMainActivity) getActivity();
        locationHelper = new LocationHelper(mainActivity, handler, 1);
        // Starts at page 1 with pageSize entries and tag 1, so the first loads are nearest-first.
        listParam = new UrlReqPaginationParam(1, pageSize, true, false, 1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendCirs.setLayoutManager(linearLayoutManager);
        recomAdapter = new RecomCirsAdapter(mainActivity, null);
        recommendCirs.setAdapter(recomAdapter);

        // Tapping a recommended circle routes to it through IntentRouter with code 2, the same as
        // tapping a circle info window.
        recomAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                GetHYHHCirclesIndexResult.RecommendCirModel data = (GetHYHHCirclesIndexResult.RecommendCirModel) obj;
                IntentRouter router = new IntentRouter(mainActivity);
                router.routeCircle(data.getIs_in_circle(),
                        data.getCircle_permission(),
                        data.getCircle_id(), data.getCircle_name(),
                        "0", 2);
            }

            @Override
            public void onItemLongClick(View view, int position, Object obj) {

            }
        });
        ((MyButton) rootView.findViewById(R.id.send))
                .setOnClickListener2(this);
        ((TextView) rootView.findViewById(R.id.my_location_detail))
                .setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.map_btn_mylocation).setOnClickListener(this);
        // The menu popup built here receives this fragment as its click listener; map_btn_write
        // dismisses it.
        popupWindow = CommonUtils2.showZounaMenu(mainActivity, this);
        zhanbanBitmapSizes = BitmapUtil.getResourceSize(mainActivity,
                R.drawable.map_zhanban_small);
        locationBitmapSizes = BitmapUtil.getResourceSize(mainActivity,
                R.drawable.mylocation);

        mapView = (MapView) rootView.findViewById(R.id.aroundhere_map);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(IndexMapFragment.this);
        // Synchronized lists, because the loaders' callbacks and the timer's UI posts both touch
        // them.
        landMines = Collections.synchronizedList(new ArrayList<LandMineData>());
        circles = Collections.synchronizedList(new ArrayList<CircleDataItem>());
        markers = Collections.synchronizedList(new ArrayList<Marker>());
        pickMode = 2;
        startLocation();
        baiduMap.setOnMarkerClickListener(IndexMapFragment.this);
        // The map starts at zoom 12 and keeps it until the first load zooms to 19.
        baiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(12).build()));

        rootView.findViewById(R.id.map_btn_list).setOnClickListener(this);
        rootView.findViewById(R.id.map_btn_me).setOnClickListener(this);
        rootView.findViewById(R.id.map_btn_write).setOnClickListener(this);
    }

    /**
     * Marker taps are consumed without any action; the info windows are the only tap targets.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        return true;
    }

    /**
     * Deletes a post by its id. On code "0" the equal entry is removed from landMines; markers
     * update on the next timer tick.
     */
    private void deleteNews(final LandMineData news) {
        mainActivity.showLoading();
        String url = new StringBuffer(App.BASE_URL).append("/Hyhh/Lei/DeleteNews").toString();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", news.id));
        new HttpRequester(mainActivity, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object bInfo, int count) {
                        mainActivity.hideLoading();
                        if (bInfo != null) {
                            try {
                                JSONObject object = new JSONObject(
                                        (String) bInfo);
                                String code = object.getString("code");
                                if (code != null && code.equals("0")) {
                                    landMines.remove(news);
                                    ToastUtils.showToast(mainActivity,
                                            R.string.delete_news_suss,
                                            Toast.LENGTH_SHORT);
                                } else {
                                    String msg = object.getString("msg");
                                    ToastUtils.showTextToast(mainActivity, msg,
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }, IndexMapFragment.this).request(url);
    }

    @Override
    public void onInfoWindowClick() {

    }

    /**
     * The result arrives later as handler message 0; pickMode, set before the call, decides what
     * happens then.
     */
    private void startLocation() {
        locationHelper.start();
        ToastUtils.showToast(mainActivity, R.string.locationing,
                Toast.LENGTH_LONG);
    }

    /**
     * Resets both cursors, so the next response replaces the list and the rotation restarts at the
     * first item.
     */
    private void resetPage() {
        markerIndex = 0;
        listParam.setCurrentpage(1);

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    /**
     * Reloads only when the map target has moved far enough for the zoom. At zoom 18+, 600 m > 500
     * m reloads. At zoom 14–17, 5 km does not (the limit is 6 km). Below 14, 61 km > 60 km
     * reloads.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom >= 18) {
            double distance = DistanceUtil.getDistance(new LatLng(latitude,
                    longitude), status.target);
            if (distance > nearbyRadiusM) {
                reloadAtStatus(status);
            }
        } else if (status.zoom >= 14) {
            double distance = DistanceUtil.getDistance(new LatLng(latitude,
                    longitude), status.target) / 1000;
            if (distance > zoomThresholdKm) {
                reloadAtStatus(status);
            }
        } else {
            double distance = DistanceUtil.getDistance(new LatLng(latitude,
                    longitude), status.target) / 1000;
            if (distance > farThresholdKm) {
                reloadAtStatus(status);
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Redraws one post per timer tick. The page and coordinate parameters are not read; the method
     * uses the fields instead.
     */
    public void showMineMarkers(List<LandMineData> markList, int page,
                                double longitude2, double latitude2) {
        try {
            // Locks the fragment so two ticks cannot interleave their clear-and-add steps.
            synchronized (this) {
                markers.clear();
                baiduMap.clear();
                // on the first page at my own location, add the my-location marker
                if (listParam.getCurrentpage() == 1
                        && !userMoved
                        && ((App) mainActivity.getApplication()).latitude == latitude) {
                    MarkerOptions oDes = new MarkerOptions()
                            .position(centerLatLng).icon(myLocationIcon);
                    Marker markerDes = (Marker) baiduMap.addOverlay(oDes);
                    markers.add(markerDes);
                }
                LandMineData shownItem = null;
                LandMineData sourceMarker = null;
                // Round-robin over the list. With 3 items and markerIndex going 0, 1, 2, the pairs
                // are (0,1), (1,2), (2,0), and the index then wraps back to 0. The pin goes at
                // sourceMarker's position while the info window shows shownItem. An empty list
                // throws inside the try, and nothing is drawn for that tick.
                if (markerIndex >= markList.size() - 1) {
                    shownItem = markList.get(markerIndex);
                    sourceMarker = markList.get(0);
                    markerIndex = 0;
                } else {
                    shownItem = markList.get(markerIndex);
                    sourceMarker = markList.get(markerIndex + 1);
                    markerIndex++;
                }
                // The marker icon is chosen by the shown post's sex: "1" uses maleMarkerIcon, any
                // other value femaleMarkerIcon.
                MarkerOptions oDes = new MarkerOptions().position(
                        new LatLng(sourceMarker.latitude, sourceMarker.longitude))
                        .icon(
                                shownItem.getSex().equals("1") ? maleMarkerIcon
                                        : femaleMarkerIcon);
                Marker markerDes = (Marker) baiduMap.addOverlay(oDes);
                markers.add(markerDes);
                // The info window shows shownItem's content, placed at shownItem's own
                // coordinates.
                showMineInfoWindow(shownItem);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Forwards the indices to the activity; when the second value is 0, the list is treated as
     * finished loading.
     */
    @Override
    public void onIndices(int... indices) {
        mainActivity.onIndices(indices);
        if (indices[1] == 0) {
            onLoadComplete(0);
        }
    }

    /**
     * Waits 200 ms, then reloads page 1 unless a load is running. The flag set here is cleared by
     * the response callback or by handler message 1001.
     */
    @Override
    public void onRefresh2() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!listParam.isIsloading()) {
                    listParam.setIsloading(true);
                    listParam.setCurrentpage(1);
                    loadRecommendCircles(listParam, longitude,
                            latitude, listType);
                }
            }
        }, 200);
    }

    /**
     * Same one-at-a-time rotation as showMineMarkers, drawn from circles. With one circle,
     * markerIndex 0 ≥ 0 chooses item 0 for both the pin and the window.
     */
    public void showCircleMarkers(List<CircleDataItem> markList, int page,
                                  double longitude2, double latitude2) {
        try {
            synchronized (this) {
                markers.clear();
                baiduMap.clear();
                // on the first page at my own location, add the my-location marker
                if (listParam.getCurrentpage() == 1
                        && !userMoved
                        && ((App) mainActivity.getApplication()).latitude == latitude) {
                    MarkerOptions oDes = new MarkerOptions()
                            .position(centerLatLng).icon(myLocationIcon);
                    Marker markerDes = (Marker) baiduMap.addOverlay(oDes);
                    markers.add(markerDes);
                }
                CircleDataItem shownItem = null;
                CircleDataItem sourceMarker = null;
                if (markerIndex >= markList.size() - 1) {
                    shownItem = markList.get(markerIndex);
                    sourceMarker = markList.get(0);
                    markerIndex = 0;
                } else {
                    shownItem = markList.get(markerIndex);
                    sourceMarker = markList.get(markerIndex + 1);
                    markerIndex++;
                }
                // Circles always use femaleMarkerIcon, since they carry no sex field here.
                MarkerOptions oDes = new MarkerOptions().position(
                        new LatLng(sourceMarker.getLatitude(), sourceMarker
                                .getLongitude())).icon(femaleMarkerIcon);
                Marker markerDes = (Marker) baiduMap.addOverlay(oDes);
                markers.add(markerDes);
                showCircleInfoWindow(shownItem);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * After 200 ms, asks for the next page (for example 1 → 2) unless a load is running. With no
     * more pages it just clears the flag it set.
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!listParam.isIsloading()) {
                    listParam.setIsloading(true);
                    if (!listParam.isHasmore()) {
                        listParam.setIsloading(false);
                        onLoadComplete(0);
                    } else {
                        listParam.setCurrentpage(listParam.getCurrentpage() + 1);
                        loadRecommendCircles(listParam, longitude,
                                latitude, listType);
                    }

                }
            }
        }, 200);
    }

    /**
     * Code 300 returns from the posting screen; code 222 returns from the map list and "me"
     * screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 300:
                // After a successful post, reloads page 1 at the device location from App.
                if (HYHHMainActivity.RESULT_OK == resultCode) {
                    listParam.setCurrentpage(1);
                    loadRecommendCircles(
                            listParam,
                            ((App) mainActivity.getApplication()).longitude,
                            ((App) mainActivity.getApplication()).latitude,
                            listType);
                }
                break;
            case 222:
                // Result code 222 reloads at the device location; RESULT_OK instead recentres on
                // the "center_location" post that the screen returned.
                if (222 == resultCode) {
                    listParam.setCurrentpage(1);
                    loadRecommendCircles(
                            listParam,
                            ((App) mainActivity.getApplication()).longitude,
                            ((App) mainActivity.getApplication()).latitude,
                            listType);
                }
                if (HYHHMainActivity.RESULT_OK == resultCode) {
                    LandMineData data1 = (LandMineData) data.getExtras().getParcelable("center_location");
                    relocateTo(data1.longitude, data1.latitude);
                }
                break;
            default:
                break;
        }
        // The superclass call runs last, after the reloads have been started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.golocation: {
                // Centres on the marker at the pager's current index, which requires markers to
                // hold at least that many entries.
                LatLng ll = markers.get(viewPager
                        .getCurrentItem()).getPosition();
                double lat = ll.latitude;
                double lng = ll.longitude;
                moveMapTo(lat, lng);
            }
            break;

            case R.id.write_ss:
                // pickMode 0 turns the coming location fix into opening the posting screen.
                pickMode = 0;
                startLocation();
                break;

            case R.id.map_btn_write: {
                pickMode = 0;
                startLocation();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            break;
            // Only restarts location; the action then depends on the pickMode left by the last
            // button.
            case R.id.map_btn_mylocation: {
                startLocation();
            }
            break;
            case R.id.map_btn_me: {
                Intent intent = new Intent(mainActivity,
                        AroundHereMapMe.class);
                // Both screens get the current centre and return through onActivityResult with
                // code 222.
                intent.putExtra("last_latitude", latitude);
                intent.putExtra("last_longitude", longitude);
                startActivityForResult(intent, 222);
            }
            break;
            case R.id.map_btn_list: {
                Intent intent = new Intent(mainActivity,
                        AroundHereMapList.class);
                intent.putExtra("last_latitude", latitude);
                intent.putExtra("last_longitude", longitude);
                startActivityForResult(intent, 222);
            }
            break;

            case R.id.my_set_lei:
                setFilterType(1);
                break;
            case R.id.my_check_lei:
                setFilterType(2);
                break;
            case R.id.infowindow_rl:
                final LandMineData news = (LandMineData) v.getTag();
                if (news != null)
                    openNewsDetail(news);
                break;
            // Changes the sort tag and reloads page 1 through onRefresh2.
            case R.id.bydistance:
                listParam.setTag(1);    //1是距离最近
                onRefresh2();
                break;
            case R.id.bytime:
                listParam.setTag(2);
                onRefresh2();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initViews, which uses recommendCirs right away.
        rootView = inflater.inflate(R.layout.indexmap, null);
        ButterKnife.bind(IndexMapFragment.this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops location updates and frees the icon bitmaps. Any exception is swallowed so the
            // remaining cleanup still runs.
            locationHelper.stop();
            maleMarkerIcon.recycle();
            femaleMarkerIcon.recycle();
            myLocationIcon.recycle();
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The map is destroyed with the fragment's view, not in onDestroy, matching the view's
            // lifetime.
            mapView.onDestroy();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the MapView along with the fragment lifecycle.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A Scroller whose scrolls always take the stored duration, 1000 ms by default or whatever
     * setDuration set; both startScroll overloads ignore the caller's duration.
     */
    private class FixedDurationScroller extends Scroller {

        private int duration = 1000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
