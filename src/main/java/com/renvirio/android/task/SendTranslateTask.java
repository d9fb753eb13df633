/*
 * Calls NetRequest.sendTranslate with a uid and a country string, returning an AssistantResult;
 * the country is taken as a plain string rather than a Country object, and a network failure
 * yields an error AssistantResult.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.AssistantResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class SendTranslateTask extends NetTask<AssistantResult> {

    public interface SendTranslateTaskResult extends TaskResult<AssistantResult> {
    }

    private String mUid;
    private String mCountry;

    public SendTranslateTask(Context context, String uid, String country, SendTranslateTaskResult listener) {
        super(context, AssistantResult.class, listener);
        mUid = uid;
        mCountry = country;
    }

    @Override
    protected AssistantResult request() throws IOException {
        return NetRequest.sendTranslate(mContext, mUid, mCountry);
    }
}
