/*
 * Fetches one page of answers for the given uid and userId; the three values are stored when the
 * task is built and passed to NetRequest.getUserAnswers once NetTask calls request() off the main
 * thread, with an error AnswerList on network failure.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.AnswerList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetUserAnswersTask extends NetTask<AnswerList> {

    public interface GetUserAnswersTaskResult extends TaskResult<AnswerList> {
    }

    private String mUid;
    private String mUserId;
    private int mPage;

    public GetUserAnswersTask(Context context, String uid, String userId, int page,
            GetUserAnswersTaskResult listener) {
        super(context, AnswerList.class, listener);
        mUid = uid;
        mUserId = userId;
        mPage = page;
    }

    @Override
    protected AnswerList request() throws IOException {
        return NetRequest.getUserAnswers(mContext, mUid, mUserId, mPage);
    }
}
