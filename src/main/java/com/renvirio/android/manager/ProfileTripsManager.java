/*
 * Lists a user's trips in a TripListAdapter, loaded page by page through ListManager.loadData;
 * showEmpty selects the trips empty view.
 */
package com.renvirio.android.manager;

import android.content.Context;

import com.renvirio.android.adapter.TripListAdapter;
import com.renvirio.android.model.TripList;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.io.IOException;

/**
 * The trips that a user made.
 */
public class ProfileTripsManager extends ListManager<TripListAdapter, TripList> {

    /**
     * showEmpty gives the list the empty view of trips.
     */
    public ProfileTripsManager(TListView pullDownView, String userId, boolean showEmpty) {
        super(pullDownView, userId, new TripListAdapter(pullDownView.getContext()), TripList.class);
        // A false showEmpty leaves the list's empty type unchanged.
        if (showEmpty) {
            pullDownView.setEmptyType(TEmptyView.Type.TRIPS);
        }
    }

    @Override
    protected TripList request(Context context, int page) throws IOException {
        // Only the profile owner's id and the page are sent, not the logged-in user's id.
        return NetRequest.getUserTrips(context, mUserId, page);
    }
}
