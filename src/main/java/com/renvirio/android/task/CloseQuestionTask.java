/*
 * Closes a user's question through NetRequest.closeQuestion and gives the ResultBean to the
 * listener. The ids are stored at construction and sent when request runs.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CloseQuestionTask extends NetTask<ResultBean> {

    public interface CloseQuestionTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;

    public CloseQuestionTask(Context context, String uid, String questionId,
            CloseQuestionTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.closeQuestion(mContext, mUid, mQuestionId);
    }
}
