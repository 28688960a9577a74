package com.baidu.location;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no registry
 * serves. There is no GPS or cell network here: once started it reports, on the main thread, the fix
 * set in res/values/stubs.xml (stub_location_*), and again every scan span until stopped.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private String setting(String name) {
        Resources res = context.getResources();
        return res.getString(res.getIdentifier(name, "string", context.getPackageName()));
    }

    private BDLocation currentFix() {
        BDLocation l = new BDLocation();
        l.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        l.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        l.latitude = Double.parseDouble(setting("stub_location_latitude"));
        l.longitude = Double.parseDouble(setting("stub_location_longitude"));
        l.radius = option.openGps ? 10 : 40;
        if (option.needAddress) {
            l.addrStr = setting("stub_location_address");
            l.city = setting("stub_location_city");
            l.cityCode = setting("stub_location_city_code");
            l.district = setting("stub_location_district");
        }
        return l;
    }
}
