/*
 * Registers an account by phone, sending the area code, number and code to
 * NetRequest.registerPhone when NetTask runs request(); the result is a UserInfoResult, which
 * after a network failure is the error object NetTask builds directly.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class RegisterPhoneTask extends NetTask<UserInfoResult> {

    public interface RegisterPhoneTaskResult extends TaskResult<UserInfoResult> {
    }

    private String mArea;
    private String mPhone;
    private String mCode;

    public RegisterPhoneTask(Context context, String area, String phone, String code,
            RegisterPhoneTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mArea = area;
        mPhone = phone;
        mCode = code;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        return NetRequest.registerPhone(mContext, mArea, mPhone, mCode);
    }
}
