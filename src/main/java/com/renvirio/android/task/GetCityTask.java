/*
 * Loads the cities of a country through NetRequest.getCities and gives the CityList to the
 * listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.CityList;
import com.renvirio.android.model.Country;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetCityTask extends NetTask<CityList> {

    public interface GetCityTaskResult extends TaskResult<CityList> {
    }

    private String mCountry;

    public GetCityTask(Context context, Country country, GetCityTaskResult listener) {
        super(context, CityList.class, listener);
        // Only the Chinese country name is kept and sent; a null country throws here, before any
        // request.
        mCountry = country.getCountryNameCn();
    }

    @Override
    protected CityList request() throws IOException {
        return NetRequest.getCities(mContext, mCountry);
    }
}
