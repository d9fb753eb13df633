/*
 * Lists the groups a user belongs to in a GroupListAdapter, loaded page by page through
 * ListManager.loadData; showEmpty selects the groups empty view.
 */
package com.renvirio.android.manager;

import android.content.Context;

import com.renvirio.android.adapter.GroupListAdapter;
import com.renvirio.android.model.GroupList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.io.IOException;

/**
 * The groups that a user is in.
 */
public class ProfileGroupsManager extends ListManager<GroupListAdapter, GroupList> {

    /**
     * showEmpty gives the list the empty view of groups.
     */
    public ProfileGroupsManager(TListView pullDownView, String userId, boolean showEmpty) {
        super(pullDownView, userId, new GroupListAdapter(pullDownView.getContext()), GroupList.class);
        // A false showEmpty leaves the list's empty type as it was.
        if (showEmpty) {
            pullDownView.setEmptyType(TEmptyView.Type.GROUPS);
        }
    }

    @Override
    protected GroupList request(Context context, int page) throws IOException {
        // Both the logged-in user's id and the profile owner's id go with the page.
        return NetRequest.getUserGroups(context, LoginUser.getId(), mUserId, page);
    }
}
