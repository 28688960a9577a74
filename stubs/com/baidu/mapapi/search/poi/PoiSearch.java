package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's place search (com.baidu.mapapi.search.poi.PoiSearch), which no
 * registry serves. searchInCity answers, on the main thread, the page asked for of the places in
 * stubs.xml's stub_map_places that lie in the city and match the keyword; none gives RESULT_NOT_FOUND.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PlaceBook.Place> found = PlaceBook.search(option.city, option.keyword);
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < found.size() && i < from + option.pageCapacity; i++) {
            result.pois.add(found.get(i).toPoiInfo());
        }
        if (result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetPoiResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
