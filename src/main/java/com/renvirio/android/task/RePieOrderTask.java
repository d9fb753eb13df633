/*
 * Sends a rePieOrder request for a question with the user's uid, returning a ResultBean; both ids
 * are kept from the constructor and passed to NetRequest.rePieOrder when NetTask runs request() in
 * the background.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class RePieOrderTask extends NetTask<ResultBean> {

    public interface RePieOrderTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;

    public RePieOrderTask(Context context, String uid, String questionId, RePieOrderTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.rePieOrder(mContext, mUid, mQuestionId);
    }
}
