/*
 * Displays the wallet balance in a row that opens recharge on tap: init inflates the layout and
 * keeps the amount view, and update formats the amount and sets the row's click listener.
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
 * The wallet line of one's own profile: the money kept, and a tap to recharge.
 */
public class ProfileMoneyView extends LinearLayout {

    private TextView mMoneyTv;

    public ProfileMoneyView(Context context) {
        super(context);
        init(context);
    }

    public ProfileMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_profile_money, this);
        mMoneyTv = (TextView) view.findViewById(R.id.tv_money);
    }

    /**
     * money is in cents.
     */
    public void update(int money, OnClickListener listener) {
        // Utils.getMoney turns the cent value into the text placed in the view_profile_money
        // format, so the string resource decides the words around the amount.
        mMoneyTv.setText(getResources().getString(R.string.view_profile_money, Utils.getMoney(money)));
        setOnClickListener(listener);
    }
}
