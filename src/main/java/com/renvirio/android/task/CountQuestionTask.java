/*
 * Sends a user id, question id and text to NetRequest.countQuestion and gives the ResultBean to
 * the listener. All three are Strings, so their order must match that call.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CountQuestionTask extends NetTask<ResultBean> {

    public interface CountQuestionTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;
    private String mContent;

    public CountQuestionTask(Context context, String uid, String questionId, String content,
            CountQuestionTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
        mContent = content;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.countQuestion(mContext, mUid, mQuestionId, mContent);
    }
}
