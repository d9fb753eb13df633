/*
 * WeChat token answer read into four string fields, with a success test over them.
 */
package com.renvirio.android.model;

import android.text.TextUtils;

/**
 * Answer of WeChat's access token request; errcode is set when it fails.
 */
public class WXTokenResult extends NetBean {

    private String access_token;
    private String openid;
    private String errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isSuccessful() {
        // Both conditions must hold: no error code and a token present. An errcode of "" with
        // token "abc" succeeds, while a missing token fails.
        return TextUtils.isEmpty(errcode) && !TextUtils.isEmpty(access_token);
    }
}
