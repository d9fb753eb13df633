/*
 * Base for list results; each subclass chooses which field its getList reads.
 */
package com.renvirio.android.model;

import java.util.List;

public abstract class ListBean<T> extends ResultBean {
	
	public abstract List<T> getList();

}
