/*
 * Shows the reward amount in a dialog without a title, which the ok button closes.
 */
package com.renvirio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.util.Utils;

/**
 * Tells the user how much the sign-in reward added to the account.
 */
public class RewardDialog extends Dialog {

    public RewardDialog(Context context, int money) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward);

        TextView moneyTv = (TextView) findViewById(R.id.tv_reward_money);
        // The amount goes through Utils.getMoney before it is put into the reward_money text, so
        // money is passed unformatted.
        moneyTv.setText(context.getString(R.string.reward_money, Utils.getMoney(money)));

        findViewById(R.id.tv_reward_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
