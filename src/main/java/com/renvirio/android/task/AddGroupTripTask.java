/*
 * Takes the same arguments as AddGroupTask, but request sends them to NetRequest.addGroupTrip, so
 * the listener gets that call's ResultBean. The constructor only stores the values, and they are
 * read when request runs.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class AddGroupTripTask extends NetTask<ResultBean> {

    public interface AddGroupTripTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mId;
    private String mGroupid;
    private String mTripId;
    private long mStartTime;
    private long mEndTime;

    public AddGroupTripTask(Context context, String uid, String id, String groupid, String tripId,
            long startTime, long endTime, AddGroupTripTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mId = id;
        mGroupid = groupid;
        mTripId = tripId;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    protected ResultBean request() throws IOException {
        // mContext comes from NetTask, and the argument order here must match addGroupTrip, since
        // uid, id, groupid and tripId are all Strings.
        return NetRequest.addGroupTrip(mContext, mUid, mId, mGroupid, mTripId, mStartTime, mEndTime);
    }
}
