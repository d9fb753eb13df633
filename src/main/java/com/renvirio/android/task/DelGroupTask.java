/*
 * Deletes a group for a user through NetRequest.delGroup and gives the ResultBean to the listener.
 * The two ids are fixed at construction and sent only when request runs.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class DelGroupTask extends NetTask<ResultBean> {

    public interface DelGroupTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mGroupid;

    public DelGroupTask(Context context, String uid, String groupid, DelGroupTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mGroupid = groupid;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.delGroup(mContext, mUid, mGroupid);
    }
}
