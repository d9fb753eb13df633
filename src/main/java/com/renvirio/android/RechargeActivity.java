/*
 * Shows the logged-in user's balance and redeems a coupon code typed into the field, and also
 * links to the money rules page. addCoupon rejects empty input and uses mTaskRunning so only one
 * CheckCodeTask runs at a time. When a result arrives, showResultDialog reports the outcome; on
 * success the balance text is updated and the new amount is broadcast with the user id. The result
 * dialog and its text view are built on first use and reused for later results.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.model.CheckCodeResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.CheckCodeTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

public class RechargeActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TextView mPointsOverageTv;

    private EditText mCouponEt;

    private TextView mCouponAddTv;

    private LinearLayout mRulePointsLt;

    private TDialog mDialog;

    private TextView mPromptTv;

    /**
     * True from the start of a coupon request until its callback runs, so repeated taps send no
     * second request.
     */
    private boolean mTaskRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_recharge, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RechargeActivity.this.finish();
            }
        });

        // The back handler is wired before this check. A logged-out user leaves at once, before
        // any other view is looked up.
        if (!LoginUser.isLogin(RechargeActivity.this)) {
            finish();
            return;
        }

        mPointsOverageTv = (TextView) findViewById(R.id.tv_points_overage);
        // The balance comes from the stored user when the screen is created. After that it changes
        // only when a coupon succeeds.
        mPointsOverageTv.setText(Utils.getMoney(LoginUser.getUser(this).getMoney()));

        mCouponEt = (EditText) findViewById(R.id.et_coupon);
        mCouponAddTv = (TextView) findViewById(R.id.tv_coupon_add);
        mCouponAddTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addCoupon();
            }
        });

        mRulePointsLt = (LinearLayout) findViewById(R.id.lt_rule_points);
        mRulePointsLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.openUrl(RechargeActivity.this, getString(R.string.rule_money), "https://www.app.example/wx/money.php");
            }
        });
    }

    private void addCoupon() {
        // An empty field shows an error and sends no request.
        if (TextUtils.isEmpty(mCouponEt.getText())) {
            ErrorToast.getInstance().showErrorMessage(R.string.coupon_cannot_be_empty);
        } else {
            if (!mTaskRunning) {
                mTaskRunning = true;

                showProgress();

                // The id is taken when the request starts, so the success broadcast carries the
                // same id that the request used.
                final String uid = LoginUser.getId();

                CheckCodeTask task = new CheckCodeTask(RenvirioApplication.mContext, LoginUser.getId(), mCouponEt.getText().toString(),
                        new CheckCodeTask.CheckCodeTaskResult() {

                            @Override
                            public void onTaskResult(CheckCodeResult result) {
                                // The flag and progress are reset first for every outcome,
                                // including a null result, so the add button never stays blocked.
                                mTaskRunning = false;
                                dismissProgress();

                                // A null result shows no dialog and leaves the balance unchanged.
                                if (result != null) {
                                    showResultDialog(result);

                                    if (result.isSuccessful()) {
                                        // The balance field shows result.getMoney(), while the
                                        // dialog text uses result.getValue().
                                        mPointsOverageTv.setText(Utils.getMoney(result.getMoney()));

                                        Utils.sendMoneyBroadcast(getApplicationContext(), uid, result.getMoney());
                                    }
                                }
                            }
                        });
                task.execute();
            }
        }
    }

    private void showResultDialog(CheckCodeResult result) {
        // The dialog is built only once. Its body is a TextView inflated from a layout and kept in
        // mPromptTv, so each result can set its own text. Only OK is shown, and it just dismisses
        // the dialog.
        if (mDialog == null) {
            mDialog = new TDialog(RechargeActivity.this, new TDialog.OnDialogButtonClickListener() {

                @Override
                public void onOkClick(TDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(TDialog dialog) {

                }
            });
            mDialog.setTitle(R.drawable.icon_recharge);
            mPromptTv = (TextView) View.inflate(this, R.layout.view_rush_order_failed, null);
            mDialog.setView(mPromptTv);
            mDialog.setCancelVisible(false);
        }

        // While the dialog is already showing, a later result neither changes its text nor shows
        // it again.
        if (!mDialog.isShowing()) {
            if (result.isSuccessful()) {
                mPromptTv.setText(getString(R.string.coupon_add_success, Utils.getMoney(result.getValue())));
            } else {
                mPromptTv.setText(R.string.coupon_add_failed);
            }

            mDialog.show();
        }
    }
}
