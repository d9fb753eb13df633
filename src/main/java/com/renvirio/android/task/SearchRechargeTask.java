/*
 * Searches recharges by keyword within a country; request() passes the stored country name,
 * keyword and page to NetRequest.searchRecharge. An AsyncTask runs only once, so the next page
 * needs a new task; a network failure gives an error SearchRechargeList.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SearchRechargeTask extends NetTask<SearchRechargeList> {

    public interface SearchRechargeTaskResult extends TaskResult<SearchRechargeList> {
    }

    private String mCountry;
    private String mKeyword;
    private int mPage;

    public SearchRechargeTask(Context context, Country country, String keyword, int page,
            SearchRechargeTaskResult listener) {
        super(context, SearchRechargeList.class, listener);
        mCountry = country.getCountryNameCn();
        mKeyword = keyword;
        mPage = page;
    }

    @Override
    protected SearchRechargeList request() throws IOException {
        return NetRequest.searchRecharge(mContext, mCountry, mKeyword, mPage);
    }
}
