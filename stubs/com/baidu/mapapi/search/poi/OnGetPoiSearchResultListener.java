package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu map SDK's place search listener (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener). */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
