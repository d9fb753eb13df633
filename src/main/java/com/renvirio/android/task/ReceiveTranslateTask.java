/*
 * Calls NetRequest.receiveOrder with a uid and an order id and hands back a ResultBean; both ids
 * are stored at construction, and a network failure reaches the listener as an error ResultBean.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class ReceiveTranslateTask extends NetTask<ResultBean> {

    public interface ReceiveTranslateTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mOrderId;

    public ReceiveTranslateTask(Context context, String uid, String orderId,
            ReceiveTranslateTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mOrderId = orderId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.receiveOrder(mContext, mUid, mOrderId);
    }
}
