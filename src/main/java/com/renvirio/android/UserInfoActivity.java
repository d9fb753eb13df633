/*
 * Shows a user's profile page. It first draws whatever user data came with the intent, then
 * fetches the full record by id and redraws the title, header and profile from it. The ProfileView
 * drives loading through its update listener, which calls loadData. A receiver for two broadcast
 * actions asks the ProfileView to reload and is unregistered in onDestroy. mTaskRunning keeps
 * fetches from overlapping.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.task.UserInfoTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.ProfileHeaderView;
import com.renvirio.android.view.ProfileView;
import com.renvirio.android.view.TitleBar;

/**
 * The page of any user ("user", which may hold only the id and nickname), loaded in full by id.
 */
public class UserInfoActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private ProfileView mProfileView;

    private ProfileHeaderView mHeaderView;

    /**
     * Starts as the partial user from the intent and is replaced by the fetched record after each
     * successful load.
     */
    private UserInfo mUserInfo;

    private BroadcastReceiver mReceiver;

    /**
     * True from the start of a fetch until its result arrives; loadData ignores requests while it
     * is set, so repeated reloads don't stack tasks.
     */
    private boolean mTaskRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        mUserInfo = getIntent().getParcelableExtra("user");
        // Without a user id there is nothing to fetch, so the page closes at once. onDestroy still
        // runs then, with mReceiver still null.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getId())) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The nickname from the intent may be incomplete; the title is set again from the fetched
        // record.
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, mUserInfo.getNickname(), TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProfileView = (ProfileView) findViewById(R.id.view_profile);
        mProfileView.setCoverDrawable(getResources().getDrawable(R.drawable.bg_profile_header));
        mProfileView.setUpdateListener(new ProfileView.UpdateListener() {

            @Override
            public void loadData() {
                UserInfoActivity.this.loadData();
            }
        });

        mHeaderView = new ProfileHeaderView(this);
        mProfileView.addChildView(mHeaderView, 0);

        // The partial data is drawn right away, so the page isn't blank while the full record
        // loads.
        mHeaderView.update(mUserInfo);
        mProfileView.update(mUserInfo);

        // Following, unfollowing and editing change what the page shows, so it loads again.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                mProfileView.reload();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("follow_success");
        filter.addAction("update_userinfo");
        registerReceiver(mReceiver, filter);

        mProfileView.firstUpdate();
    }

    @Override
    protected void onDestroy() {
        // mReceiver is null when onCreate returned early, and unregistering a receiver that was
        // never registered throws.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void loadData() {
        if (!mTaskRunning) {
            mTaskRunning = true;
            // The request carries the logged-in user's id along with the id of the user being
            // shown.
            new UserInfoTask(this, LoginUser.getId(), mUserInfo.getId(), new UserInfoTask.UserInfoTaskResult() {

                @Override
                public void onTaskResult(UserInfoResult result) {
                    // Cleared before the result is checked, so a failed load doesn't block the
                    // next try.
                    mTaskRunning = false;
                    // The page is updated only when checkNetResult passes; otherwise the data
                    // already on screen is left as it was.
                    if (ErrorToast.getInstance().checkNetResult(mProfileView, result)) {
                        mUserInfo = result.getUserinfo();
                        mTitleBar.setTitle(mUserInfo.getNickname());
                        mHeaderView.update(mUserInfo);
                        mProfileView.endLoadSuccess(mUserInfo);
                    }
                }
            }).execute();
        }
    }
}
