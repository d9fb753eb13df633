/*
 * Asks for a WX access token with a code. The constructor keeps the code, and request() passes it
 * with the inherited context to NetRequest.getWXAccessToken, returning the WXTokenResult; an
 * IOException passes on uncaught.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.WXTokenResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class WXAccessTokenTask extends NetTask<WXTokenResult> {

    public interface WXAccessTokenTaskResult extends TaskResult<WXTokenResult> {
    }

    private String mCode;

    public WXAccessTokenTask(Context context, String code, WXAccessTokenTaskResult listener) {
        super(context, WXTokenResult.class, listener);
        mCode = code;
    }

    @Override
    protected WXTokenResult request() throws IOException {
        return NetRequest.getWXAccessToken(mContext, mCode);
    }
}
