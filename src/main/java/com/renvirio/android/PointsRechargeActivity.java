/*
 * Shows the logged-in user's stored balance, sends a top-up of the entered amount to the server
 * through PayRechargeTask, and opens RechargeActivity for coupons. The balance label is refreshed
 * from the stored user in onResume. After a payment it is set from the server's answer, which is
 * also broadcast with sendMoneyBroadcast. mTaskRunning stops a second tap from starting another
 * payment while one is pending.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirio.android.model.CheckCodeResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.PayRechargeTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

/**
 * The wallet: the balance, a paid top-up and the way to redeem a coupon. A payment is the server's
 * to accept; only the balance it answers with is shown.
 */
public class PointsRechargeActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TextView mPointsOverageTv;

    private EditText mAmountEt;

    private TextView mPayTv;

    private LinearLayout mCouponLt;

    private boolean mTaskRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_recharge);

        // Without a logged-in user the screen closes before any view is looked up, which leaves
        // the fields null; onResume checks for that.
        if (!LoginUser.isLogin(this)) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_recharge, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPointsOverageTv = (TextView) findViewById(R.id.tv_points_overage);
        mAmountEt = (EditText) findViewById(R.id.et_amount);
        mPayTv = (TextView) findViewById(R.id.tv_pay);
        mPayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay(mAmountEt.getText().toString());
            }
        });

        mCouponLt = (LinearLayout) findViewById(R.id.lt_coupon);
        mCouponLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PointsRechargeActivity.this, RechargeActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A coupon redeemed meanwhile has changed the stored balance.
        if (mPointsOverageTv != null) {
            mPointsOverageTv.setText(Utils.getMoney(LoginUser.getUser(this).getMoney()));
        }
    }

    /**
     * amount is in whole units (the layout takes up to five digits); the server takes cents.
     */
    private void pay(String amount) {
        // Empty input and zero are rejected with the same message; the text is parsed here and
        // again for the request.
        if (TextUtils.isEmpty(amount) || Integer.parseInt(amount) == 0) {
            ErrorToast.getInstance().showErrorMessage(R.string.points_recharge_amount_empty);
        } else if (!mTaskRunning) {
            mTaskRunning = true;
            showProgress();
            final String uid = LoginUser.getId();
            // Converts whole units to cents: an entry of 25 is sent as 2500.
            new PayRechargeTask(RenvirioApplication.mContext, uid, Integer.parseInt(amount) * 100,
                    new PayRechargeTask.PayRechargeTaskResult() {

                        @Override
                        public void onTaskResult(CheckCodeResult result) {
                            // The flag is reset before the result is checked, so a failed payment
                            // can be tried again.
                            mTaskRunning = false;
                            dismissProgress();
                            if (ErrorToast.getInstance().checkNetResult(result)) {
                                // The toast shows the answer's value, and the label shows the new
                                // balance from getMoney; uid is the id captured when the payment
                                // started.
                                Toast.makeText(RenvirioApplication.mContext, getString(R.string.reward_money,
                                        Utils.getMoney(result.getValue())), Toast.LENGTH_LONG).show();
                                mPointsOverageTv.setText(Utils.getMoney(result.getMoney()));
                                Utils.sendMoneyBroadcast(RenvirioApplication.mContext, uid, result.getMoney());
                            }
                        }
                    }).execute();
        }
    }
}
