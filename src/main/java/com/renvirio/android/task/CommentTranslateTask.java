/*
 * Sends a type, a float grade and a comment text to NetRequest.commentOrder and gives the
 * ResultBean to the listener.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class CommentTranslateTask extends NetTask<ResultBean> {

    public interface CommentTranslateTaskResult extends TaskResult<ResultBean> {
    }

    private String mType;
    private float mGrade;
    private String mComment;

    public CommentTranslateTask(Context context, String type, float grade, String comment,
            CommentTranslateTaskResult listener) {
        super(context, ResultBean.class, listener);
        mType = type;
        mGrade = grade;
        mComment = comment;
    }

    @Override
    protected ResultBean request() throws IOException {
        // Unlike most tasks here, no user id is sent; the grade goes on as given, without rounding
        // or range checks.
        return NetRequest.commentOrder(mContext, mType, mGrade, mComment);
    }
}
