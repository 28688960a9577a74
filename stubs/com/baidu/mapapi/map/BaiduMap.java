package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap), which no registry
 * serves. It keeps the map's status (centre, zoom), its overlays, the shown info window and the
 * "my location" layer; its MapView draws them. Status changes reach the status listener posted on
 * the main thread (start, change, finish), as the SDK reports them after the camera moved.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    OnMapClickListener clickListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(status));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(status));
    }

    void moveTo(final MapStatus next) {
        status = next;
        redraw();
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status != next) {
                        return; // a later move took over before this one ended, as a new animation does
                    }
                    l.onMapStatusChangeStart(next);
                    l.onMapStatusChange(next);
                    l.onMapStatusChangeFinish(next);
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay(this);
        synchronized (overlays) {
            overlays.add(o);
        }
        redraw();
        return o;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        redraw();
    }

    public List<Overlay> getOverlays() {
        synchronized (overlays) {
            return new ArrayList<Overlay>(overlays);
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        synchronized (overlays) {
            overlays.clear();
        }
        hideInfoWindow();
        redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.showInfoWindowView(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.hideInfoWindowView(infoWindow);
            infoWindow = null;
        }
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** Draws the map view into a bitmap; null when the view has no size yet. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    callback.onSnapshotReady(null);
                    return;
                }
                Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(b));
                callback.onSnapshotReady(b);
            }
        });
    }

    void redraw() {
        view.postInvalidate();
    }
}
