/*
 * Searches questions by keyword within a country; request() passes the stored country name,
 * keyword and page to NetRequest.searchQuestion. An AsyncTask runs only once, so the next page
 * needs a new task; a network failure gives an error SearchQuestionList.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SearchQuestionList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SearchQuestionTask extends NetTask<SearchQuestionList> {

    public interface SearchQuestionTaskResult extends TaskResult<SearchQuestionList> {
    }

    private String mCountry;
    private String mKeyword;
    private int mPage;

    public SearchQuestionTask(Context context, Country country, String keyword, int page,
            SearchQuestionTaskResult listener) {
        super(context, SearchQuestionList.class, listener);
        mCountry = country.getCountryNameCn();
        mKeyword = keyword;
        mPage = page;
    }

    @Override
    protected SearchQuestionList request() throws IOException {
        return NetRequest.searchQuestion(mContext, mCountry, mKeyword, mPage);
    }
}
