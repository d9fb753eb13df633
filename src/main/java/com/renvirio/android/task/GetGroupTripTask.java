/*
 * Fetches one page of a group's trips: the constructor keeps the two ids and the page, and NetTask
 * later calls request() on a worker thread to pass them to NetRequest.getGroupTrips.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.TripList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetGroupTripTask extends NetTask<TripList> {

    public interface GetGroupTripTaskResult extends TaskResult<TripList> {
    }

    private String mId;
    private String mGroupid;
    private int mPage;

    public GetGroupTripTask(Context context, String id, String groupid, int page,
            GetGroupTripTaskResult listener) {
        // With TripList.class given, a network failure reaches the listener as an error TripList,
        // not null.
        super(context, TripList.class, listener);
        mId = id;
        mGroupid = groupid;
        mPage = page;
    }

    @Override
    protected TripList request() throws IOException {
        return NetRequest.getGroupTrips(mContext, mId, mGroupid, mPage);
    }
}
