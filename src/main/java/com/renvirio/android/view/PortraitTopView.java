/*
 * Shows an author line and opens the profile of whoever update last set. init hides the verify and
 * time lines. setVerifyVisible and setTimeVisible show them and set flags that update reads, so a
 * line is filled in only if it was made visible before update ran.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

import java.util.Date;

/**
 * The author line above a question or blog: portrait, name, verify line and the time it was
 * posted. A tap opens the author's profile.
 */
public class PortraitTopView extends LinearLayout {

    private PortraitView mPortraitPv;
    private TextView mNameTv;
    private TextView mVerifyTv;
    private TextView mTimeTv;

    private UserInfo mUserInfo;
    /**
     * Read by update; a line made visible after update keeps whatever text it held before.
     */
    private boolean mVerifyVisible;
    private boolean mTimeVisible;

    public PortraitTopView(Context context) {
        super(context);
        init(context);
    }

    public PortraitTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_portrait_top, this);
        mPortraitPv = (PortraitView) view.findViewById(R.id.pv_portrait);
        mNameTv = (TextView) view.findViewById(R.id.tv_name);
        mVerifyTv = (TextView) view.findViewById(R.id.tv_verify);
        mTimeTv = (TextView) view.findViewById(R.id.tv_time);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the first update, or after one with null user info, a tap does nothing.
                if (mUserInfo != null) {
                    Utils.startUserInfoActivity(getContext(), mUserInfo);
                }
            }
        });
        // Both optional lines start hidden, so callers opt in before calling update.
        setVerifyVisible(false);
        setTimeVisible(false);
    }

    public void setVerifyVisible(boolean visible) {
        mVerifyVisible = visible;
        mVerifyTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTimeVisible(boolean visible) {
        mTimeVisible = visible;
        mTimeTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * created is in seconds.
     */
    public void update(UserInfo userInfo, long created) {
        mUserInfo = userInfo;
        Utils.setAvata(getContext(), mPortraitPv, userInfo);
        // Null user info gives an empty name and verify line rather than text left from an earlier
        // bind.
        mNameTv.setText(userInfo == null ? "" : userInfo.getNickname());
        if (mVerifyVisible) {
            mVerifyTv.setText(userInfo == null ? "" : UserUtils.getVerifyInfo(getContext(), userInfo, true));
        }
        if (mTimeVisible) {
            // Example: created 90 becomes 90000 ms; the long literal keeps the product in long
            // arithmetic.
            mTimeTv.setText(Utils.formatDate2(getContext(), new Date(created * 1000L)));
        }
    }
}
