/*
 * Shows a pushed order offer (sender portrait, name and optional country) and lets the user claim
 * it. The PushMessage comes from the "message" intent extra, and the screen closes at once if it,
 * its order id or its sender uid is missing. Tapping claim runs ReceiveTranslateTask, with only
 * one running at a time. Success opens a chat with the sender tied to the order id and closes this
 * screen; failure shows a dialog whose OK also closes it.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.model.Identity;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.PushMessage;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.ReceiveTranslateTask;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.PortraitView;
import com.renvirio.android.view.TitleBar;

public class RushOrderActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private PortraitView mPortraitPv;

    private TextView mNameTv;

    private TextView mCountryTv;

    private TextView mRushOrderTv;

    /**
     * Set once from the intent and read by every later step, so it must be non-null with an order
     * id and uid.
     */
    private PushMessage mMessage;

    /**
     * True while a claim request is in flight, which stops repeated taps from sending duplicates.
     */
    private boolean mTaskRunning;

    private TDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_order);

        mMessage = getIntent().getParcelableExtra("message");
        // All three values are required: the order id for the claim, the uid for the chat id.
        // Missing any one closes the screen before the views are set up.
        if (mMessage == null
                || TextUtils.isEmpty(mMessage.getOrderId())
                || TextUtils.isEmpty(mMessage.getUid())) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL, R.string.titlebar_rush_order, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RushOrderActivity.this.finish();
            }
        });

        mPortraitPv = (PortraitView) findViewById(R.id.pv_portrait);
        mPortraitPv.setPortrait(mMessage.getAvata(), true, Identity.OTHER);

        mNameTv = (TextView) findViewById(R.id.tv_name);
        mNameTv.setText(mMessage.getNickname());

        mCountryTv = (TextView) findViewById(R.id.tv_country);
        // An empty or missing country hides the line instead of showing a blank label.
        if (TextUtils.isEmpty(mMessage.getCountry())) {
            mCountryTv.setVisibility(View.GONE);
        } else {
            mCountryTv.setVisibility(View.VISIBLE);
            mCountryTv.setText(getResources().getString(R.string.rush_order_country, mMessage.getCountry()));
        }

        mRushOrderTv = (TextView) findViewById(R.id.tv_rush_order);
        mRushOrderTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mTaskRunning) {
                    mTaskRunning = true;

                    // The task is given the application context, not the activity.
                    ReceiveTranslateTask task = new ReceiveTranslateTask(getApplicationContext(),
                            LoginUser.getId(), mMessage.getOrderId(), new ReceiveTranslateTask.ReceiveTranslateTaskResult() {

                                @Override
                                public void onTaskResult(ResultBean result) {
                                    // The flag is cleared for every outcome, so the claim can be
                                    // tapped again if the dialog is dismissed without OK.
                                    mTaskRunning = false;

                                    if (ErrorToast.getInstance().checkNetResult(result)) {
                                        // The chat id is built from the sender's uid, and the
                                        // order id is passed along so the chat is opened for this
                                        // order.
                                        startActivity(ChatUtils.getChatIntent(RushOrderActivity.this, ChatUtils.getChatId(mMessage.getUid()), mMessage.getNickname(), mMessage.getAvata(), null, true, mMessage.getOrderId()));
                                        finish();
                                    } else if (!isFinishing()) {
                                        showRushOrderFailedDialog();
                                    }
                                }
                            });
                    task.execute();
                }
            }
        });
    }

    private void showRushOrderFailedDialog() {
        // The dialog is built once. Only OK is shown, and it both dismisses the dialog and closes
        // the screen.
        if (mDialog == null) {
            mDialog = new TDialog(RushOrderActivity.this, new TDialog.OnDialogButtonClickListener() {

                @Override
                public void onOkClick(TDialog dialog) {
                    dialog.dismiss();

                    RushOrderActivity.this.finish();
                }

                @Override
                public void onCancelClick(TDialog dialog) {

                }
            });
            mDialog.setTitle(R.drawable.icon_order_failed);
            mDialog.setView(R.layout.view_rush_order_failed);
            mDialog.setCancelVisible(false);
        }

        // Another failure while the dialog is still open does not show it a second time.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
