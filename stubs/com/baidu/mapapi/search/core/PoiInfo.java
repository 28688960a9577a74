package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's place (com.baidu.mapapi.search.core.PoiInfo): name, address, city and position. */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }
}
