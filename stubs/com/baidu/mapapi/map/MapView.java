package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), which no registry serves.
 * There are no map tiles: it draws a plain grid, its markers, the "my location" dot and the info
 * window at their places for the current centre and zoom (Web-Mercator scale). A drag pans the map,
 * a tap goes to a marker near it or to the map click listener.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    /** Nothing is loaded in the background, so resuming and pausing change nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Pixels per degree of longitude at the current zoom. */
    private double scale() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360.0 * getResources().getDisplayMetrics().density / 4;
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return Math.toDegrees(0.5 * Math.log((1 + s) / (1 - s)));
    }

    float[] toScreen(LatLng p) {
        LatLng c = map.getMapStatus().target;
        double k = scale();
        return new float[]{(float) (getWidth() / 2.0 + (p.longitude - c.longitude) * k),
                (float) (getHeight() / 2.0 - (mercatorY(p.latitude) - mercatorY(c.latitude)) * k)};
    }

    LatLng fromScreen(float x, float y) {
        LatLng c = map.getMapStatus().target;
        double k = scale();
        double my = mercatorY(c.latitude) - (y - getHeight() / 2.0) / k;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.toRadians(my))));
        return new LatLng(lat, c.longitude + (x - getWidth() / 2.0) / k);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(236, 232, 222));
        paint.setColor(Color.rgb(214, 208, 196));
        float step = 48 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                float[] p = toScreen(m.getPosition());
                Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap() : null;
                if (icon != null) {
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.rgb(220, 60, 50));
                    canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            float[] p = toScreen(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.rgb(40, 120, 230));
            canvas.drawCircle(p[0], p[1], 7 * getResources().getDisplayMetrics().density, paint);
        }
    }

    void showInfoWindowView(InfoWindow window) {
        if (window.view == null) {
            return;
        }
        if (window.view.getParent() == null) {
            addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        placeInfoWindow(window);
    }

    private void placeInfoWindow(InfoWindow window) {
        View v = window.view;
        float[] p = toScreen(window.position);
        v.setTranslationX(p[0] - v.getMeasuredWidth() / 2f);
        v.setTranslationY(p[1] - v.getMeasuredHeight() + window.yOffset);
    }

    void hideInfoWindowView(InfoWindow window) {
        if (window.view != null && window.view.getParent() == this) {
            removeView(window.view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map.getInfoWindow() != null) {
            placeInfoWindow(map.getInfoWindow());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) > 16) {
                    dragging = true;
                }
                if (dragging) {
                    LatLng c = fromScreen(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                    map.moveTo(new MapStatus(c, map.getMapStatus().zoom));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        if (map.markerClickListener != null) {
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Marker) {
                    float[] p = toScreen(((Marker) o).getPosition());
                    if (Math.abs(p[0] - x) < reach && Math.abs(p[1] - y) < reach * 2 && map.markerClickListener.onMarkerClick((Marker) o)) {
                        return;
                    }
                }
            }
        }
        if (map.clickListener != null) {
            map.clickListener.onMapClick(fromScreen(x, y));
        }
    }
}
