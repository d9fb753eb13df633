/*
 * Fetches one page of the blog comments a user has received: request() calls
 * NetRequest.getReceivedComments with the stored uid and page, and NetTask delivers the
 * BlogCommentList, or an error one, to the listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetUserCommentResultTask extends NetTask<BlogCommentList> {

    public interface GetUserCommentResultTaskResult extends TaskResult<BlogCommentList> {
    }

    private String mUid;
    private int mPage;

    public GetUserCommentResultTask(Context context, String uid, int page,
            GetUserCommentResultTaskResult listener) {
        super(context, BlogCommentList.class, listener);
        mUid = uid;
        mPage = page;
    }

    @Override
    protected BlogCommentList request() throws IOException {
        return NetRequest.getReceivedComments(mContext, mUid, mPage);
    }
}
