/*
 * Loads a profile. The constructor keeps myId and userId, and request() passes both, in that
 * order, with the inherited context to NetRequest.getUserInfo, returning its UserInfoResult; an
 * IOException passes on uncaught.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class UserInfoTask extends NetTask<UserInfoResult> {

    public interface UserInfoTaskResult extends TaskResult<UserInfoResult> {
    }

    private String mMyId;
    private String mUserId;

    public UserInfoTask(Context context, String myId, String userId, UserInfoTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mMyId = myId;
        mUserId = userId;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        return NetRequest.getUserInfo(mContext, mMyId, mUserId);
    }
}
