/*
 * Posts a question with the uid, the country's Chinese name, a title and a detail, and returns a
 * SendQuestionResult; the country is read in the constructor, so it must be non-null, and the four
 * strings reach NetRequest.sendQuestion once NetTask runs request() in the background.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.SendQuestionResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SendQuestionTask extends NetTask<SendQuestionResult> {

    public interface SendQuestionTaskResult extends TaskResult<SendQuestionResult> {
    }

    private String mUid;
    private String mCountry;
    private String mTitle;
    private String mDetail;

    public SendQuestionTask(Context context, String uid, Country country, String title, String detail,
            SendQuestionTaskResult listener) {
        super(context, SendQuestionResult.class, listener);
        mUid = uid;
        mCountry = country.getCountryNameCn();
        mTitle = title;
        mDetail = detail;
    }

    @Override
    protected SendQuestionResult request() throws IOException {
        return NetRequest.sendQuestion(mContext, mUid, mCountry, mTitle, mDetail);
    }
}
