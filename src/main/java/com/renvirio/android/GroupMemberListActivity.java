/*
 * Shows the paged member list of one group and opens a member's profile on tap. The group arrives
 * either as a parcelable or as the group_id and group_groupid extras, the same keys
 * GroupDetailActivity reads, and both ids go into every page request.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.GroupMemberListAdapter;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.GroupMemberList;
import com.renvirio.android.task.GetGroupMemberTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class GroupMemberListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private GroupMemberListAdapter mAdapter;

    private String mId;
    private String mGroupid;

    private Group mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mGroup = getIntent().getParcelableExtra("group");
        if (mGroup == null) {
            mId = getIntent().getStringExtra("group_id");
            mGroupid = getIntent().getStringExtra("group_groupid");
        } else {
            mId = mGroup.getId();
            mGroupid = mGroup.getGroupid();
        }

        // Unlike GroupDetailActivity, this screen requires mId and lets mGroupid be empty or null.
        if (TextUtils.isEmpty(mId)) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_group_members, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.GROUP_MEMBERS);
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tb_divider_height));

        mAdapter = new GroupMemberListAdapter(this);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's user info is taken from the adapter by position and passed to
                // the profile screen.
                Utils.startUserInfoActivity(GroupMemberListActivity.this, mAdapter.getItem(position).getUserInfo());
            }
        });

        mPullDownView.firstUpdate();
    }

    /**
     * Each page request runs on its own with no in-flight guard, and the result goes with the list
     * view to ErrorToast's network-result check.
     */
    private void loadData(final int page) {
        new GetGroupMemberTask(this, mId, mGroupid, page, new GetGroupMemberTask.GetGroupMemberTaskResult() {
            @Override
            public void onTaskResult(GroupMemberList result) {
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }).execute();
    }
}
