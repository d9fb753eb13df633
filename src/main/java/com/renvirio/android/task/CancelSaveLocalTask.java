/*
 * Sends a user id, blog id and author id to NetRequest.cancelSaveLocal and gives the ResultBean to
 * the listener. Unlike CancelFavoriteLocalTask, the blog's author id is also sent.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CancelSaveLocalTask extends NetTask<ResultBean> {

    public interface CancelSaveLocalTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mBlogId;
    private String mAuthorId;

    public CancelSaveLocalTask(Context context, String uid, String blogId, String authorId,
            CancelSaveLocalTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mBlogId = blogId;
        mAuthorId = authorId;
    }

    @Override
    protected ResultBean request() throws IOException {
        // All three ids are Strings, so their order here must match cancelSaveLocal.
        return NetRequest.cancelSaveLocal(mContext, mUid, mBlogId, mAuthorId);
    }
}
