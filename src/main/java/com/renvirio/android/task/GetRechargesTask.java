/*
 * Fetches one page of recharges filtered by a country and a user id; unlike the tasks taking a
 * Country object, the country arrives here as a plain string and goes as given to
 * NetRequest.getRecharges when NetTask runs request().
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetRechargesTask extends NetTask<SearchRechargeList> {

    public interface GetRechargesTaskResult extends TaskResult<SearchRechargeList> {
    }

    private String mCountry;
    private String mUserId;
    private int mPage;

    public GetRechargesTask(Context context, String country, String userId, int page,
            GetRechargesTaskResult listener) {
        super(context, SearchRechargeList.class, listener);
        mCountry = country;
        mUserId = userId;
        mPage = page;
    }

    @Override
    protected SearchRechargeList request() throws IOException {
        return NetRequest.getRecharges(mContext, mCountry, mUserId, mPage);
    }
}
