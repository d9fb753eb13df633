/*
 * Marks a question as a user's favorite through NetRequest.favoriteQuestion and gives the
 * ResultBean to the listener. CancelFavoriteQuestionTask takes the same ids to remove the mark.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class FavoriteQuestionTask extends NetTask<ResultBean> {

    public interface FavoriteQuestionTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;

    public FavoriteQuestionTask(Context context, String uid, String questionId,
            FavoriteQuestionTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.favoriteQuestion(mContext, mUid, mQuestionId);
    }
}
