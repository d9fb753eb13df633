/*
 * Asks the server for one country's hot-search entries; the country's Chinese name is read when
 * the task is built and sent through NetRequest.getHotSearch once NetTask runs request() off the
 * main thread.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SearchHistoryList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

/**
 * Hands on null when the server cannot be reached, so the callers keep what they show.
 */
public class GetHotSearchTask extends NetTask<SearchHistoryList> {

    public interface GetHotSearchTaskResult extends TaskResult<SearchHistoryList> {
    }

    private String mCountry;

    public GetHotSearchTask(Context context, Country country, GetHotSearchTaskResult listener) {
        // The null result class makes NetTask skip building an error object when an IOException
        // occurs.
        super(context, null, listener);
        mCountry = country.getCountryNameCn();
    }

    @Override
    protected SearchHistoryList request() throws IOException {
        return NetRequest.getHotSearch(mContext, mCountry);
    }
}
