/*
 * Sends one share report to the server. The constructor keeps the user id, type, channel, local id
 * and question id, and request() passes them with the inherited context to NetRequest.share,
 * returning the PointsResult it gives back.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.PointsResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class ShareTask extends NetTask<PointsResult> {

    public interface ShareTaskResult extends TaskResult<PointsResult> {
    }

    private String mUid;
    private String mType;
    private String mChannel;
    private String mLocalId;
    private String mQuestionId;

    public ShareTask(Context context, String uid, String type, String channel, String localId,
            String questionId, ShareTaskResult listener) {
        super(context, PointsResult.class, listener);
        mUid = uid;
        mType = type;
        mChannel = channel;
        mLocalId = localId;
        mQuestionId = questionId;
    }

    /**
     * Any IOException from the call passes on uncaught.
     */
    @Override
    protected PointsResult request() throws IOException {
        return NetRequest.share(mContext, mUid, mType, mChannel, mLocalId, mQuestionId);
    }
}
