/*
 * Stores the uid, token string and expiry time of a Weibo Oauth2AccessToken in a private
 * preferences file, so a later start can read the last login back.
 */
package com.renvirio.android.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token of the last login in SharedPreferences.
 */
public class AccessTokenKeeper {

    private static final String PREFS = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and keeps any earlier values; commit writes to
        // disk before returning.
        if (context != null && token != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("uid", token.getUid())
                    .putString("access_token", token.getToken())
                    .putLong("expires_in", token.getExpiresTime())
                    .commit();
        }
    }
}
