/*
 * Loads one page of GrouponList entries for a user through NetRequest.getGroupons and gives it to
 * the listener; the page number goes through unchanged.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.GrouponList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetBenefitTask extends NetTask<GrouponList> {

    public interface GetBenefitTaskResult extends TaskResult<GrouponList> {
    }

    private String mUid;
    private int mPage;

    public GetBenefitTask(Context context, String uid, int page, GetBenefitTaskResult listener) {
        super(context, GrouponList.class, listener);
        mUid = uid;
        mPage = page;
    }

    @Override
    protected GrouponList request() throws IOException {
        return NetRequest.getGroupons(mContext, mUid, mPage);
    }
}
