package com.renvirio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.renvirio.android.center.ContactCenter;
import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.User;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.model.VerifyCodeResult;
import com.renvirio.android.share.GetSinaUserInfo;
import com.renvirio.android.share.GetTencentUserInfo;
import com.renvirio.android.share.ShareWeixinManager;
import com.renvirio.android.task.GetSmsCodeTask;
import com.renvirio.android.task.LoginTask;
import com.renvirio.android.task.RegisterPhoneTask;
import com.renvirio.android.util.AnchorUtils;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.SchemeUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.CountDownView;
import com.renvirio.android.view.TitleBar;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;

    private TextView mPhoneCodePlusTv;

    private EditText mPhoneCodeEt;

    private EditText mPhoneEt;

    private EditText mVerifyCodeEt;

    private CountDownView mVerifyCodeTv;
    private TextView mLoginTv;
    private ImageView mWeiboIv;
    private ImageView mWeixinIv;
    private ImageView mQqIv;
    private ImageView mEmailIv;

    private TextView mLoginRewardTv;

    private boolean mFromScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mFromScheme = getIntent().getBooleanExtra("from_scheme", false);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.NONE, R.string.titlebar_login, TitleBar.RightType.NONE);

        mPhoneCodePlusTv = (TextView) findViewById(R.id.tv_phone_code_plus);

        mPhoneCodeEt = (EditText) findViewById(R.id.et_phone_code);
        mPhoneCodeEt.addTextChangedListener(new VerifyCodeWatcher());
        mPhoneCodeEt.addTextChangedListener(new LoginWatcher());

        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mPhoneEt.addTextChangedListener(new VerifyCodeWatcher());
        mPhoneEt.addTextChangedListener(new LoginWatcher());
        mPhoneEt.requestFocus();

        mVerifyCodeEt = (EditText) findViewById(R.id.et_verify_code);
        mVerifyCodeEt.addTextChangedListener(new LoginWatcher());

        mVerifyCodeTv = (CountDownView) findViewById(R.id.tv_verify_code);
        mVerifyCodeTv.setOnCountDownTickListener(new CountDownView.OnCountDownTickListener() {
            @Override
            public void onCountDownTick(CountDownView tickView) {
            }

            @Override
            public void onCountDownEnd(CountDownView tickView) {
                updateVerifyCode();
                mVerifyCodeTv.setText(R.string.send_verify_code);
            }

            @Override
            public void onCountDown(CountDownView tickView, long resumeTime) {
                mVerifyCodeTv.setBackgroundResource(R.drawable.button_login_dark_grey);
                mVerifyCodeTv.setClickable(false);
                mVerifyCodeTv.setText(getString(R.string.video_timer, (resumeTime)));
            }

            @Override
            public void onCountDownBegin(CountDownView tickView) {
                updateVerifyCode();
                mVerifyCodeTv.setText(R.string.send_verify_code);
            }
        });
        mVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(mPhoneCodeEt.getText().toString(), mPhoneEt.getText().toString());
            }
        });
        mVerifyCodeTv.setClickable(false);

        mLoginTv = (TextView) findViewById(R.id.tv_login);
        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mPhoneCodeEt.getText().toString(), mPhoneEt.getText().toString(), mVerifyCodeEt.getText()
                        .toString());
            }
        });
        mLoginTv.setClickable(false);

        mLoginRewardTv = (TextView) findViewById(R.id.tv_login_reward);
        mLoginRewardTv.setText(AppInfo.getInstance().getLoginHint());

        mWeiboIv = (ImageView) findViewById(R.id.iv_weibo);
        mWeiboIv.setOnClickListener(this);

        mWeixinIv = (ImageView) findViewById(R.id.iv_weixin);
        mWeixinIv.setOnClickListener(this);

        mQqIv = (ImageView) findViewById(R.id.iv_qq);
        mQqIv.setOnClickListener(this);

        mEmailIv = (ImageView) findViewById(R.id.iv_email);
        mEmailIv.setOnClickListener(this);

        handleIntent(getIntent());

        mPhoneCodePlusTv.setText("+");
        mPhoneCodeEt.setText("86");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("finish", false)) {
            finish();
        } else {
            User user = intent.getParcelableExtra("user");
            if (user != null) {
                login(user);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_weixin:
                AnchorUtils.loginWeixin(this);
                ShareWeixinManager.getInstance(this).loginWeixin();
                break;
            case R.id.iv_qq:
                AnchorUtils.loginQq(this);
                startActivity(new Intent(this, GetTencentUserInfo.class));
                break;
            case R.id.iv_weibo:
                AnchorUtils.loginWeibo(this);
                startActivity(new Intent(this, GetSinaUserInfo.class));
                break;
            case R.id.iv_email:
                startActivity(new Intent(this, LoginByEmailActivity.class));
                break;
        }
    }

    protected void login(String area, String phone, String verifyCode) {
        if (Utils.checkPhoneValid(area, phone, false)
                && Utils.checkVerifyCodeValid(verifyCode, false)) {
            showProgress(R.string.login_now);
            setLoginClickable(false);
            RegisterPhoneTask task = new RegisterPhoneTask(RenvirioApplication.mContext, area,
                    phone, verifyCode, new RegisterPhoneTask.RegisterPhoneTaskResult() {
                @Override
                public void onTaskResult(UserInfoResult result) {
                    updateResult(result);
                }
            });

            task.execute();
        }
    }

    private void login(User user) {
        showProgress(R.string.login_now);
        setLoginClickable(false);
        LoginTask task = new LoginTask(RenvirioApplication.mContext, user, new LoginTask.LoginTaskResult() {
            @Override
            public void onTaskResult(UserInfoResult result) {
                updateResult(result);
            }
        });

        task.execute();
    }

    private void updateResult(UserInfoResult result) {
        if (ErrorToast.getInstance().checkNetResult(result)) {
            loginHuanxin(result.getUserinfo(), result.getAddMoney());
            MyPushMessageReceiver.updateUserInfo(RenvirioApplication.mContext, result.getUserinfo());
        } else {
            dismissProgress();
            setLoginClickable(true);
        }
    }

    private void loginHuanxin(final UserInfo result, final int money) {
        EMClient.getInstance().login(ChatUtils.getChatId(result.getId()), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                dismissProgress();

                initHuanxinData(result.getNickname());
                ContactCenter.getInstance().initContacts(RenvirioApplication.mContext);

                afterLogin(result);

                if (money > 0) {
                    Utils.sendLoginRewardBroadcast(RenvirioApplication.mContext, LoginUser.getId(),
                            money);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.logi("555555555555_" + message);
                ErrorToast.getInstance().showErrorMessage(R.string.message_login_again);
                dismissProgress();
                setLoginClickable(true);
            }
        });
    }

    private void initHuanxinData(String nickname) {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        EMClient.getInstance().updateCurrentUserNick(nickname);
        try {
            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    private void afterLogin(UserInfo result) {
        LoginUser.setUser(this, result);
        AnchorUtils.login(this, result);
        AnchorUtils.selectCountry(this, result, LoginUser.getCountry(this));

        Intent intent = new Intent();
        intent.setAction("login_success");
        sendBroadcast(intent);

        if (mFromScheme) {
            Uri uri = getIntent().getParcelableExtra("scheme");

            SchemeUtils.start(LoginActivity.this, uri);
        }

        finish();
    }

    private void setLoginClickable(boolean clickable) {
        mTitleBar.setRightClickable(clickable);
        mWeiboIv.setClickable(clickable);
        mWeixinIv.setClickable(clickable);
        mQqIv.setClickable(clickable);
        mEmailIv.setClickable(clickable);
    }

    private void sendVerifyCode(String area, String phone) {
        if (!Utils.checkPhoneValid(area, phone, false)) {
            return;
        }

        GetSmsCodeTask task = new GetSmsCodeTask(RenvirioApplication.mContext, area, phone,
                new GetSmsCodeTask.GetSmsCodeTaskResult() {
                    @Override
                    public void onTaskResult(VerifyCodeResult result) {
                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            mVerifyCodeTv.start();
                        }
                    }
                });

        task.execute();
    }

    private void updateVerifyCode() {
        if (TextUtils.isEmpty(mPhoneCodeEt.getText().toString())
                || TextUtils.isEmpty(mPhoneEt.getText().toString())) {
            mVerifyCodeTv.setBackgroundResource(R.drawable.button_login_dark_grey);
            mVerifyCodeTv.setClickable(false);
        } else {
            if (mVerifyCodeTv.isRunning()) {
                mVerifyCodeTv.setBackgroundResource(R.drawable.button_login_dark_grey);
                mVerifyCodeTv.setClickable(false);
            } else {
                mVerifyCodeTv.setBackgroundResource(R.drawable.button_orange);
                mVerifyCodeTv.setClickable(true);
            }
        }
    }

    private void updateLogin() {
        if (TextUtils.isEmpty(mPhoneCodeEt.getText().toString())
                || TextUtils.isEmpty(mPhoneEt.getText().toString())
                || TextUtils.isEmpty(mVerifyCodeEt.getText().toString())) {
            mLoginTv.setBackgroundResource(R.drawable.button_login_dark_grey);
            mLoginTv.setClickable(false);
        } else {
            mLoginTv.setBackgroundResource(R.drawable.button_orange);
            mLoginTv.setClickable(true);
        }
    }

    private class VerifyCodeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateVerifyCode();
        }
    }

    private class LoginWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLogin();
        }
    }
}
