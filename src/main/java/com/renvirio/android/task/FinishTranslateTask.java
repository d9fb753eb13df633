/*
 * Sends a user id and a type to NetRequest.finishOrder and gives the resulting PointsResult to the
 * listener. The values are captured in the constructor and read when request runs.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.PointsResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class FinishTranslateTask extends NetTask<PointsResult> {

    public interface FinishTranslateTaskResult extends TaskResult<PointsResult> {
    }

    private String mUid;
    private String mType;

    public FinishTranslateTask(Context context, String uid, String type, FinishTranslateTaskResult listener) {
        super(context, PointsResult.class, listener);
        mUid = uid;
        mType = type;
    }

    @Override
    protected PointsResult request() throws IOException {
        return NetRequest.finishOrder(mContext, mUid, mType);
    }
}
