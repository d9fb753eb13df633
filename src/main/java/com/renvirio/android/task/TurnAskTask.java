/*
 * Sends a turn-ask for one question. The constructor keeps the user id, question id and text, and
 * request() passes them with the inherited context to NetRequest.turnAsk, returning its
 * ResultBean; an IOException passes on uncaught.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class TurnAskTask extends NetTask<ResultBean> {

    public interface TurnAskTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;
    private String mContent;

    public TurnAskTask(Context context, String uid, String questionId, String content,
            TurnAskTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
        mContent = content;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.turnAsk(mContext, mUid, mQuestionId, mContent);
    }
}
