/*
 * Reuses the ProfileRechargesActivity screen, replacing its title, its page loading and its click
 * handling. Pages come from GetRechargesTask for the given user id, with no country filter. A tap
 * offers one menu entry showing the price. Choosing it runs BuyRechargeTask for the logged-in
 * user, broadcasts the new balance and opens ProfileRechargesActivity for the buyer.
 */
package com.renvirio.android;

import android.content.Intent;
import android.view.View;

import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.AssistantResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Recharge;
import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.task.BuyRechargeTask;
import com.renvirio.android.task.GetRechargesTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

/**
 * The services that the master "user_id" sells. A service is bought from the balance, after which
 * the buyer's orders open.
 */
public class ProfileGoodsActivity extends ProfileRechargesActivity {

    @Override
    protected int getTitleRes() {
        // The title depends on whether the listed user is the logged-in one.
        return UserUtils.isMyself(mUserId) ? R.string.titlebar_my_goods : R.string.titlebar_other_goods;
    }

    @Override
    protected void loadData(int page) {
        // The country is passed as null, so only the user id filters the list.
        loadData(null, mUserId, page);
    }

    protected void loadData(String country, String userId, int page) {
        // Each result goes to checkNetResult together with the list, which shows either the page
        // or the error.
        new GetRechargesTask(this, country, userId, page, new GetRechargesTask.GetRechargesTaskResult() {

            @Override
            public void onTaskResult(SearchRechargeList result) {
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }).execute();
    }

    @Override
    protected void onRechargeClick(final Recharge recharge) {
        new TMenuDialog(this, new TMenuDialog.TMenuItem(getString(R.string.recharge_buy,
                Utils.getMoney(recharge.getPrice())), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buy(recharge);
            }
        })).show();
    }

    private void buy(Recharge recharge) {
        showProgress();
        // Captured before the request, so the broadcast and the orders screen both use the buyer
        // who started the purchase.
        final String uid = LoginUser.getId();
        new BuyRechargeTask(RenvirioApplication.mContext, uid, recharge.getId(),
                new BuyRechargeTask.BuyRechargeTaskResult() {

                    @Override
                    public void onTaskResult(AssistantResult result) {
                        dismissProgress();
                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            // Only a successful answer updates the balance and opens the orders;
                            // after a failure checkNetResult reports the error and nothing opens.
                            Utils.sendMoneyBroadcast(RenvirioApplication.mContext, uid, result.getMoney());
                            Intent intent = new Intent(ProfileGoodsActivity.this, ProfileRechargesActivity.class);
                            intent.putExtra("user_id", uid);
                            startActivity(intent);
                        }
                    }
                }).execute();
    }
}
