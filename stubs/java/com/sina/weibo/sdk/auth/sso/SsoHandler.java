// Stand-in for the Weibo SDK's SsoHandler: the Weibo app is not on this device, so every sign-in is reported as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** Request code of the Weibo app's sign-in screen. */
    public static final int REQUEST_CODE_SSO = 32973;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        android.util.Log.d("SsoHandler", "no Weibo app for " + mActivity.getPackageName() + " " + mAuthInfo);
        // Reports a cancel at once, whereas the Weibo SDK opens the Weibo app's sign-in, or a web
        // sign-in page when the app is missing.
        listener.onCancel();
    }

    /** Hands the Weibo app's answer to the listener: the token on success, a cancel otherwise. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO && mListener != null) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mListener.onComplete(data.getExtras());
            } else {
                mListener.onCancel();
            }
        }
    }
}
