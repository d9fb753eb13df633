/*
 * Stops myId following userId through NetRequest.cancelFollow and gives the ResultBean to the
 * listener. FollowTask takes the same pair in the same order.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CancelFollowTask extends NetTask<ResultBean> {

    public interface CancelFollowTaskResult extends TaskResult<ResultBean> {
    }

    private String mMyId;
    private String mUserId;

    public CancelFollowTask(Context context, String myId, String userId, CancelFollowTaskResult listener) {
        super(context, ResultBean.class, listener);
        mMyId = myId;
        mUserId = userId;
    }

    @Override
    protected ResultBean request() throws IOException {
        // The two ids are both Strings, so passing them reversed would compile but name the other
        // user.
        return NetRequest.cancelFollow(mContext, mMyId, mUserId);
    }
}
