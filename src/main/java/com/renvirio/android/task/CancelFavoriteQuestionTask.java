/*
 * Removes a user's favorite mark from a question through NetRequest.cancelFavoriteQuestion and
 * gives the ResultBean to the listener; FavoriteQuestionTask takes the same arguments to set it.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CancelFavoriteQuestionTask extends NetTask<ResultBean> {

    public interface CancelFavoriteQuestionTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;

    public CancelFavoriteQuestionTask(Context context, String uid, String questionId,
            CancelFavoriteQuestionTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.cancelFavoriteQuestion(mContext, mUid, mQuestionId);
    }
}
