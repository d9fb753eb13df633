/*
 * Fills one item_trip row per Trip with the traveller's portrait and nickname. The whole trip then
 * goes to the TripHistoryItemView inside the row.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Trip;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PortraitView;
import com.renvirio.android.view.TripHistoryItemView;

/**
 * Paged list of trips with their travellers.
 */
public class TripListAdapter extends TAdapter<Trip> {

    public TripListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.item_trip, null)
                : convertView;
        Trip trip = getItem(position);

        // A trip without user info shows an empty name, while the portrait call receives the user
        // info as it is.
        Utils.setAvata(mContext, (PortraitView) view.findViewById(R.id.pv_portrait),
                trip.getUserInfo());
        ((TextView) view.findViewById(R.id.tv_name)).setText(trip.getUserInfo() == null ? ""
                : trip.getUserInfo().getNickname());
        ((TripHistoryItemView) view.findViewById(R.id.lt_trip)).update(trip);
        return view;
    }
}
