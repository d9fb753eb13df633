/*
 * Lists settings rows that open the feedback and QR code screens and, for a logged-in user, a
 * logout row. Logging out asks first through a one-item menu dialog, then calls Utils.logout and
 * closes the screen.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

/**
 * The app's settings: feedback, the app's QR code and, when logged in, logging out.
 */
public class SettingActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private RelativeLayout mFeedbackLt;

    private RelativeLayout mQrcodeLt;

    private RelativeLayout mLogoutLt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_settings, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFeedbackLt = (RelativeLayout) findViewById(R.id.lt_feedback);
        mFeedbackLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
            }
        });

        mQrcodeLt = (RelativeLayout) findViewById(R.id.lt_qrcode);
        mQrcodeLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, QrcodeActivity.class));
            }
        });

        mLogoutLt = (RelativeLayout) findViewById(R.id.lt_logout);
        // Visibility is decided once in onCreate, so logging in or out elsewhere while the screen
        // is open does not change it.
        mLogoutLt.setVisibility(LoginUser.isLogin(this) ? View.VISIBLE : View.GONE);
        mLogoutLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu's single item is the confirmation; only its click logs the user out.
                new TMenuDialog(SettingActivity.this, new TMenuDialog.TMenuItem(getString(R.string.settings_logout),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Utils.logout(SettingActivity.this);
                                // The screen closes after logout, so its logout row is never left
                                // showing to a logged-out user.
                                finish();
                            }
                        })).show();
            }
        });
    }
}
