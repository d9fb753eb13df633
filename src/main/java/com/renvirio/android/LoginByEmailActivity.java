/*
 * Signs a user in by email in two stages: the email and password are checked locally, then the
 * password's MD5 hex digest goes to the server through LoginEmailTask. A successful answer starts
 * a Hyphenate chat login under the chat id derived from the user's id. Only after the chat login
 * succeeds is the user stored as logged in and the login screens closed. Any failure along the way
 * dismisses the progress and makes the login button clickable again. The button stays unclickable
 * from the first request until one of these outcomes, so a second tap cannot start a parallel
 * login.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.renvirio.android.center.ContactCenter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.task.LoginEmailTask;
import com.renvirio.android.util.AnchorUtils;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.MD5;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

/**
 * Logs in with an email address and password, or leads to signing up with them. A login also
 * closes the login screen below.
 */
public class LoginByEmailActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private EditText mEmailEt;

    private EditText mPasswordEt;

    private TextView mLoginTv;

    private TextView mRegisterTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_email);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_login_email, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmailEt = (EditText) findViewById(R.id.et_email);
        mPasswordEt = (EditText) findViewById(R.id.et_password);

        mLoginTv = (TextView) findViewById(R.id.tv_login);
        mLoginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login(mEmailEt.getText().toString(), mPasswordEt.getText().toString());
            }
        });

        mRegisterTv = (TextView) findViewById(R.id.tv_register);
        mRegisterTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginByEmailActivity.this, RegisterActivity.class));
            }
        });
    }

    private void login(String email, String password) {
        // An invalid email or password stops here, before any progress is shown or the button is
        // disabled.
        if (!Utils.checkEmailValid(email, false) || !Utils.checkPasswordValid(password, false)) {
            return;
        }

        showProgress(R.string.login_now);
        // The button is disabled until the server task or the chat login reports back; every
        // failure path below sets it clickable again.
        mLoginTv.setClickable(false);
        new LoginEmailTask(RenvirioApplication.mContext, email, MD5.hexdigest(password),
                new LoginEmailTask.LoginEmailTaskResult() {

                    @Override
                    public void onTaskResult(UserInfoResult result) {
                        // On success the progress stays up, because loginHuanxin dismisses it only
                        // when the chat login finishes.
                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            loginHuanxin(result.getUserinfo(), result.getAddMoney());
                            // This runs right after the chat login is started, not after it
                            // completes, so the push receiver gets the user info even if the chat
                            // login later fails.
                            MyPushMessageReceiver.updateUserInfo(RenvirioApplication.mContext, result.getUserinfo());
                        } else {
                            dismissProgress();
                            mLoginTv.setClickable(true);
                        }
                    }
                }).execute();
    }

    /**
     * money is the login answer's addMoney; a positive value is announced as a login reward once
     * the user has been stored.
     */
    private void loginHuanxin(final UserInfo result, final int money) {
        EMClient.getInstance().login(ChatUtils.getChatId(result.getId()), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                dismissProgress();

                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().updateCurrentUserNick(result.getNickname());
                // A failure to fetch the joined groups is only logged, and the login carries on.
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    LogUtils.loge(e);
                }
                ContactCenter.getInstance().initContacts(RenvirioApplication.mContext);

                // This must come before the reward broadcast: afterLogin stores the user, so
                // LoginUser.getId() below returns the id of the user who just logged in.
                afterLogin(result);

                if (money > 0) {
                    Utils.sendLoginRewardBroadcast(RenvirioApplication.mContext, LoginUser.getId(), money);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // The server login succeeded but the user was never stored, so the user is asked to
            // log in again and can retry with the re-enabled button.
            @Override
            public void onError(int code, String message) {
                LogUtils.logi(message);
                ErrorToast.getInstance().showErrorMessage(R.string.message_login_again);
                dismissProgress();
                mLoginTv.setClickable(true);
            }
        });
    }

    private void afterLogin(UserInfo result) {
        // The user is stored before AnchorUtils and LoginUser.getCountry are called, so they
        // already see the new login.
        LoginUser.setUser(this, result);
        AnchorUtils.login(this, result);
        AnchorUtils.selectCountry(this, result, LoginUser.getCountry(this));

        // The login_success action tells any registered receivers that a login has happened.
        sendBroadcast(new Intent("login_success"));

        // Brought back to the top, the login screen below closes itself and this one with it.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("finish", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }
}
