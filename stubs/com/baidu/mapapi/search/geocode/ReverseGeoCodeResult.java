package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's reverse geocoding result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult). */
public class ReverseGeoCodeResult extends SearchResult {

    String address;
    String businessCircle;

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }
}
