package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu map SDK's search result base (com.baidu.mapapi.search.core.SearchResult): an error state. */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, SEARCH_SERVER_INTERNAL_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
