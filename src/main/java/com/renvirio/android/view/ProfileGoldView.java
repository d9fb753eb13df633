/*
 * Shows two tappable blocks, one for gold and one for money, each with a title, a value and a
 * click listener. update sets all six parts in one call, so the caller picks both titles and both
 * click targets. Gold is shown as a plain number; money is passed through Utils.getMoney and
 * placed in the view_profile_money string.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.util.Utils;

/**
 * A daren's own gold and wallet side by side, each opening its own page.
 */
public class ProfileGoldView extends LinearLayout {

    private View mGoldLt;
    private TextView mGoldTitleTv;
    private TextView mGoldTv;
    private View mMoneyLt;
    private TextView mMoneyTitleTv;
    private TextView mMoneyTv;

    public ProfileGoldView(Context context) {
        super(context);
        init(context);
    }

    public ProfileGoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_profile_gold, this);
        mGoldLt = view.findViewById(R.id.lt_gold);
        mGoldTitleTv = (TextView) view.findViewById(R.id.tv_gold_title);
        mGoldTv = (TextView) view.findViewById(R.id.tv_gold);
        mMoneyLt = view.findViewById(R.id.lt_money);
        mMoneyTitleTv = (TextView) view.findViewById(R.id.tv_money_title);
        mMoneyTv = (TextView) view.findViewById(R.id.tv_money);
    }

    /**
     * money is in cents.
     */
    public void update(int goldTitleRes, int gold, int moneyTitleRes, int money,
            OnClickListener goldListener, OnClickListener moneyListener) {
        // Both title arguments are string resource ids, passed straight to setText.
        mGoldTitleTv.setText(goldTitleRes);
        // String.valueOf is needed, since setText with a bare int would look it up as a string
        // resource id.
        mGoldTv.setText(String.valueOf(gold));
        // Passing null removes the block's click listener.
        mGoldLt.setOnClickListener(goldListener);
        mMoneyTitleTv.setText(moneyTitleRes);
        mMoneyTv.setText(getResources().getString(R.string.view_profile_money, Utils.getMoney(money)));
        mMoneyLt.setOnClickListener(moneyListener);
    }
}
