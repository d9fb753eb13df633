/*
 * Fetches a WeixinUser for an access token and openid kept by the constructor. request() passes
 * both, in that order, with the inherited context to NetRequest.getWXUserInfo and returns its
 * result, letting an IOException pass on.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.WeixinUser;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class WXUserInfoTask extends NetTask<WeixinUser> {

    public interface WXUserInfoTaskResult extends TaskResult<WeixinUser> {
    }

    private String mAccessToken;
    private String mOpenid;

    public WXUserInfoTask(Context context, String accessToken, String openid, WXUserInfoTaskResult listener) {
        super(context, WeixinUser.class, listener);
        mAccessToken = accessToken;
        mOpenid = openid;
    }

    @Override
    protected WeixinUser request() throws IOException {
        return NetRequest.getWXUserInfo(mContext, mAccessToken, mOpenid);
    }
}
