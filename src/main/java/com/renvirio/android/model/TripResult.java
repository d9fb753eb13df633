package com.renvirio.android.model;


/**
 * Answer to creating a trip: the trip made.
 */
public class TripResult extends ResultBean {

    private Trip result;

    public Trip getTrip() {
        return result;
    }
}
