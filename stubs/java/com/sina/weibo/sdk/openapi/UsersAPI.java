// Stand-in for the Weibo SDK's UsersAPI: the Weibo service is not reachable here, so profile requests fail with Weibo's error form.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    private final String mAppKey;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAppKey = appKey;
    }

    public void show(long uid, RequestListener listener) {
        // Never calls the network, unlike the SDK, which fetches the profile JSON.
        listener.onWeiboException(new WeiboException("{\"error\":\"Weibo service unavailable\",\"error_code\":\"10001\","
                + "\"request\":\"/2/users/show.json?uid=" + uid + "&source=" + mAppKey + "\"}"));
    }
}
