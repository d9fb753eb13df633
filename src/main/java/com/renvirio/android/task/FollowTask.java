/*
 * Makes myId follow userId through NetRequest.follow and gives the ResultBean to the listener.
 * Both ids are Strings, so their order must be kept.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class FollowTask extends NetTask<ResultBean> {

    public interface FollowTaskResult extends TaskResult<ResultBean> {
    }

    private String mMyId;
    private String mUserId;

    public FollowTask(Context context, String myId, String userId, FollowTaskResult listener) {
        super(context, ResultBean.class, listener);
        mMyId = myId;
        mUserId = userId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.follow(mContext, mMyId, mUserId);
    }
}
