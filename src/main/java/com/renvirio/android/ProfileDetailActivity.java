/*
 * Shows a user's profile fields as label and value rows built from item_profile_detail. For the
 * logged-in user it adds a menu whose entry opens ProfileEditActivity. update rebuilds the rows
 * whenever an update_userinfo broadcast carries user info equal to the one shown, so edits made
 * elsewhere appear without reopening the screen. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.view.TitleBar;

/**
 * The details of a user ("user"): each field that the profile edit screen sets. The logged-in
 * user's own details offer editing them.
 */
public class ProfileDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private LinearLayout mDetailLt;

    private UserInfo mUserInfo;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        mUserInfo = getIntent().getParcelableExtra("user");
        // A missing user or user id closes the screen before the receiver is created.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getId())) {
            finish();
            return;
        }

        boolean myself = UserUtils.isMyself(mUserInfo.getId());
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // Only your own profile gets the more icon in the title bar; other users' profiles have no
        // right-hand button.
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK,
                myself ? R.string.titlebar_my_profile : R.string.titlebar_other_profile,
                myself ? TitleBar.RightType.ICON_MORE : TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new TMenuDialog(ProfileDetailActivity.this, new TMenuDialog.TMenuItem(
                        getString(R.string.titlebar_profile_edit), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ProfileDetailActivity.this, ProfileEditActivity.class));
                            }
                        })).show();
            }
        });

        mDetailLt = (LinearLayout) findViewById(R.id.lt_detail);
        update(mUserInfo);

        // An edit of these details shows at once.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                UserInfo userInfo = intent.getParcelableExtra("userinfo");
                // The check uses UserInfo.equals, so a broadcast about another user leaves the
                // screen alone; on a match the broadcast user replaces the stored one.
                if (mUserInfo.equals(userInfo)) {
                    update(userInfo);
                }
            }
        };
        registerReceiver(mReceiver, new IntentFilter("update_userinfo"));
    }

    @Override
    protected void onDestroy() {
        // mReceiver is null when onCreate closed the screen early, and onDestroy still runs in
        // that case.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void update(UserInfo userInfo) {
        mUserInfo = userInfo;
        // The old rows are removed first so that a rebuild does not append a second set.
        mDetailLt.removeAllViews();
        addRow(R.string.profile_edit_name, userInfo.getNickname());
        addRow(R.string.profile_edit_gender, userInfo.getGender().getText(this));
        addRow(R.string.profile_edit_address, userInfo.getLocation());
        addRow(R.string.profile_edit_nation, userInfo.getNation());
        addRow(R.string.profile_edit_occupation, userInfo.getOccupation());
        addRow(R.string.profile_edit_intro, userInfo.getDescription());
        // The edit screen keeps no trip for a daren.
        if (!UserUtils.isDaren(userInfo)) {
            addRow(R.string.profile_edit_trip, userInfo.getTrip());
        }
    }

    private void addRow(int label, String value) {
        // The row is inflated against the container without being attached, so it gets the
        // container's layout params and is then added explicitly.
        View row = getLayoutInflater().inflate(R.layout.item_profile_detail, mDetailLt, false);
        ((TextView) row.findViewById(R.id.tv_label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_value)).setText(value);
        mDetailLt.addView(row);
    }
}
