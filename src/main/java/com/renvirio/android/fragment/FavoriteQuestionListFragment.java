/*
 * Question list that requests TYPE_HOTEST and registers only the change_location action in place
 * of its parent's filter.
 */
package com.renvirio.android.fragment;

import android.content.IntentFilter;

public class FavoriteQuestionListFragment extends QuestionListFragment {

    @Override
    protected void setFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("change_location");
    }

    @Override
    protected int getRequestType() {
        return TYPE_HOTEST;
    }

}
