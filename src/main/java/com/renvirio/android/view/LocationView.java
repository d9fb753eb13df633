/*
 * Shows one line of location text and hides the whole view when there is none to show.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * Where a question was asked: the address, or failing that the place of the asker's IP address.
 */
public class LocationView extends LinearLayout {

    private TextView mLocationTv;

    public LocationView(Context context) {
        super(context);
        init(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_location, this);
        mLocationTv = (TextView) view.findViewById(R.id.tv_location);
    }

    public void update(String ipaddr, String address) {
        // A non-empty address wins; with an empty address the IP text is shown, and with both
        // empty or null the text is empty.
        String text = TextUtils.isEmpty(address) ? ipaddr : address;
        // GONE rather than INVISIBLE, so an empty location takes no room in the parent.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mLocationTv.setText(text);
    }
}
