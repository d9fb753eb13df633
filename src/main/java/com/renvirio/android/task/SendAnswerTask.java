/*
 * Posts an answer to a question with the uid, the text and any attached blogs; the constructor
 * joins the blogs' ids into one string and request() sends everything through
 * NetRequest.sendAnswer.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Blog;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;
import java.util.List;

public class SendAnswerTask extends NetTask<ResultBean> {

    public interface SendAnswerTaskResult extends TaskResult<ResultBean> {
    }

    private String mUid;
    private String mQuestionId;
    private String mContent;
    private String mBlogIds = "";

    public SendAnswerTask(Context context, String uid, String questionId, String content, List<Blog> blogs,
            SendAnswerTaskResult listener) {
        super(context, ResultBean.class, listener);
        mUid = uid;
        mQuestionId = questionId;
        mContent = content;
        // Ids are joined with commas, none before the first: ids 5 and 8 give "5,8", and an empty
        // list leaves mBlogIds empty. The list must not be null.
        for (Blog blog : blogs) {
            mBlogIds += (mBlogIds.isEmpty() ? "" : ",") + blog.getId();
        }
    }

    @Override
    protected ResultBean request() throws IOException {
        return NetRequest.sendAnswer(mContext, mUid, mQuestionId, mContent, mBlogIds);
    }
}
