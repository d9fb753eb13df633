/*
 * Loads one page of the users who marked a blog as a favorite, through
 * NetRequest.getFavoriteUsers, and gives the BlogFavUserInfoList to the listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.BlogFavUserInfoList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetFavoriteListTask extends NetTask<BlogFavUserInfoList> {

    public interface GetFavoriteListTaskResult extends TaskResult<BlogFavUserInfoList> {
    }

    private String mBlogId;
    private int mPage;

    public GetFavoriteListTask(Context context, String blogId, int page, GetFavoriteListTaskResult listener) {
        super(context, BlogFavUserInfoList.class, listener);
        mBlogId = blogId;
        mPage = page;
    }

    @Override
    protected BlogFavUserInfoList request() throws IOException {
        return NetRequest.getFavoriteUsers(mContext, mBlogId, mPage);
    }
}
