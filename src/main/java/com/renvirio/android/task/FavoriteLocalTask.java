/*
 * Marks a blog as a user's favorite through NetRequest.favoriteLocal and gives the ResultBean to
 * the listener. CancelFavoriteLocalTask takes the same two ids to undo it.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class FavoriteLocalTask extends NetTask<ResultBean> {

    public interface FavoriteLocalTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mBlogId;

    public FavoriteLocalTask(Context context, String uid, String blogId, FavoriteLocalTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mBlogId = blogId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.favoriteLocal(mContext, mUid, mBlogId);
    }
}
