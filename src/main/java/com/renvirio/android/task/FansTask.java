/*
 * Loads one page of the fans of a user through NetRequest.getFans and gives the UserInfoList to
 * the listener; the page number goes through unchanged.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class FansTask extends NetTask<UserInfoList> {

    public interface FansTaskResult extends TaskResult<UserInfoList> {
    }

    private String mUserId;
    private int mPage;

    public FansTask(Context context, String userId, int page, FansTaskResult listener) {
        super(context, UserInfoList.class, listener);
        mUserId = userId;
        mPage = page;
    }

    @Override
    protected UserInfoList request() throws IOException {
        return NetRequest.getFans(mContext, mUserId, mPage);
    }
}
