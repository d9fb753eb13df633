/*
 * Sends a user id and group id to NetRequest.delGroupUser and gives the ResultBean to the
 * listener. It takes the same arguments as DelGroupTask but calls a different endpoint.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class DelGroupUserTask extends NetTask<ResultBean> {

    public interface DelGroupUserTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mGroupid;

    public DelGroupUserTask(Context context, String uid, String groupid, DelGroupUserTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mGroupid = groupid;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.delGroupUser(mContext, mUid, mGroupid);
    }
}
