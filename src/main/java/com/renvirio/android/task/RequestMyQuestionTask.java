/*
 * Fetches one page of questions for a uid and type as a QuestionList; request() calls
 * NetRequest.getReceivedQuestions, passing uid, type and page unchanged from the constructor, and
 * a network failure gives an error QuestionList.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.QuestionList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class RequestMyQuestionTask extends NetTask<QuestionList> {

    public interface RequestMyQuestionTaskResult extends TaskResult<QuestionList> {
    }

    private String mUid;
    private int mType;
    private int mPage;

    public RequestMyQuestionTask(Context context, String uid, int type, int page,
            RequestMyQuestionTaskResult listener) {
        super(context, QuestionList.class, listener);
        mUid = uid;
        mType = type;
        mPage = page;
    }

    @Override
    protected QuestionList request() throws IOException {
        return NetRequest.getReceivedQuestions(mContext, mUid, mType, mPage);
    }
}
