/*
 * Searches blogs by keyword within a country, one page per task; request() calls
 * NetRequest.searchBlog with the stored country name, keyword and page, and the listener receives
 * a SearchBlogList, or an error one after a network failure.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SearchBlogList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SearchLocalTask extends NetTask<SearchBlogList> {

    public interface SearchLocalTaskResult extends TaskResult<SearchBlogList> {
    }

    private String mCountry;
    private String mKeyword;
    private int mPage;

    public SearchLocalTask(Context context, Country country, String keyword, int page,
            SearchLocalTaskResult listener) {
        super(context, SearchBlogList.class, listener);
        mCountry = country.getCountryNameCn();
        mKeyword = keyword;
        mPage = page;
    }

    @Override
    protected SearchBlogList request() throws IOException {
        return NetRequest.searchBlog(mContext, mCountry, mKeyword, mPage);
    }
}
