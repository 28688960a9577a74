package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's geocoding result (com.baidu.mapapi.search.geocode.GeoCodeResult); nothing geocodes an address here. */
public class GeoCodeResult extends SearchResult {
}
