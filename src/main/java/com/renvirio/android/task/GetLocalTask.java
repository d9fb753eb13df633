/*
 * Loads one page of blogs for a country: the constructor keeps the country's Chinese name and the
 * page, and request() sends them to NetRequest.getBlogList when NetTask runs it in the background.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.Country;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetLocalTask extends NetTask<BlogList> {

    public interface GetLocalTaskResult extends TaskResult<BlogList> {
    }

    private String mCountry;
    private int mPage;

    public GetLocalTask(Context context, Country country, int page, GetLocalTaskResult listener) {
        super(context, BlogList.class, listener);
        mCountry = country.getCountryNameCn();
        mPage = page;
    }

    @Override
    protected BlogList request() throws IOException {
        // The second and fourth arguments are fixed here, so only the country and page vary
        // between tasks.
        return NetRequest.getBlogList(mContext, "", mCountry, 0, mPage);
    }
}
