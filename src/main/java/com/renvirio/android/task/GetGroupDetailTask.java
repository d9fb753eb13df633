/*
 * Loads one group's details for a user through NetRequest.getGroupDetail and gives the
 * GroupInfoResult to the listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.GroupInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

/**
 * Hands on null when the server cannot be reached, so the callers keep what they show.
 */
public class GetGroupDetailTask extends NetTask<GroupInfoResult> {

    public interface GetGroupDetailTaskResult extends TaskResult<GroupInfoResult> {
    }

    private String mUid;
    private String mId;
    private String mGroupid;

    public GetGroupDetailTask(Context context, String uid, String id, String groupid,
            GetGroupDetailTaskResult listener) {
        // Null is passed where most tasks give a result class, as in GetAppInfoTask.
        super(context, null, listener);
        mUid = uid;
        mId = id;
        mGroupid = groupid;
    }

    @Override
    protected GroupInfoResult request() throws IOException {
        // uid, id and groupid are all Strings, so their order here must match getGroupDetail.
        return NetRequest.getGroupDetail(mContext, mUid, mId, mGroupid);
    }
}
