/*
 * Loads the full country list through NetRequest.getCountries with only the context, and gives the
 * CountryList to the listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.CountryList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetCountryTask extends NetTask<CountryList> {

    public interface GetCountryTaskResult extends TaskResult<CountryList> {
    }

    public GetCountryTask(Context context, GetCountryTaskResult listener) {
        super(context, CountryList.class, listener);
    }

    @Override
    protected CountryList request() throws IOException {
        return NetRequest.getCountries(mContext);
    }
}
