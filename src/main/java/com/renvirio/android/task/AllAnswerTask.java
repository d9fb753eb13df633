/*
 * Loads one page of answers to a question for a user and gives the AnswerResultList to the
 * listener through NetTask.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.AnswerResultList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class AllAnswerTask extends NetTask<AnswerResultList> {

    public interface AllAnswerTaskResult extends TaskResult<AnswerResultList> {
    }

    private String mUid;
    private String mQuestionId;
    private int mPage;

    public AllAnswerTask(Context context, String uid, String questionId, int page,
            AllAnswerTaskResult listener) {
        super(context, AnswerResultList.class, listener);
        mUid = uid;
        mQuestionId = questionId;
        mPage = page;
    }

    @Override
    protected AnswerResultList request() throws IOException {
        // mPage goes through unchanged, so NetRequest.getAnswers decides which number means the
        // first page.
        return NetRequest.getAnswers(mContext, mUid, mQuestionId, mPage);
    }
}
