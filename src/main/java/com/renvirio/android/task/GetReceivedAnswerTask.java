/*
 * Fetches one page of the answers a user has received: the uid and page are kept at construction
 * and handed to NetRequest.getReceivedAnswers when NetTask runs request() in the background;
 * failures come back as an error AnswerList.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.AnswerList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class GetReceivedAnswerTask extends NetTask<AnswerList> {

    public interface GetReceivedAnswerTaskResult extends TaskResult<AnswerList> {
    }

    private String mUid;
    private int mPage;

    public GetReceivedAnswerTask(Context context, String uid, int page, GetReceivedAnswerTaskResult listener) {
        super(context, AnswerList.class, listener);
        mUid = uid;
        mPage = page;
    }

    @Override
    protected AnswerList request() throws IOException {
        return NetRequest.getReceivedAnswers(mContext, mUid, mPage);
    }
}
