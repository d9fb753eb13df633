/*
 * Registers push ids for a user. The constructor keeps the user id, push user id and channel id,
 * and request() passes them with the inherited context to NetRequest.updatePushInfo, returning its
 * ResultBean.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class UpdateUserInfoTask extends NetTask<ResultBean> {

    public interface UpdateUserInfoTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mPushUserId;
    private String mChannelId;

    public UpdateUserInfoTask(Context context, String uid, String pushUserId, String channelId,
            UpdateUserInfoTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mPushUserId = pushUserId;
        mChannelId = channelId;
    }

    /**
     * Only the push ids are sent; no other profile field goes through this task, and an
     * IOException passes on uncaught.
     */
    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.updatePushInfo(mContext, mUid, mPushUserId, mChannelId);
    }
}
