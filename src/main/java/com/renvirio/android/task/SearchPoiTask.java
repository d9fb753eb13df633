/*
 * Searches points of interest by keyword within a country, one page per task; request() calls
 * NetRequest.searchPoi with the stored country name, keyword and page, and the listener receives a
 * SearchPoiList, or an error one after a network failure.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SearchPoiList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SearchPoiTask extends NetTask<SearchPoiList> {

    public interface SearchPoiTaskResult extends TaskResult<SearchPoiList> {
    }

    private String mCountry;
    private String mKeyword;
    private int mPage;

    public SearchPoiTask(Context context, Country country, String keyword, int page,
            SearchPoiTaskResult listener) {
        super(context, SearchPoiList.class, listener);
        mCountry = country.getCountryNameCn();
        mKeyword = keyword;
        mPage = page;
    }

    @Override
    protected SearchPoiList request() throws IOException {
        return NetRequest.searchPoi(mContext, mCountry, mKeyword, mPage);
    }
}
