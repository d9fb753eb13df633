/*
 * Loads one page of a user's friends through NetRequest.getFriends and gives the UserInfoList to
 * the listener, with the same arguments as FansTask.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class FriendsTask extends NetTask<UserInfoList> {

    public interface FriendsTaskResult extends TaskResult<UserInfoList> {
    }

    private String mUserId;
    private int mPage;

    public FriendsTask(Context context, String userId, int page, FriendsTaskResult listener) {
        super(context, UserInfoList.class, listener);
        mUserId = userId;
        mPage = page;
    }

    @Override
    protected UserInfoList request() throws IOException {
        return NetRequest.getFriends(mContext, mUserId, mPage);
    }
}
