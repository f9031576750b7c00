// Stand-in for Baidu map search's result base (com.baidu.mapapi.search.core.SearchResult): the error state of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
