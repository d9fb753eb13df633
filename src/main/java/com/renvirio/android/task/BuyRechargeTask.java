/*
 * Asks the server, through NetRequest.buyRecharge, to buy the recharge item with the given id for
 * a user, and hands the AssistantResult to the listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.AssistantResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class BuyRechargeTask extends NetTask<AssistantResult> {

    public interface BuyRechargeTaskResult extends TaskResult<AssistantResult> {
    }

    private String mUid;
    private String mRechargeId;

    public BuyRechargeTask(Context context, String uid, String rechargeId, BuyRechargeTaskResult listener) {
        super(context, AssistantResult.class, listener);
        mUid = uid;
        mRechargeId = rechargeId;
    }

    @Override
    protected AssistantResult request() throws IOException {
        // Both ids are sent only when request runs, not at construction.
        return NetRequest.buyRecharge(mContext, mUid, mRechargeId);
    }
}
