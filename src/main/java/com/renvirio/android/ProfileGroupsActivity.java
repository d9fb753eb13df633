/*
 * Lists groups for the user id in the "user_id" extra as a paged list, with the pages loaded by
 * ProfileGroupsManager. Tapping a group requires a login. Without one, the user is shown an error
 * and sent to log in. With one, members go to the group chat and others go to the group detail. A
 * broadcast receiver registered in onCreate and removed in onDestroy reloads the list when a
 * login, logout, group add or group delete action arrives.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.manager.ProfileGroupsManager;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class ProfileGroupsActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TListView mPullDownView;
    private ProfileGroupsManager mProfileGroupsManager;

    private String mUserId;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra("user_id");

        if (TextUtils.isEmpty(mUserId)) {
            finish();
        } else {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);

            // The title is the same "my groups" string whoever's id was passed in.
            mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_my_groups, TitleBar.RightType.NONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mPullDownView = (TListView) findViewById(R.id.pd_list);

            mProfileGroupsManager = new ProfileGroupsManager(mPullDownView, mUserId, true);
            mPullDownView.setAdapter(mProfileGroupsManager.getAdapter(), new TListView.ListUpdateListener() {

                @Override
                public void loadPageData(int pageNo) {
                    mProfileGroupsManager.loadData(pageNo);
                }
            });

            mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The group is looked up before the login check but is used only in the
                    // logged-in branch.
                    Group group = mProfileGroupsManager.getAdapter().getItem(position);
                    if (!LoginUser.isLogin(ProfileGroupsActivity.this)) {
                        ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
                        Utils.login(ProfileGroupsActivity.this);
                    } else {
                        // Membership decides the target: members open the group chat, others open
                        // the group detail page.
                        if (group.isIngroup()) {
                            chatGroup(group);
                        } else {
                            groupDetail(group);
                        }
                    }
                }
            });

            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // Each of the four registered actions triggers the same reload of the list.
                    if ("login_success".equals(intent.getAction())) {
                        mPullDownView.reload();
                    } else if ("logout_success".equals(intent.getAction())) {
                        mPullDownView.reload();
                    } else if ("group_add".equals(intent.getAction())) {
                        mPullDownView.reload();
                    } else if ("group_del".equals(intent.getAction())) {
                        mPullDownView.reload();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("login_success");
            intentFilter.addAction("logout_success");
            intentFilter.addAction("group_add");
            intentFilter.addAction("group_del");
            // Registration happens only on the path that goes on past the id check, and it is
            // paired with the unregister in onDestroy.
            registerReceiver(mReceiver, intentFilter);

            mPullDownView.firstUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        // mReceiver stays null when the screen closed early because the id was missing, so nothing
        // was registered and unregistering must be skipped.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void chatGroup(Group group) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The chat screen receives chatType 2 together with both the group id and the full group
        // object.
        intent.putExtra("chatType", 2);
        intent.putExtra("groupId", group.getGroupid());
        intent.putExtra("group", group);
        startActivity(intent);
    }

    private void groupDetail(Group group) {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        // The detail screen receives only the group object, with no chat type or separate id.
        intent.putExtra("group", group);
        startActivity(intent);
    }
}
