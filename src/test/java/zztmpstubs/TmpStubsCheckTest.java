package zztmpstubs;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.baidu.location.*;
import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.*;
import com.baidu.mapapi.search.poi.*;
import java.io.*;
import java.net.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TmpStubsCheckTest {
    @Test
    public void check() throws Exception {
        stubs.server.ApiServer.start();
        stubs.server.ApiServer.reset();
        stubs.server.Accounts.add("13800000009", "secret9", "x");
        HttpURLConnection c = (HttpURLConnection) new URL(lww.wecircle.App.App.BASE_URL + "/Hyhh/UserLogin/LocalLogin").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("mobile=13800000009&password=secret9".getBytes());
        String s = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
        System.out.println("LOGIN " + s);
        assertTrue(s.contains("\"code\":0"));
        final BDLocation[] got = new BDLocation[1];
        LocationClient lc = new LocationClient(RuntimeEnvironment.getApplication());
        lc.registerLocationListener(new BDLocationListener() { public void onReceiveLocation(BDLocation l) { got[0] = l; } });
        LocationClientOption o = new LocationClientOption(); o.setIsNeedAddress(true); lc.setLocOption(o);
        lc.start();
        ShadowLooper.idleMainLooper();
        System.out.println("LOC " + got[0].getLatitude() + " " + got[0].getCity() + " " + got[0].getAddrStr());
        final ReverseGeoCodeResult[] rg = new ReverseGeoCodeResult[1];
        GeoCoder g = GeoCoder.newInstance();
        g.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult r) {}
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) { rg[0] = r; } });
        g.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(29.81, 121.55)));
        final PoiResult[] pr = new PoiResult[1];
        PoiSearch ps = PoiSearch.newInstance();
        ps.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult r) { pr[0] = r; }
            public void onGetPoiDetailResult(PoiDetailResult r) {} });
        ps.searchInCity(new PoiCitySearchOption().city("宁波").keyword("公园").pageNum(0).pageCapacity(20));
        ShadowLooper.idleMainLooper();
        System.out.println("GEO " + rg[0].error + " " + rg[0].getAddress() + " POI " + pr[0].error + " " + pr[0].getAllPoi().size());
        MapView mv = new MapView(RuntimeEnvironment.getApplication());
        mv.getMap().addOverlay(new MarkerOptions().position(new LatLng(29.8, 121.6)).icon(BitmapDescriptorFactory.fromResource(com.torvenex.nearby.R.drawable.add_cir)));
        mv.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(29.8, 121.6), 14));
        mv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        mv.layout(0, 0, 400, 300);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        mv.draw(new Canvas(b));
        System.out.println("MAP overlays " + mv.getMap().getOverlays().size());
    }
}
