/*
 * Lists a user's blog comments in a BlogCommentListAdapter, loaded page by page through
 * ListManager.loadData.
 */
package com.renvirio.android.manager;

import android.content.Context;

import com.renvirio.android.adapter.BlogCommentListAdapter;
import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.io.IOException;

/**
 * The comments that a user wrote on blogs.
 */
public class ProfileCommentsManager extends ListManager<BlogCommentListAdapter, BlogCommentList> {

    /**
     * showEmpty gives the list the empty view of comments.
     */
    public ProfileCommentsManager(TListView pullDownView, String userId, boolean showEmpty) {
        super(pullDownView, userId, new BlogCommentListAdapter(pullDownView.getContext(), true, true),
                BlogCommentList.class);
        // When showEmpty is false, the list's empty type is left unchanged.
        if (showEmpty) {
            pullDownView.setEmptyType(TEmptyView.Type.COMMENTS);
        }
    }

    @Override
    protected BlogCommentList request(Context context, int page) throws IOException {
        // Sends only the profile owner's id and the page, without the logged-in user's id that
        // most profile lists send.
        return NetRequest.getUserComments(context, mUserId, page);
    }
}
