/*
 * Runs a keyword search within one country and returns a SearchResult; the country's Chinese name
 * is taken at construction, so a null country fails there, and both strings go to
 * NetRequest.searchAll in the background.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SearchResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SearchAllTask extends NetTask<SearchResult> {

    public interface SearchAllTaskResult extends TaskResult<SearchResult> {
    }

    private String mCountry;
    private String mKeyword;

    public SearchAllTask(Context context, Country country, String keyword, SearchAllTaskResult listener) {
        super(context, SearchResult.class, listener);
        mCountry = country.getCountryNameCn();
        mKeyword = keyword;
    }

    @Override
    protected SearchResult request() throws IOException {
        return NetRequest.searchAll(mContext, mCountry, mKeyword);
    }
}
