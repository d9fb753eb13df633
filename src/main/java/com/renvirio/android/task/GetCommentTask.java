/*
 * Loads one page of a blog's comments through NetRequest.getComments and gives the BlogCommentList
 * to the listener. The blog id and page are fixed at construction.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetCommentTask extends NetTask<BlogCommentList> {

    public interface GetCommentTaskResult extends TaskResult<BlogCommentList> {
    }

    private String mBlogId;
    private int mPage;

    public GetCommentTask(Context context, String blogId, int page, GetCommentTaskResult listener) {
        super(context, BlogCommentList.class, listener);
        mBlogId = blogId;
        mPage = page;
    }

    @Override
    protected BlogCommentList request() throws IOException {
        return NetRequest.getComments(mContext, mBlogId, mPage);
    }
}
