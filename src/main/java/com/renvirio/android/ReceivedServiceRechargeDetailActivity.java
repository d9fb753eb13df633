/*
 * Loads one received service order by the "order_id" extra and shows the buyer's portrait, name
 * and country with the order's title, description and time. onCreate leaves at once without a
 * login or an order id, then shows a progress dialog while GetRechargeOrderTask fetches the order.
 * A result with an order id goes to update, which fills the views, keeps the order in mMessage and
 * only then shows the take button. That button passes mMessage on to RushOrderActivity.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvirio.android.model.Identity;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.PushMessage;
import com.renvirio.android.task.GetRechargeOrderTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PortraitView;
import com.renvirio.android.view.TitleBar;

import java.util.Date;

/**
 * One order that a master received for a service ("order_id"): who bought what and when. Taking
 * it goes on to the rush screen, which takes the order and opens the chat with the buyer.
 */
public class ReceivedServiceRechargeDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private PortraitView mPortraitPv;

    private TextView mNameTv;

    private TextView mCountryTv;

    private TextView mTitleTv;

    private TextView mDescriptionTv;

    private TextView mTimeTv;

    private TextView mTakeTv;

    /**
     * Set only by update; the take button stays hidden until then, so a tap always finds it filled
     * in.
     */
    private PushMessage mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detail);

        String orderId = getIntent().getStringExtra("order_id");
        if (!LoginUser.isLogin(this) || TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_service_order,
                TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPortraitPv = (PortraitView) findViewById(R.id.pv_portrait);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mCountryTv = (TextView) findViewById(R.id.tv_country);
        mTitleTv = (TextView) findViewById(R.id.tv_order_title);
        mDescriptionTv = (TextView) findViewById(R.id.tv_description);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mTakeTv = (TextView) findViewById(R.id.tv_take);
        // Hidden until the order has loaded, so the order cannot be taken before there is one to
        // pass on.
        mTakeTv.setVisibility(View.GONE);
        mTakeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivedServiceRechargeDetailActivity.this, RushOrderActivity.class);
                intent.putExtra("message", mMessage);
                startActivity(intent);
                // The detail closes once the rush screen is open, so going back does not return to
                // an order that is already being taken.
                finish();
            }
        });

        showProgress();
        // The order is requested for the signed-in user, with its id already checked to be
        // non-empty above.
        new GetRechargeOrderTask(this, LoginUser.getId(), orderId,
                new GetRechargeOrderTask.GetRechargeOrderTaskResult() {

                    @Override
                    public void onTaskResult(PushMessage result) {
                        // The progress dialog is dismissed on either outcome, before the result is
                        // checked.
                        dismissProgress();
                        // The answer is the order itself, so one without an order id is an error.
                        if (TextUtils.isEmpty(result.getOrderId())) {
                            ErrorToast.getInstance().showErrorMessage(R.string.service_order_failed);
                        } else {
                            update(result);
                        }
                    }
                }).execute();
    }

    private void update(PushMessage message) {
        mMessage = message;
        mPortraitPv.setPortrait(message.getAvata(), true, Identity.OTHER);
        mNameTv.setText(message.getNickname());
        // The country line is hidden when the buyer has no country.
        mCountryTv.setVisibility(TextUtils.isEmpty(message.getCountry()) ? View.GONE : View.VISIBLE);
        mCountryTv.setText(getString(R.string.rush_order_country, message.getCountry()));
        mTitleTv.setText(message.getTitle());
        mDescriptionTv.setText(message.getDescription());
        // The time of a notice is in milliseconds.
        mTimeTv.setText(Utils.formatDate2(this, new Date(message.getTime())));
        mTakeTv.setVisibility(View.VISIBLE);
    }
}
