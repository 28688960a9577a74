/*
 * Shows a map preview for nearby posts. initView binds the views and makes a tap on the overlay
 * open AroundHereMapList. It also hides the zoom controls and listens for map movement. Each time
 * the map stops moving, refreshSnapshot waits 1.5 s, captures the map and paints the capture as
 * the overlay's background. setData fills a post row from the first Circle in the list and up to
 * five avatars from the first five items. Tapping that row opens the post's NewsDetailActivity.
 */
package lww.wecircle.fragment.findview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.AroundHereMapList;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.view.RoundImageView;

public class FindZNSNView extends BaseFindView {

    BaiduMap.OnMapStatusChangeListener mapStatusListener;
    public BitmapDescriptor locationIcon;
    public BitmapDescriptor znsnIcon;
    public BaiduMap baiduMap;
    @BindView(R.id.map_over)
    View mapOver;
    @BindView(R.id.map)
    public MapView mMapView;
    @BindView(R.id.map_rl)
    RelativeLayout mapRl;
    @BindView(R.id.riv1)
    RoundImageView riv1;
    @BindView(R.id.riv2)
    RoundImageView riv2;
    @BindView(R.id.riv3)
    RoundImageView riv3;
    @BindView(R.id.riv4)
    RoundImageView riv4;
    @BindView(R.id.riv5)
    RoundImageView riv5;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_dynamic)
    TextView tvDynamic;
    @BindView(R.id.ll_dynamic)
    LinearLayout llDynamic;
    private View rootView;
    private LocationHelper helper;

    public FindZNSNView(Context context) {
        super(context);
    }

    public FindZNSNView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindZNSNView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        rootView = View.inflate(context, R.layout.view_find_map, this);
        ButterKnife.bind(rootView);
        mapOver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AroundHereMapList.class);
                // Passes the coordinates last stored on App, not the map's current centre.
                intent.putExtra("last_latitude", App.getInstance().latitude);
                intent.putExtra("last_longitude", App.getInstance().longitude);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
            }
        });
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.mylocation);
        znsnIcon = BitmapDescriptorFactory.fromResource(R.drawable.znsnlogo);
        baiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // initView runs from the super constructor, before field initializers
        mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the finish callback refreshes, so one drag or zoom produces a single
                // snapshot at its end rather than one per intermediate status.
                refreshSnapshot();
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }
        };
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
    }

    @Override
    public void setData(final List data) {
        llDynamic.setVisibility(View.VISIBLE);
        // The list must be non-empty and hold Circle items: the distance, text and post id all
        // come from item 0. An empty list throws IndexOutOfBoundsException here, and an item of
        // another type throws ClassCastException.
        tvDistance.setText(((Circle) data.get(0)).distance + " " + activity.getString(R.string.nearby));
        // A post with null or empty content shows the _image2_ string instead of formatted text.
        if (TextUtils.isEmpty(((Circle) data.get(0)).content)) {
            tvDynamic.setText(activity.getString(R.string._image2_));
        } else {
            tvDynamic.setText(TextFormatter.getInstance().format(activity, ((Circle) data.get(0)).content, 3));
        }
        llDynamic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isRapidClick()) {
                    // data is the same list object given to setData and is read only when the row
                    // is tapped. news_id therefore comes from whatever item 0 holds at tap time.
                    String news_id = ((Circle) data.get(0)).news_id;
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("news_id", news_id);
                    intent.putExtra("model", 1);
                    intent.putExtra("tag", 1);
                    intent.putExtra("is_znsn",true);
                    activity.startActivity(intent);
                }

            }
        });
        // Avatars fill riv1 to riv5 in list order, and items past the fifth are ignored. With
        // fewer items the remaining views are left untouched and keep any image they already had.
        // For example, 3 items load riv1 to riv3 and leave riv4 and riv5 as they were.
        int size = data.size();
        WquanImageLoader.getInstance().loadGlideImage(riv1, ((Circle) data.get(0)).getAvatar(), R.drawable.user60_60, true);
        if (size > 1) {
            WquanImageLoader.getInstance().loadGlideImage(riv2, ((Circle) data.get(1)).getAvatar(), R.drawable.user60_60, true);
        }
        if (size > 2) {
            WquanImageLoader.getInstance().loadGlideImage(riv3, ((Circle) data.get(2)).getAvatar(), R.drawable.user60_60, true);
        }
        if (size > 3) {
            WquanImageLoader.getInstance().loadGlideImage(riv4, ((Circle) data.get(3)).getAvatar(), R.drawable.user60_60, true);
        }
        if (size > 4) {
            WquanImageLoader.getInstance().loadGlideImage(riv5, ((Circle) data.get(4)).getAvatar(), R.drawable.user60_60, true);
        }
    }

    public void refreshSnapshot() {
        // The capture runs 1500 ms later on the UI thread through mapOver's post queue. Each call
        // queues its own capture, so several quick moves lead to several captures.
        mapOver.postDelayed(new Runnable() {

            @Override
            public void run() {
                baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        // A null snapshot leaves the previous background in place.
                        if (snapshot != null) {
                            mapOver.setBackground(new BitmapDrawable(activity.getResources(), snapshot));
                        }
                    }
                });
            }
        }, 1500);
    }
}
