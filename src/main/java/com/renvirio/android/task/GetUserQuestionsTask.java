/*
 * Fetches one page of questions for the given uid and userId as a QuestionList; the values are
 * stored when the task is built and passed to NetRequest.getUserQuestions once NetTask calls
 * request() off the main thread, with an error QuestionList on failure.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.QuestionList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetUserQuestionsTask extends NetTask<QuestionList> {

    public interface GetUserQuestionsTaskResult extends TaskResult<QuestionList> {
    }

    private String mUid;
    private String mUserId;
    private int mPage;

    public GetUserQuestionsTask(Context context, String uid, String userId, int page,
            GetUserQuestionsTaskResult listener) {
        super(context, QuestionList.class, listener);
        mUid = uid;
        mUserId = userId;
        mPage = page;
    }

    @Override
    protected QuestionList request() throws IOException {
        return NetRequest.getUserQuestions(mContext, mUid, mUserId, mPage);
    }
}
