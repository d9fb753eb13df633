/*
 * Asks the server for an SMS code for a phone number and its area code, returning a
 * VerifyCodeResult; both strings are stored at construction and sent by request() when NetTask
 * runs it in the background.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.VerifyCodeResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetSmsCodeTask extends NetTask<VerifyCodeResult> {

    public interface GetSmsCodeTaskResult extends TaskResult<VerifyCodeResult> {
    }

    private String mArea;
    private String mPhone;

    public GetSmsCodeTask(Context context, String area, String phone, GetSmsCodeTaskResult listener) {
        super(context, VerifyCodeResult.class, listener);
        mArea = area;
        mPhone = phone;
    }

    @Override
    protected VerifyCodeResult request() throws IOException {
        return NetRequest.getSmsCode(mContext, mArea, mPhone);
    }
}
