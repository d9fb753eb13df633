/*
 * Logs in with an email and password, returning a UserInfoResult; the credentials stay in fields
 * until NetTask runs request() in the background, and a network failure yields the UserInfoResult
 * that NetTask builds directly.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class LoginEmailTask extends NetTask<UserInfoResult> {

    public interface LoginEmailTaskResult extends TaskResult<UserInfoResult> {
    }

    private String mEmail;
    private String mPassword;

    public LoginEmailTask(Context context, String email, String password, LoginEmailTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mEmail = email;
        mPassword = password;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        return NetRequest.loginEmail(mContext, mEmail, mPassword);
    }
}
