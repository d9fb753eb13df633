/*
 * Sends a new avatar. The constructor keeps the user id and the path, and request() hands both
 * with the inherited context to NetRequest.updateUserAvatar, returning the UserInfoResult it gives
 * back; an IOException passes on uncaught.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class UpdateUserAvataTask extends NetTask<UserInfoResult> {

    public interface UpdateUserAvataTaskResult extends TaskResult<UserInfoResult> {
    }

    private String mUid;
    private String mPath;

    public UpdateUserAvataTask(Context context, String uid, String path, UpdateUserAvataTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mUid = uid;
        mPath = path;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        return NetRequest.updateUserAvatar(mContext, mUid, mPath);
    }
}
