/*
 * A vertical, centred tile of two texts, a count and its title, inflated from a layout; the owner
 * sets each text separately and can refresh the count alone.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * A count over its name, e.g. followers.
 */
public class ProfileTileView extends LinearLayout {

    private TextView mCountTv;
    private TextView mTitleTv;

    public ProfileTileView(Context context) {
        super(context);
        init(context);
    }

    public ProfileTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.view_profile_tile, this);
        mCountTv = (TextView) view.findViewById(R.id.tv_count);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * The count arrives already formatted as a string, so any shortening of large numbers is the
     * caller's job.
     */
    public void setCount(String count) {
        mCountTv.setText(count);
    }
}
