/*
 * Lists the blogs of the profile's user in a BlogListAdapter, fetched page by page through
 * ListManager.loadData.
 */
package com.renvirio.android.manager;

import android.content.Context;

import com.renvirio.android.adapter.BlogListAdapter;
import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TListView;

import java.io.IOException;

/**
 * The blogs that a user wrote.
 */
public class ProfileBlogsManager extends ListManager<BlogListAdapter, BlogList> {

    public ProfileBlogsManager(TListView pullDownView, String userId) {
        super(pullDownView, userId, new BlogListAdapter(pullDownView.getContext()), BlogList.class);
    }

    @Override
    protected BlogList request(Context context, int page) throws IOException {
        // Passes the logged-in user's id alongside the profile owner's id, with the page the list
        // asked for.
        return NetRequest.getUserBlogs(context, LoginUser.getId(), mUserId, page);
    }
}
