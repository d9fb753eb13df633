/*
 * Creates an account by email, signs the new user in to the chat client, and ends the login flow.
 * register checks the name, email, password and confirmation locally, then runs RegisterEmailTask
 * with an MD5 hex digest of the password. On a good result, updateResult starts the chat login
 * using a chat id built from the new user's id. Only after the chat login succeeds are chat data
 * and contacts loaded, the user stored, login_success broadcast, and both this screen and the
 * login screen closed. Any failure hides progress and makes the title bar clickable again.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.renvirio.android.center.ContactCenter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.task.RegisterEmailTask;
import com.renvirio.android.util.AnchorUtils;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.MD5;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

public class RegisterActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private EditText mNameEt;
    private EditText mEmailEt;
    private EditText mPasswordInputEt;
    private EditText mPasswordVerifyEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.NONE, R.string.titlebar_register, TitleBar.RightType.TEXT_DONE);
        // The fields are read when the button is clicked, by which time onCreate has assigned them
        // below.
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register(mEmailEt.getText().toString(),
                        mPasswordInputEt.getText().toString(),
                        mPasswordVerifyEt.getText().toString(), mNameEt.getText().toString());
            }
        });

        mNameEt = (EditText) findViewById(R.id.et_name);
        mEmailEt = (EditText) findViewById(R.id.et_email);
        mPasswordInputEt = (EditText) findViewById(R.id.et_password_input);
        mPasswordVerifyEt = (EditText) findViewById(R.id.et_password_verify);
    }

    private void register(String email, String password, String passwordVerify, String name) {
        // Each check stops registration at the first failure, and false is passed to every
        // validator.
        if (!Utils.checkNameValid(name, false)) {
            return;
        }
        if (!Utils.checkEmailValid(email, false)) {
            return;
        }

        if (!Utils.checkPasswordValid(password, false)) {
            return;
        }

        // The confirmation must match the password exactly, including case.
        if (!password.equals(passwordVerify)) {
            ErrorToast.getInstance().showErrorMessage(R.string.password_verify_invalid);
            return;
        }

        // Progress stays up and the title bar stays unclickable until the chat login finishes or
        // any step fails.
        showProgress(R.string.login_now);
        setLoginClickable(false);

        // The task gets the MD5 hex digest of the password, not the typed text.
        RegisterEmailTask task = new RegisterEmailTask(RegisterActivity.this, email, MD5.hexdigest(password), name, new RegisterEmailTask.RegisterEmailTaskResult() {

            @Override
            public void onTaskResult(UserInfoResult result) {
                updateResult(result);
            }
        });
        task.execute();
    }

    private void updateResult(UserInfoResult result) {
        // On success the progress dialog stays open here; it is only dismissed in the chat login
        // callbacks.
        if (ErrorToast.getInstance().checkNetResult(result)) {
            loginHuanxin(result.getUserinfo(), result.getAddMoney());

            // The push receiver gets the new user info as soon as the server accepts the account,
            // before the chat login completes.
            MyPushMessageReceiver.updateUserInfo(RenvirioApplication.mContext, result.getUserinfo());
        } else {
            dismissProgress();
            setLoginClickable(true);
        }
    }

    /**
     * money is the registration result's add-money amount and is used only for the reward
     * broadcast after login.
     */
    private void loginHuanxin(final UserInfo result, final int money) {
        EMClient.getInstance().login(ChatUtils.getChatId(result.getId()), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                dismissProgress();

                // Order matters: chat data and contacts are loaded, then afterLogin stores the
                // user and finishes, then closeLogin starts the login screen with its finish flag.
                initHuanxinData(result.getNickname());

                ContactCenter.getInstance().initContacts(RenvirioApplication.mContext);

                afterLogin(result);
                closeLogin();

                // A zero or negative amount sends no reward broadcast.
                if (money > 0) {
                    Utils.sendLoginRewardBroadcast(RenvirioApplication.mContext, LoginUser.getId(), money);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // The account already exists on the server here, but this screen has not stored the
            // user locally. The user is asked to log in again and the title bar is re-enabled.
            @Override
            public void onError(int code, final String message) {
                LogUtils.logi("555555555555_" + message);
                ErrorToast.getInstance().showErrorMessage(R.string.message_login_again);

                dismissProgress();
                setLoginClickable(true);
            }
        });
    }

    private void initHuanxinData(String name) {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();

        EMClient.getInstance().updateCurrentUserNick(name);

        // getJoinedGroupsFromServer can throw HyphenateException. It is caught so a failure here
        // does not stop the rest of the login steps.
        try {
            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    private void afterLogin(UserInfo result) {
        // The user is stored before the country is selected, so LoginUser.getCountry reads it
        // after setUser.
        LoginUser.setUser(RegisterActivity.this, result);

        AnchorUtils.login(RegisterActivity.this, result);
        AnchorUtils.selectCountry(RegisterActivity.this, result, LoginUser.getCountry(RegisterActivity.this));

        Intent sendIntent = new Intent();
        // Broadcast with the plain action "login_success" to any registered receivers.
        sendIntent.setAction("login_success");
        sendBroadcast(sendIntent);

        finish();
    }

    private void closeLogin() {
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        // The "finish" extra is sent to LoginActivity so it can close the login flow.
        intent.putExtra("finish", true);
        startActivity(intent);
    }

    private void setLoginClickable(boolean clickable) {
        // Sets clickability on the title bar view itself; this is the only guard against a second
        // registration while one is running.
        mTitleBar.setClickable(clickable);
    }
}
