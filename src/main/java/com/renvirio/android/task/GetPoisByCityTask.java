/*
 * Fetches one page of points of interest in a city, filtered by style. The constructor turns the
 * country, city and style objects into strings, and request() later sends them with the page to
 * NetRequest.getPoisByCity.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.PoiList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetPoisByCityTask extends NetTask<PoiList> {

    public interface GetPoisByCityTaskResult extends TaskResult<PoiList> {
    }

    private String mCountry;
    private String mCity;
    private String mStyle;
    private int mPage;

    public GetPoisByCityTask(Context context, Country country, City city, Poi.Style style, int page,
            GetPoisByCityTaskResult listener) {
        super(context, PoiList.class, listener);
        // Country, city and style must all be non-null, since each is dereferenced here on the
        // calling thread rather than in the background.
        mCountry = country.getCountryNameCn();
        mCity = city.getCityNameCn();
        mStyle = style.getValue();
        mPage = page;
    }

    @Override
    protected PoiList request() throws IOException {
        return NetRequest.getPoisByCity(mContext, mCountry, mCity, mStyle, mPage);
    }
}
