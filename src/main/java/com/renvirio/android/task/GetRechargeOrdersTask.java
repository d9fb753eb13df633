/*
 * Fetches one page of a user's recharge orders: the constructor stores the uid, the received flag,
 * the type and the page, and request() passes all four unchanged to NetRequest.getRechargeOrders
 * on NetTask's worker thread.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetRechargeOrdersTask extends NetTask<SearchRechargeList> {

    public interface GetRechargeOrdersTaskResult extends TaskResult<SearchRechargeList> {
    }

    private String mUid;
    private boolean mReceived;
    private int mType;
    private int mPage;

    public GetRechargeOrdersTask(Context context, String uid, boolean received, int type, int page,
            GetRechargeOrdersTaskResult listener) {
        // On a network failure the listener gets an error SearchRechargeList, never null.
        super(context, SearchRechargeList.class, listener);
        mUid = uid;
        mReceived = received;
        mType = type;
        mPage = page;
    }

    @Override
    protected SearchRechargeList request() throws IOException {
        return NetRequest.getRechargeOrders(mContext, mUid, mReceived, mType, mPage);
    }
}
