/*
 * Shows two self-described fields of a UserInfo as lines stacked vertically. init inflates the
 * layout into this vertical LinearLayout and keeps the two TextViews. update passes each field
 * with its format resource to setLine, which hides a line whose value is null or empty and
 * otherwise shows the value inserted into that format.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.UserInfo;

/**
 * What a daren tells about themselves: nationality and occupation. An empty field is left out.
 */
public class ProfileMasterView extends LinearLayout {

    private TextView mNationTv;
    private TextView mOccupationTv;

    public ProfileMasterView(Context context) {
        super(context);
        init(context);
    }

    public ProfileMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = View.inflate(context, R.layout.view_profile_master, this);
        mNationTv = (TextView) view.findViewById(R.id.tv_nation);
        mOccupationTv = (TextView) view.findViewById(R.id.tv_occupation);
    }

    /**
     * userInfo must not be null. Each call recomputes both lines, so a field that has become empty
     * since the last call hides its line again.
     */
    public void update(UserInfo userInfo) {
        setLine(mNationTv, R.string.view_profile_nation, userInfo.getNation());
        setLine(mOccupationTv, R.string.view_profile_occupation, userInfo.getOccupation());
    }

    private void setLine(TextView textView, int formatRes, String value) {
        textView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        textView.setText(getResources().getString(formatRes, value));
    }
}
