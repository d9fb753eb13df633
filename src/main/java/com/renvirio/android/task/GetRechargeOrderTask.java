/*
 * Fetches a single recharge order as a PushMessage; the constructor stores the user and order ids,
 * and request() passes them to NetRequest.getRechargeOrder when NetTask runs it off the main
 * thread.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.PushMessage;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetRechargeOrderTask extends NetTask<PushMessage> {

    public interface GetRechargeOrderTaskResult extends TaskResult<PushMessage> {
    }

    private String mUid;
    private String mOrderId;

    public GetRechargeOrderTask(Context context, String uid, String orderId,
            GetRechargeOrderTaskResult listener) {
        super(context, PushMessage.class, listener);
        mUid = uid;
        mOrderId = orderId;
    }

    @Override
    protected PushMessage request() throws IOException {
        return NetRequest.getRechargeOrder(mContext, mUid, mOrderId);
    }
}
