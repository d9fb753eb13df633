/*
 * List result read from the result field; getList returns a new empty list when that field is
 * null.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class GrouponList extends ListBean<Groupon> {
	private List<Groupon> result;

	@Override
	public List<Groupon> getList() {
		return result == null ? new ArrayList<Groupon>() : result;
	}
}
