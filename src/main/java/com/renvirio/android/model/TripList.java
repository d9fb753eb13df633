/*
 * Exposes the Trip entries held in the trip_list field, returning a new empty list instead of null
 * when unset.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class TripList extends ListBean<Trip> {

    private List<Trip> trip_list;

    @Override
    public List<Trip> getList() {
        if (trip_list == null) {
            return new ArrayList<Trip>();
        } else {
            return trip_list;
        }
    }

}
