/*
 * Posts a reply to someone on a blog and gives the BlogCommentResult to the listener. The
 * arguments are fixed at construction and sent only when request runs.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.BlogCommentResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class AddReCommentTask extends NetTask<BlogCommentResult> {

    public interface AddReCommentTaskResult extends TaskResult<BlogCommentResult> {
    }

    private String mUid;
    private String mComment;
    private String mBlogId;
    private String mAuthorId;
    private String mReplyUserId;

    public AddReCommentTask(Context context, String uid, String comment, String blogId, String authorId,
            String replyUserId, AddReCommentTaskResult listener) {
        super(context, BlogCommentResult.class, listener);
        mUid = uid;
        mComment = comment;
        mBlogId = blogId;
        mAuthorId = authorId;
        mReplyUserId = replyUserId;
    }

    @Override
    protected BlogCommentResult request() throws IOException {
        // The same endpoint as AddCommentTask; the only difference is that mReplyUserId fills the
        // last slot, where that task passes an empty string.
        return NetRequest.addComment(mContext, mUid, mComment, mBlogId, mAuthorId, mReplyUserId);
    }
}
