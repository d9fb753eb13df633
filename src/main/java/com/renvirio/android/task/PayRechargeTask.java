/*
 * Starts a recharge payment of an integer amount for a user and returns a CheckCodeResult; the uid
 * and amount are stored as given, without checks, and sent through NetRequest.payRecharge when
 * NetTask runs request().
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.CheckCodeResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class PayRechargeTask extends NetTask<CheckCodeResult> {

    public interface PayRechargeTaskResult extends TaskResult<CheckCodeResult> {
    }

    private String mUid;
    private int mAmount;

    public PayRechargeTask(Context context, String uid, int amount, PayRechargeTaskResult listener) {
        super(context, CheckCodeResult.class, listener);
        mUid = uid;
        mAmount = amount;
    }

    @Override
    protected CheckCodeResult request() throws IOException {
        return NetRequest.payRecharge(mContext, mUid, mAmount);
    }
}
