/*
 * Runs Weibo sign-in as an activity. onCreate builds the AuthInfo and starts SSO, and the SDK
 * result comes back through onActivityResult into AuthListener. A valid token triggers a users
 * show request, and mListener turns the reply into a WeiboUser, attaches the token, logs in
 * through Utils and finishes. The cancel and error callbacks show a toast where relevant and call
 * finish. The access token sits in a static field that both listeners read.
 */
package com.renvirio.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.renvirio.android.R;
import com.renvirio.android.model.ModelFactory;
import com.renvirio.android.model.User;
import com.renvirio.android.model.WeiboUser;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;

public class GetSinaUserInfo extends Activity {

    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;

    private AuthInfo mAuthInfo;

    private UsersAPI mUsersAPI;

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     * 
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public static final String SINA_REDIRECT_URL = "http://www.weibo.com";

    public static final String SINA_CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 各种权限合在一起形成的字符串
     **/
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "invitation_write";

    /**
     * Static, so the request listener reads the value set during authorization; each authorization
     * overwrites it, and it outlives the activity instance.
     */
    public static Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be built before startSSo, which passes it to SsoHandler.
        mAuthInfo = new AuthInfo(this, SINA_CONSUMER_KEY, SINA_REDIRECT_URL, SCOPE);
        startSSo();
    }

    public void startSSo() {
        // Assigned before authorize so onActivityResult can forward the SSO result; while it is
        // null, results are not forwarded.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());

    }

    /**
     * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
     * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO
     * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，请保存该 access_token、expires_in、uid 等信息到
     * SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if (mAccessToken.isSessionValid()) {
                // 获取用户信息
                mUsersAPI = new UsersAPI(GetSinaUserInfo.this, SINA_CONSUMER_KEY, mAccessToken);

                // The uid arrives as a string; parseLong throws NumberFormatException if it is not
                // a decimal number.
                long uid = Long.parseLong(mAccessToken.getUid());
                // The profile reply is delivered to mListener, which is what finishes the activity
                // on this path.
                mUsersAPI.show(uid, mListener);
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(GetSinaUserInfo.this, mAccessToken);
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    // Appends the code on a new line when the SDK supplied one; otherwise only the
                    // base text is shown.
                    message = message + "\nObtained the code: " + code;
                }
                ErrorToast.getInstance().showErrorMessage(message);
                finish();
            }
        }

        @Override
        public void onCancel() {
            // Cancel closes without a toast.
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ErrorToast.getInstance().showErrorMessage("Auth exception : " + e.getMessage());
            finish();
        }
    }

    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // The profile JSON fills the user's fields; the token comes from the static
            // mAccessToken set during authorization.
            User user = ModelFactory.getInstance().create(response, WeiboUser.class);
            user.setToken(mAccessToken.getToken());
            Utils.login(GetSinaUserInfo.this, user);
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed as an error structure, and its toString text is what
            // the toast shows.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            ErrorToast.getInstance().showErrorMessage(info.toString());
            finish();
        }
    };
}
