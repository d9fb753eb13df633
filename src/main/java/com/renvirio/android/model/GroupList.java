/*
 * Group list result whose items can arrive under either the groups field or the group field.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class GroupList extends ListBean<Group> {

	private List<Group> group;
	private List<Group> groups;
	private List<Trip> trips;

	@Override
	public List<Group> getList() {
		// groups wins when both are set, group is used when only it is set, and a new empty list
		// comes back when both are null.
		return groups == null && group == null ? new ArrayList<Group>()
				: groups == null ? group : groups;
	}

	public List<Trip> getTrips() {
		return trips == null ? new ArrayList<Trip>() : trips;
	}

}
