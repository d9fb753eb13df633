/*
 * Reuses the bought-orders list for orders received on a master's services. loadData calls
 * GetRechargeOrdersTask with true and the "type" extra instead of false and 0, and a row opens the
 * order's detail instead of a chat.
 */
package com.renvirio.android;

import android.content.Intent;

import com.renvirio.android.model.Recharge;
import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.task.GetRechargeOrdersTask;
import com.renvirio.android.util.ErrorToast;

/**
 * The orders a master received for the services of "user_id", of the order type in "type" (0 for
 * any, as a pushed notice of a new order passes its own). An order opens its detail.
 */
public class ServiceOrdersActivity extends ProfileRechargesActivity {

    @Override
    protected int getTitleRes() {
        return R.string.titlebar_service_orders;
    }

    @Override
    protected void loadData(int page) {
        // The type is read from the intent for every page and is 0 when the extra is absent.
        new GetRechargeOrdersTask(this, mUserId, true, getIntent().getIntExtra("type", 0), page,
                new GetRechargeOrdersTask.GetRechargeOrdersTaskResult() {

                    @Override
                    public void onTaskResult(SearchRechargeList result) {
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }

    @Override
    protected void onRechargeClick(Recharge recharge) {
        Intent intent = new Intent(this, ReceivedServiceRechargeDetailActivity.class);
        // The detail screen loads the order itself from this id.
        intent.putExtra("order_id", recharge.getId());
        startActivity(intent);
    }
}
