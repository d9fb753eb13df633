/*
 * Sends a grab request for a question, carrying the uid, the question id and the asker's id, and
 * returns a GrabQuestionResult; the ids are fixed at construction and request() sends them through
 * NetRequest.grabQuestion on NetTask's worker thread.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.GrabQuestionResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GrabQuestionTask extends NetTask<GrabQuestionResult> {

    public interface GrabQuestionTaskResult extends TaskResult<GrabQuestionResult> {
    }

    private String mUid;
    private String mQuestionId;
    private String mAskerId;

    public GrabQuestionTask(Context context, String uid, String questionId, String askerId,
            GrabQuestionTaskResult listener) {
        super(context, GrabQuestionResult.class, listener);
        mUid = uid;
        mQuestionId = questionId;
        mAskerId = askerId;
    }

    @Override
    protected GrabQuestionResult request() throws IOException {
        return NetRequest.grabQuestion(mContext, mUid, mQuestionId, mAskerId);
    }
}
