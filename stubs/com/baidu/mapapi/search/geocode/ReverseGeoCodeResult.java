package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's reverse geocoding result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult). */
public class ReverseGeoCodeResult extends SearchResult {

    String address;
    String businessCircle;
    LatLng location;
    List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
