/*
 * Sends a hide request for a question with the uid, question id and asker id, returning a
 * ResultBean; the ids are fixed at construction, request() passes them to NetRequest.hideQuestion
 * in the background, and a network failure gives an error ResultBean.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class HideQuestionTask extends NetTask<ResultBean> {

    public interface HideQuestionTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;
    private String mAskerId;

    public HideQuestionTask(Context context, String uid, String questionId, String askerId,
            HideQuestionTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
        mAskerId = askerId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.hideQuestion(mContext, mUid, mQuestionId, mAskerId);
    }
}
