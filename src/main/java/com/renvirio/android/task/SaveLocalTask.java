/*
 * Calls NetRequest.saveLocal for a blog, with the user's uid, the blog id and its author id, when
 * NetTask runs request(); the result is a ResultBean, or an error one after a network failure.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SaveLocalTask extends NetTask<ResultBean> {

    public interface SaveLocalTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mBlogId;
    private String mAuthorId;

    public SaveLocalTask(Context context, String uid, String blogId, String authorId,
            SaveLocalTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mBlogId = blogId;
        mAuthorId = authorId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.saveLocal(mContext, mUid, mBlogId, mAuthorId);
    }
}
