package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu map SDK's suggestion listener (com.baidu.mapapi.search.sug.OnGetSuggestionResultListener). */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
