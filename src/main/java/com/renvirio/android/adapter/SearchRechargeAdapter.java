/*
 * Draws each Recharge through getRechargeView. SearchAdapter also calls that builder for its
 * service rows, so a change here shows in both lists.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Recharge;
import com.renvirio.android.util.Utils;

/**
 * Paged services found by a search: picture, title, price and who offers it. A row opens the
 * profile of the one who offers it.
 */
public class SearchRechargeAdapter extends TAdapter<Recharge> {

    public SearchRechargeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRechargeView(mContext, convertView, getItem(position), position);
    }

    static View getRechargeView(final Context context, View convertView, final Recharge recharge,
            int position) {
        View view = convertView == null ? View.inflate(context, R.layout.item_search_recharge,
                null) : convertView;
        // The price goes through Utils.getMoney before it fills the recharge_price string. Without
        // user info the name is empty.
        Utils.setAnswerCardPic(context, (ImageView) view.findViewById(R.id.iv_pic),
                recharge.getPic(), position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(recharge.getTitle());
        ((TextView) view.findViewById(R.id.tv_price)).setText(context.getString(
                R.string.recharge_price, Utils.getMoney(recharge.getPrice())));
        ((TextView) view.findViewById(R.id.tv_name)).setText(recharge.getUserInfo() == null ? ""
                : recharge.getUserInfo().getNickname());
        // Replaced on each call, so a recycled view opens the profile of the service it now shows.
        // getUserInfo is passed as it is, which may be null.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startUserInfoActivity(context, recharge.getUserInfo());
            }
        });
        return view;
    }
}
