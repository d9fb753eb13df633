/*
 * Registers an account with email, password and nickname and returns a UserInfoResult; the three
 * strings are kept until NetTask calls request() on its worker thread, and on a network failure
 * the listener gets the UserInfoResult that NetTask builds from its error JSON.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class RegisterEmailTask extends NetTask<UserInfoResult> {

    public interface RegisterEmailTaskResult extends TaskResult<UserInfoResult> {
    }

    private String mEmail;
    private String mPassword;
    private String mNickname;

    public RegisterEmailTask(Context context, String email, String password, String nickname,
            RegisterEmailTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mEmail = email;
        mPassword = password;
        mNickname = nickname;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        return NetRequest.registerEmail(mContext, mEmail, mPassword, mNickname);
    }
}
