/*
 * Creates a trip for a user and group through NetRequest.createTrip and gives the TripResult to
 * the listener. The constructor turns the Country into its Chinese name and the City list into one
 * comma-joined string. Only these strings are stored, so later changes to the passed objects do
 * not reach the request.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.TripResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;
import java.util.List;

public class CreateTripTask extends NetTask<TripResult> {

    public interface CreateTripTaskResult extends TaskResult<TripResult> {
    }

    private String mUid;
    private String mId;
    private String mGroupid;
    private String mCountry;
    private String mCities;
    private long mStartTime;
    private long mEndTime;
    private String mDescription;

    public CreateTripTask(Context context, String uid, String id, String groupid, Country country,
            List<City> cities, long startTime, long endTime, String description,
            CreateTripTaskResult listener) {
        super(context, TripResult.class, listener);
        mUid = uid;
        mId = id;
        mGroupid = groupid;
        // A null country or city list fails here with a NullPointerException, before any request
        // is made.
        mCountry = country.getCountryNameCn();
        mCities = join(cities);
        mStartTime = startTime;
        mEndTime = endTime;
        mDescription = description;
    }

    @Override
    protected TripResult request() throws IOException {
        return NetRequest.createTrip(mContext, mUid, mId, mGroupid, mCountry, mCities, mStartTime, mEndTime,
                mDescription);
    }

    /**
     * Puts a comma before every name except the first: cities named A and B give "A,B", one city
     * gives its name alone, and an empty list gives an empty string.
     */
    private static String join(List<City> cities) {
        StringBuilder sb = new StringBuilder();
        for (City city : cities) {
            sb.append(sb.length() == 0 ? "" : ",").append(city.getCityNameCn());
        }
        return sb.toString();
    }
}
