/*
 * Sends a code entered for a user to NetRequest.checkCode and gives the resulting CheckCodeResult
 * to the listener through NetTask, once request runs.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.CheckCodeResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CheckCodeTask extends NetTask<CheckCodeResult> {

    public interface CheckCodeTaskResult extends TaskResult<CheckCodeResult> {
    }

    private String mUid;
    private String mCode;

    public CheckCodeTask(Context context, String uid, String code, CheckCodeTaskResult listener) {
        super(context, CheckCodeResult.class, listener);
        mUid = uid;
        mCode = code;
    }

    @Override
    protected CheckCodeResult request() throws IOException {
        return NetRequest.checkCode(mContext, mUid, mCode);
    }
}
