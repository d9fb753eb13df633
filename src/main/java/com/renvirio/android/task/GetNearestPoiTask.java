/*
 * Fetches one page of points of interest nearest a coordinate, filtered by style; the values are
 * captured at construction and passed to NetRequest.getNearestPois when NetTask calls request() on
 * its worker thread.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Poi;
import com.renvirio.android.model.PoiList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetNearestPoiTask extends NetTask<PoiList> {

    public interface GetNearestPoiTaskResult extends TaskResult<PoiList> {
    }

    private double mLat;
    private double mLng;
    private String mStyle;
    private int mPage;

    public GetNearestPoiTask(Context context, double lat, double lng, Poi.Style style, int page,
            GetNearestPoiTaskResult listener) {
        super(context, PoiList.class, listener);
        mLat = lat;
        mLng = lng;
        // The style is kept only as its string value; a null style fails here, on the calling
        // thread.
        mStyle = style.getValue();
        mPage = page;
    }

    @Override
    protected PoiList request() throws IOException {
        return NetRequest.getNearestPois(mContext, mLat, mLng, mStyle, mPage);
    }
}
