/*
 * Builds one tappable profile row from a fixed layout: the constructors inflate it and look up the
 * icon and title views once, and update later fills both from resource ids and passes taps on the
 * row to the given listener.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * One entry of a profile page: icon, name and an arrow; a tap opens what it names.
 */
public class ProfileItemView extends LinearLayout {

    private ImageView mIconIv;
    private TextView mTitleTv;

    public ProfileItemView(Context context) {
        super(context);
        init(context);
    }

    public ProfileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_profile_item, this);
        mIconIv = (ImageView) view.findViewById(R.id.iv_icon);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * titleRes must name a string resource, because it goes straight to setText; calling again
     * replaces the icon, the title and the listener.
     */
    public void update(int iconRes, int titleRes, OnClickListener listener) {
        mIconIv.setImageResource(iconRes);
        mTitleTv.setText(titleRes);
        setOnClickListener(listener);
    }
}
