/*
 * Holds one group and its trips from a single result, and getTrips returns a new empty list when
 * the trips are absent.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoResult extends ResultBean {

	private Group groupinfo;

	private List<Trip> trips;

	public Group getGroup() {
		return groupinfo;
	}

	public List<Trip> getTrips() {
		return trips == null ? new ArrayList<Trip>() : trips;
	}

}
