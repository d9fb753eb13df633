/*
 * A profile header widget that inflates its layout, binds the child views and shows one user's
 * name, avatar, location, verification text, follower and friend counts and action buttons.
 * clear() blanks everything and drops the record, and update(UserInfo) fills the views from a
 * record. update also picks which buttons to show, based on whether the shown user is the
 * logged-in one and on UserUtils.isDaren. Click handlers read mUserInfo when tapped, so they act
 * on whatever record was last passed to update. Follow and unfollow run asynchronous tasks, lock
 * the follow button until the result arrives and report success by broadcast instead of
 * relabelling the button here.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirio.android.FanListActivity;
import com.renvirio.android.FriendListActivity;
import com.renvirio.android.ProfileGoodsActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServiceOrdersActivity;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.model.Gender;
import com.renvirio.android.model.Identity;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.task.CancelFollowTask;
import com.renvirio.android.task.FollowTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

/**
 * Subclasses can override the protected hooks (onFanClick, onFriendClick, isMyself and the
 * getters) because every handler calls through them rather than reading fields directly.
 */
public class ProfileHeaderView extends RelativeLayout {

    protected TextView      mNameTv;

    protected PortraitView  mPortraitPv;

    protected ProfileTileView       mFansView;

    protected ProfileTileView       mFriendsView;

    protected TextView      mLocationTv;

    protected TextView      mIntroTv;

    protected TextView      mFollowTv;

    protected TextView      mGoodsTv;

    protected TextView      mOrderTv;
    
    /**
     * Null before the first update and after every clear, so each getter below substitutes a
     * default when it is null.
     */
    protected UserInfo      mUserInfo;

    public ProfileHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors. View.inflate with this as root attaches the layout and returns
     * this, so view.findViewById and findViewById search the same tree.
     */
    protected void init(Context context) {
        View view = View.inflate(context, R.layout.view_profile_header, this);

        mNameTv = (TextView) findViewById(R.id.tv_name);

        mPortraitPv = (PortraitView) view.findViewById(R.id.pv_portrait);
        mPortraitPv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the avatar does nothing until a record with a non-empty avatar URL is
                // loaded.
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatar())) {
                    PicInfo picinfo = new PicInfo();
                    picinfo.setPic(mUserInfo.getAvatar());
                    Utils.startSingleImageActivity(getContext(), picinfo);
                }
            }
        });

        mFansView = (ProfileTileView) findViewById(R.id.lt_fans);
        mFansView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onFanClick();
            }
        });

        mFriendsView = (ProfileTileView) findViewById(R.id.lt_friends);
        mFriendsView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onFriendClick();
            }
        });
        
        // Tile titles are fixed here once, and only the counts change later in update.
        mFansView.setTitle(getResources().getString(R.string.profile_tile_follower));

        mFriendsView.setTitle(getResources().getString(R.string.profile_tile_friend));

        mLocationTv = (TextView) findViewById(R.id.tv_location);

        mIntroTv = (TextView) findViewById(R.id.tv_intro);
        
        mFollowTv = (TextView) view.findViewById(R.id.tv_follow);
        mFollowTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // The login check comes first, so a logged-out tap shows the prompt, opens login
                // and never starts a follow request.
                if (!LoginUser.isLogin(getContext())) {
                    ErrorToast.getInstance().showErrorMessage(R.string.pre_attaction_str);
                    Utils.login(getContext());
                    return;
                }

                // An empty id means no record is loaded, and the tap is ignored. isFollowing picks
                // the direction, so a tap toggles the current state.
                if (!TextUtils.isEmpty(getUserId()) ) {
                    
                    if (isFollowing()) {
                        cacelFollow();
                    } else {
                        follow();
                    }
                }
            }
        });
        
        mGoodsTv = (TextView) view.findViewById(R.id.tv_goods);
        mGoodsTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                if (!LoginUser.isLogin(getContext())) {
                    ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
                    Utils.login(getContext());
                    return;
                }
                
                // mUserInfo is dereferenced without a null check, which relies on this button only
                // being visible after update, since clear hides it.
                Intent intent = new Intent(getContext(), ProfileGoodsActivity.class);
                intent.putExtra("user_id", mUserInfo.getId());
                getContext().startActivity(intent);
            }
        });
        
        mOrderTv = (TextView) view.findViewById(R.id.tv_order);
        mOrderTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                if (!LoginUser.isLogin(getContext())) {
                    ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
                    Utils.login(getContext());
                    return;
                }
                
                // Opens the order list for the shown user, using the same "user_id" extra key as
                // the goods, fan and friend screens.
                Intent intent = new Intent(getContext(), ServiceOrdersActivity.class);
                intent.putExtra("user_id", mUserInfo.getId());
                getContext().startActivity(intent);
            }
        });

        // Must run last, because clear touches every bound view and would fail on a field still
        // null.
        clear();
    }
    
    /**
     * Null and empty ids both become "", so callers can call isEmpty or equals on the result
     * without a null check.
     */
    protected String getUserId() {
        String result = "";
        if (mUserInfo != null) {
            result = mUserInfo.getId();
        }
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    protected String getUserName() {
        String result = "";
        if (mUserInfo != null) {
            result = mUserInfo.getNickname();
        }
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    protected String getUserPortraitUrl() {
        String result = "";
        if (mUserInfo != null) {
            result = mUserInfo.getAvatar();
        }
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    /**
     * With no record loaded this reports FEMALE.
     */
    protected Gender getUserGender() {
        Gender result = Gender.FEMALE;
        if (mUserInfo != null) {
            result = mUserInfo.getGender();
        }
        return result;
    }

    protected int getUserIdentity() {
        // With no record loaded this reports the raw value of Identity.NORMAL.
        int result = Identity.NORMAL.getValue();
        if (mUserInfo != null) {
            result = mUserInfo.getIdentity();
        }
        return result;
    }
    
    /**
     * Public, unlike the other getters, and also normalises a missing phone to "".
     */
    public String getPhone() {
        String result = "";
        if (mUserInfo != null) {
            result = mUserInfo.getPhone();
        }
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }
    
    /**
     * Only a fans value of exactly 1 counts as following. Any other value, such as 0 or 2, reads
     * as not following, so a tap would send a follow.
     */
    protected boolean isFollowing() {
        boolean result = false;

        if (mUserInfo != null) {
            result = (mUserInfo.getFans() == 1);
        }

        return result;
    }

    /**
     * Name, location and intro become INVISIBLE, which keeps their layout space. Counts and
     * buttons become GONE and collapse. The portrait falls back to its default image.
     */
    public void clear() {
        mUserInfo = null;
        mNameTv.setVisibility(View.INVISIBLE);
        mPortraitPv.setDeault(true);
        mFansView.setVisibility(View.GONE);
        mFriendsView.setVisibility(View.GONE);
        mLocationTv.setVisibility(View.INVISIBLE);
        mIntroTv.setVisibility(View.INVISIBLE);

        mFollowTv.setVisibility(View.GONE);
        mGoodsTv.setVisibility(View.GONE);
        mOrderTv.setVisibility(View.GONE);
    }
    
    /**
     * info must be non-null, because it is dereferenced right away. Each call overwrites the whole
     * visible state, so it can be called again after a follow broadcast to refresh the button.
     */
    public void update(UserInfo info) {
        mUserInfo = info;
        mNameTv.setVisibility(View.VISIBLE);
        mNameTv.setText(mUserInfo.getNickname());
        
        Utils.setAvata(getContext(), mPortraitPv, mUserInfo);

        mLocationTv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mUserInfo.getLocation())) {
            mLocationTv.setText(R.string.profile_info_location_default);
        } else {
            mLocationTv.setText(mUserInfo.getLocation());
        }

        mIntroTv.setVisibility(View.VISIBLE);
        mIntroTv.setText(UserUtils.getVerifyInfo(getContext(), mUserInfo, true));

        mFansView.setVisibility(View.VISIBLE);
        mFriendsView.setVisibility(View.VISIBLE);
        
        mFansView.setCount(String.valueOf(mUserInfo.getFollowersCount()));
        mFriendsView.setCount(String.valueOf(mUserInfo.getFriendsCount()));
        
        
        // On your own profile the follow button is hidden, and goods and orders show only when
        // UserUtils.isDaren is true. On another user's profile, follow shows, goods shows with the
        // other-user label for daren users, and orders never show.
        if (isMyself()) {
            mFollowTv.setVisibility(View.GONE);
            if (UserUtils.isDaren(mUserInfo)) {
                mGoodsTv.setVisibility(View.VISIBLE);
                mGoodsTv.setText(R.string.titlebar_my_goods);
            } else {
                mGoodsTv.setVisibility(View.GONE);
            }
            if (UserUtils.isDaren(mUserInfo)) {
                mOrderTv.setVisibility(View.VISIBLE);
            } else {
                mOrderTv.setVisibility(View.GONE);
            }
        } else {
            mFollowTv.setVisibility(View.VISIBLE);
            if (UserUtils.isDaren(mUserInfo)) {
                mGoodsTv.setVisibility(View.VISIBLE);
                mGoodsTv.setText(R.string.titlebar_other_goods);
            } else {
                mGoodsTv.setVisibility(View.GONE);
            }
            mOrderTv.setVisibility(View.GONE);

            // Only fans values 0 and 1 set a label. Any other value leaves whatever text the
            // button had from an earlier update.
            if (info.getFans() == 0) {
                mFollowTv.setText(R.string.profile_tile_follow);
            } else if (info.getFans() == 1) {
                mFollowTv.setText(R.string.profile_tile_followed);
            }
        }

    }

    /**
     * Clickable is turned off so repeated taps can't queue duplicate requests, and it comes back
     * when the callback runs, whatever the outcome. The ids are captured as finals, so the
     * callback uses the user shown at tap time even if update loads another record meanwhile.
     */
    private void follow() {
        mFollowTv.setClickable(false);
        final String myid = LoginUser.getId();
        final String uid = getUserId();
        
        FollowTask task = new FollowTask(RenvirioApplication.mContext, myid, uid, new FollowTask.FollowTaskResult() {
            
            @Override
            public void onTaskResult(ResultBean result) {
                
                mFollowTv.setClickable(true);
                
                // mUserInfo and the button label are not changed here. isFollowing keeps its old
                // answer until update receives a fresh record, for example from a receiver of this
                // broadcast.
                if (ErrorToast.getInstance().checkNetResult(result)) {
                    
                    Toast.makeText(RenvirioApplication.mContext, result.getMessage(), Toast.LENGTH_LONG).show();
                    
                    Utils.sendFollowBroadcast(RenvirioApplication.mContext, myid, uid, true);
                }
            }
        });

        task.execute();
    }

    /**
     * Mirror of follow: same locking and id capture, but it runs CancelFollowTask and broadcasts
     * false on success.
     */
    private void cacelFollow() {
        mFollowTv.setClickable(false);
        final String myid = LoginUser.getId();
        final String uid = getUserId();
        
        CancelFollowTask task = new CancelFollowTask(RenvirioApplication.mContext, myid, uid, new CancelFollowTask.CancelFollowTaskResult() {
            @Override
            public void onTaskResult(ResultBean result) {
                
                mFollowTv.setClickable(true);
                
                if (ErrorToast.getInstance().checkNetResult(result)) {
                    Toast.makeText(RenvirioApplication.mContext, result.getMessage(), Toast.LENGTH_LONG).show();
                    
                    Utils.sendFollowBroadcast(RenvirioApplication.mContext, myid, uid, false);
                }
            }
        });

        task.execute();
    }

    /**
     * False whenever no user is logged in. Otherwise it compares the normalised shown id with the
     * logged-in id.
     */
    protected boolean isMyself() {
        
        boolean result = false;
        
        if (LoginUser.getUser(getContext()) != null) {
            result = getUserId().equals(LoginUser.getId());
        } 
        
        return result;
    }
    
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
    
    /**
     * Ignored until a record with an id is loaded. It opens the friend list of the shown user, not
     * of the logged-in one.
     */
    protected void onFriendClick() {
        
        if (!TextUtils.isEmpty(getUserId())) {
            Intent intent = new Intent(getContext(), FriendListActivity.class);
            intent.putExtra("user_id", getUserId());
            getContext().startActivity(intent);
        }
    }
    
    /**
     * Same guard and extra as onFriendClick, opening the fan list instead.
     */
    protected void onFanClick() {
        
        if (!TextUtils.isEmpty(getUserId())) {
            Intent intent = new Intent(getContext(), FanListActivity.class);
            intent.putExtra("user_id", getUserId());
            getContext().startActivity(intent);
        }
    }
}
