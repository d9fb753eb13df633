package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.GroupMemberList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

/**
 * Loads one page of a group's members through NetRequest.getGroupMembers and gives the
 * GroupMemberList to the listener. No user id is sent, only the two group ids and the page.
 */
public class GetGroupMemberTask extends NetTask<GroupMemberList> {

    public interface GetGroupMemberTaskResult extends TaskResult<GroupMemberList> {
    }

    private String mId;
    private String mGroupid;
    private int mPage;

    public GetGroupMemberTask(Context context, String id, String groupid, int page,
            GetGroupMemberTaskResult listener) {
        super(context, GroupMemberList.class, listener);
        mId = id;
        mGroupid = groupid;
        mPage = page;
    }

    @Override
    protected GroupMemberList request() throws IOException {
        return NetRequest.getGroupMembers(mContext, mId, mGroupid, mPage);
    }
}
