/*
 * Fills one trip row from a Trip: a route line, an optional description and the date range. init
 * inflates the row layout once and keeps its three text views. update can be called again on the
 * same view and rewrites all three fields, including the description's visibility, so nothing from
 * an earlier trip is left behind.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.City;
import com.renvirio.android.model.Trip;
import com.renvirio.android.util.UserUtils;

import java.util.ArrayList;

/**
 * One trip: its country and route of cities, its description and its dates.
 */
public class TripHistoryItemView extends LinearLayout {

    private TextView mRouteTv;
    private TextView mDescTv;
    private TextView mTimeTv;

    public TripHistoryItemView(Context context) {
        super(context);
        init(context);
    }

    public TripHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(context, R.layout.item_trip_history, this);
        mRouteTv = (TextView) view.findViewById(R.id.tv_trip_route);
        mDescTv = (TextView) view.findViewById(R.id.tv_trip_desc);
        mTimeTv = (TextView) view.findViewById(R.id.tv_trip_time);
    }

    public void update(Trip trip) {
        // A null city list becomes an empty one, so getTripsStringFromCities is never handed null.
        String route = UserUtils.getTripsStringFromCities(trip.getCities() == null
                ? new ArrayList<City>() : trip.getCities());
        // With no country only the route is shown; with one, the country's Chinese name goes
        // before the route through the trip_route format.
        mRouteTv.setText(trip.getCountry() == null ? route : getContext().getString(
                R.string.trip_route, trip.getCountry().getCountryNameCn(), route));
        mDescTv.setText(trip.getDescription());
        // A null or empty description hides the line entirely instead of leaving a blank gap.
        mDescTv.setVisibility(TextUtils.isEmpty(trip.getDescription()) ? View.GONE : View.VISIBLE);
        // Times are in seconds.
        mTimeTv.setText(getContext().getString(R.string.trip_time,
                DateFormat.format("yyyy-MM-dd", trip.getStartTime() * 1000L),
                DateFormat.format("yyyy-MM-dd", trip.getEndTime() * 1000L)));
    }
}
