/*
 * Blog list that requests type 1 and registers no broadcast actions, so account and send events
 * leave it unchanged.
 */
package com.renvirio.android.fragment;

import android.content.IntentFilter;

public class ChosenBlogListFragment extends BlogListFragment {

    @Override
    protected void setFilterAction(IntentFilter intentFilter) {
        // do nothing
    }

    @Override
    protected int getRequestType() {
        return 1;
    }

}
