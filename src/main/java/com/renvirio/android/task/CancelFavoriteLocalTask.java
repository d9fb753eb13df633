/*
 * Removes a user's favorite mark from a blog through NetRequest.cancelFavoriteLocal and gives the
 * ResultBean to the listener. FavoriteLocalTask sends the same two ids to set the mark.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CancelFavoriteLocalTask extends NetTask<ResultBean> {

    public interface CancelFavoriteLocalTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mBlogId;

    public CancelFavoriteLocalTask(Context context, String uid, String blogId,
            CancelFavoriteLocalTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mBlogId = blogId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.cancelFavoriteLocal(mContext, mUid, mBlogId);
    }
}
