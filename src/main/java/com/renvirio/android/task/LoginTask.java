/*
 * Logs in with a User object, which is stored as given and handed to NetRequest.login when NetTask
 * runs request(); a network failure gives an error UserInfoResult built by NetTask.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.User;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class LoginTask extends NetTask<UserInfoResult> {

    public interface LoginTaskResult extends TaskResult<UserInfoResult> {
    }

    private User mUser;

    public LoginTask(Context context, User user, LoginTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mUser = user;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        return NetRequest.login(mContext, mUser);
    }
}
