/*
 * Current user's version of ProfileHeaderView, with two states. updateLogin puts it in the
 * logged-out state: it hides the name, fans, friends, location and order views, and turns both the
 * portrait and the intro text into login triggers. update puts it in the logged-in state: it makes
 * a portrait tap go to OnPortraitClickListener, then hands the data to the base class.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.renvirio.android.R;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.Utils;

public class MyProfileHeaderView extends ProfileHeaderView {

    /**
     * update's click handler calls this listener without a null check, so set it before update
     * makes the portrait tappable.
     */
    private OnPortraitClickListener mListener;

    public MyProfileHeaderView(Context context) {
        super(context);
    }

    public MyProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    public void setOnPortraitClickListener(OnPortraitClickListener listener) {
        mListener = listener;
    }

    public void updateLogin() {
        // Clears the inherited user data so the header holds no user while logged out.
        mUserInfo = null;

        // While logged out, a tap on the portrait starts login.
        mPortraitPv.setClickable(true);
        mPortraitPv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.login(getContext());
            }
        });
        mNameTv.setVisibility(View.INVISIBLE);
        mPortraitPv.setDeault(true);
        mFansView.setVisibility(View.GONE);
        mFriendsView.setVisibility(View.GONE);
        mLocationTv.setVisibility(View.INVISIBLE);
        mIntroTv.setVisibility(View.VISIBLE);
        mIntroTv.setText(R.string.login_now_str);
        // While logged out, the intro text doubles as a login prompt.
        mIntroTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.login(getContext());
            }
        });
        mOrderTv.setVisibility(View.GONE);
    }

    @Override
    public void update(UserInfo userInfo) {
        // Replaces the login click handler that updateLogin may have set on the portrait.
        mPortraitPv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.OnPortraitClick(v);
            }
        });
        // The location text is not tappable on the user's own header.
        mLocationTv.setClickable(false);

        super.update(userInfo);
    }

    public void setPortrait(Bitmap bitmap) {
        mPortraitPv.setPortrait(bitmap);
    }

    @Override
    protected boolean isMyself() {
        return true;
    }

    public interface OnPortraitClickListener {
        void OnPortraitClick(View v);
    }
}
