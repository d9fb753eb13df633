/*
 * Fetches AppInfo from NetRequest.getAppInfo with only the context. Unlike most tasks here, it
 * passes null to NetTask instead of a result class.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.AppInfo;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

/**
 * Hands on null when the server cannot be reached, so the callers keep what they show.
 */
public class GetAppInfoTask extends NetTask<AppInfo> {

    public interface GetAppInfoTaskResult extends TaskResult<AppInfo> {
    }

    public GetAppInfoTask(Context context, GetAppInfoTaskResult listener) {
        super(context, null, listener);
    }

    @Override
    protected AppInfo request() throws IOException {
        return NetRequest.getAppInfo(mContext);
    }
}
