/*
 * Lists the users that the given user follows, using the id in the intent extra user_id, and
 * finishes immediately if that id is null or empty. onCreate sets up the title bar, the divider
 * styling and a user adapter, then leaves the first load to the list view's firstUpdate. The list
 * view requests pages through loadPageData, which runs a FriendsTask for that id and page. Tapping
 * a row opens the user-info screen for that row's user.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.UserListAdapter;
import com.renvirio.android.model.UserInfoList;
import com.renvirio.android.task.FriendsTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class FriendListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private UserListAdapter mAdapter;

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra("user_id");

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so no task is
        // built without an id.
        if (TextUtils.isEmpty(mUserId)) {
            finish();
        }
        else {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);
            mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_attentions, TitleBar.RightType.NONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mPullDownView = (TListView) findViewById(R.id.pd_list);
            mPullDownView.setEmptyType(TEmptyView.Type.FRIENDS);
            mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
            mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tb_divider_height));

            mAdapter = new UserListAdapter(this);

            mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

                @Override
                public void loadPageData(int page) {
                    loadData(page);
                }
            });

            mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Utils.startUserInfoActivity(FriendListActivity.this, mAdapter.getItem(position));
                }
            });

            mPullDownView.firstUpdate();
        }
    }

    /**
     * Each call starts a separate task for the requested page. The callback never touches
     * mAdapter, so filling the list or reporting a failure is left entirely to checkNetResult with
     * the list view.
     */
    private void loadData(int page) {
        FriendsTask task = new FriendsTask(this, mUserId, page, new FriendsTask.FriendsTaskResult() {

            @Override
            public void onTaskResult(UserInfoList userList) {
                ErrorToast.getInstance().checkNetResult(mPullDownView, userList);
            }
        });

        task.execute();
    }
}
