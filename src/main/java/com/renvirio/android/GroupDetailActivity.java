/*
 * Shows one group's header and trip list, and lets the user join the group or attach a trip to it.
 * The group arrives in the launching intent either as a parcelable or as two id strings; with only
 * ids, the first page load fetches the group details and only then asks for the group's trips.
 * Each page load runs a group-detail request alongside a group-trip request. The detail result
 * refreshes mGroup, both ids and mTrips, and mTrips decides whether the bottom button adds a new
 * trip or picks an existing one. Membership changes come back through REQUEST_ADD_TRIP results and
 * app broadcasts, which reload the list or close the screen.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.adapter.TripListAdapter;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.GroupInfoResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.model.Trip;
import com.renvirio.android.model.TripList;
import com.renvirio.android.task.AddGroupTask;
import com.renvirio.android.task.GetGroupDetailTask;
import com.renvirio.android.task.GetGroupTripTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.GroupHeaderView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity {

    /**
     * Request code shared by the add-trip and select-trip screens, so onActivityResult treats both
     * results the same way.
     */
    public static final int REQUEST_ADD_TRIP = 101;

    private ImageView mBackIv;

    private ImageView mSettingIv;

    private TListView mPullDownView;

    private TripListAdapter mAdapter;

    private GroupHeaderView mHeaderView;

    private LinearLayout mBottomLt;
    private TextView mBottomTv;

    private GetGroupDetailTask mGetGroupDetailTask;

    private BroadcastReceiver mReceiver;

    /**
     * Two separate identifiers of the group, both sent to the detail request; only mGroupid has to
     * be non-empty, or the screen closes in onCreate.
     */
    private String mId;
    private String mGroupid;

    /**
     * Trips offered when joining. It starts as the intent's copy and is replaced by each
     * group-detail result; null or empty makes the bottom button open AddTripActivity instead of
     * SelectTripActivity.
     */
    private List<Trip> mTrips;

    /**
     * Null until a group is passed in or returned by the detail request; while it is null,
     * updateGroup hides the settings icon and the bottom text.
     */
    private Group mGroup;
    
    /**
     * Set while a group-detail request is in flight, so overlapping page loads are dropped.
     */
    private boolean mTaskRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        // A parcelable group takes priority over the id extras; with only ids, mGroup stays null
        // until the first detail response.
        mGroup = getIntent().getParcelableExtra("group");
        mTrips = getIntent().getParcelableArrayListExtra("trips");
        if (mGroup == null) {
            mId = getIntent().getStringExtra("group_id");
            mGroupid = getIntent().getStringExtra("group_groupid");
        } else {
            mId = mGroup.getId();
            mGroupid = mGroup.getGroupid();
        }

        // Only mGroupid is checked, so mId may still be null when it reaches the detail request.
        if (TextUtils.isEmpty(mGroupid)) {
            finish();
            return;
        }

        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSettingIv = (ImageView) findViewById(R.id.iv_group_setting);
        mSettingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupSetting(mGroup);
            }
        });

        mHeaderView = (GroupHeaderView) findViewById(R.id.group_info);

        mPullDownView = (TListView) findViewById(R.id.pd_trips);
        mPullDownView.setEmptyType(TEmptyView.Type.TRIPS);
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tb_divider_height));

        mAdapter = new TripListAdapter(this);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });

        mBottomLt = (LinearLayout) findViewById(R.id.lt_bottom);
        mBottomTv = (TextView) findViewById(R.id.tv_bottom);
        mBottomLt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no trips the user creates one; otherwise they pick from the existing trips.
                // Both screens answer through REQUEST_ADD_TRIP.
                if (mTrips == null || mTrips.isEmpty()) {
                    addTrip();
                } else {
                    selectTrip();
                }
            }
        });

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive before the group is known are ignored, so a login before
                // the first detail response does not trigger a reload.
                if (mGroup != null) {
                    if ("login_success".equals(intent.getAction())) {
                        mPullDownView.reload();
                    } else if ("logout_success".equals(intent.getAction())) {
                        mPullDownView.reload();
                    } else if ("group_add".equals(intent.getAction())) {
                        Group group = intent.getParcelableExtra("group");
                        // Only a broadcast for this same group, by Group.equals, marks membership
                        // locally, refreshes the header and button, reloads the list and opens the
                        // group chat.
                        if (mGroup.equals(group)) {
                            mGroup.setIngroup(true);
                            updateGroup();
                            mPullDownView.reload();
                            chatGroup(mGroup);
                        }
                    } else if ("group_del".equals(intent.getAction())) {
                        Group group = intent.getParcelableExtra("group");
                        if (mGroup.equals(group)) {
                            finish();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("group_add");
        intentFilter.addAction("group_del");
        // Registered before the first load and unregistered in onDestroy; the early finish above
        // returns before this point and leaves mReceiver null, which onDestroy checks.
        registerReceiver(mReceiver, intentFilter);

        // Renders the current state first, which clears the header and hides the controls when
        // only ids were given, then firstUpdate starts the first page load.
        updateGroup();
        mPullDownView.firstUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned trip is read only on RESULT_OK. A non-member is joined with that trip,
        // which may be null; a member, or a group not loaded yet, only gets the list reloaded.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_ADD_TRIP:
                    Trip trip = data.getParcelableExtra("trip");
                    if (mGroup != null && !mGroup.isIngroup()) {
                        addGroup(mGroup, trip);
                    }
                    mPullDownView.reload();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * A call made while a detail request is still pending returns without fetching anything,
     * including that page's trips.
     */
    private void loadData(final int page) {
        if (!mTaskRunning) {
            mTaskRunning = true;
            mGetGroupDetailTask = new GetGroupDetailTask(RenvirioApplication.mContext, LoginUser.getId(), mId, mGroupid,
                    new GetGroupDetailTask.GetGroupDetailTaskResult() {
                @Override
                public void onTaskResult(GroupInfoResult result) {
                    mTaskRunning = false;
                    if (result != null) {
                        Group group = result.getGroup();
                        // mTrips is replaced whenever a result arrives, even when the result
                        // carries no group.
                        mTrips = result.getTrips();
                        if (group != null) {
                            // Trips could not be loaded before the group was known
                            if (mGroup == null) {
                                getTrips(group, page);
                            }
                            // The loaded group replaces the passed one, and the ids follow it so
                            // later requests use the server's values.
                            mGroup = group;
                            mId = group.getId();
                            mGroupid = group.getGroupid();
                        }
                        updateGroup();
                    }
                    // Without a group no trips were asked for, so the list's load ends here.
                    if (mGroup == null) {
                        mPullDownView.endLoadFailed();
                    }
                }
            });
            mGetGroupDetailTask.execute();
            // When mGroup is still null this does nothing, and the detail callback issues the trip
            // request once the group is known.
            getTrips(mGroup, page);
        }
    }

    /**
     * Requests one page of the group's trips using both ids, then hands the result and the list
     * view to ErrorToast's check. For a null group nothing is sent, so the caller has to end the
     * list's load another way.
     */
    private void getTrips(Group group, final int page) {
        if (group != null) {
            new GetGroupTripTask(this, group.getId(), group.getGroupid(), page,
                    new GetGroupTripTask.GetGroupTripTaskResult() {
                @Override
                public void onTaskResult(TripList result) {
                    ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                }
            }).execute();
        }
    }

    private void selectTrip() {
        Intent intent = new Intent(this, SelectTripActivity.class);
        intent.putExtra("group", mGroup);
        if (mTrips != null) {
            // Copied into an ArrayList because the parcelable-list extra requires that type.
            ArrayList<Trip> trips = new ArrayList<Trip>();
            trips.addAll(mTrips);
            intent.putExtra("trips", trips);
        }
        startActivityForResult(intent, REQUEST_ADD_TRIP);
    }

    private void addTrip() {
        Intent intent = new Intent(this, AddTripActivity.class);
        intent.putExtra("group", mGroup);
        startActivityForResult(intent, REQUEST_ADD_TRIP);
    }

    private void updateGroup() {
        if (mGroup == null) {
            mHeaderView.clear();
            mSettingIv.setVisibility(View.GONE);
            mBottomTv.setVisibility(View.GONE);
        } else {
            mHeaderView.update(mGroup);
            mBottomTv.setVisibility(View.VISIBLE);
            // Members get the settings icon and the add-trip label; non-members get the join label
            // and no settings.
            if (mGroup.isIngroup()) {
                mSettingIv.setVisibility(View.VISIBLE);
                mBottomTv.setText(R.string.group_add_trip);
            } else {
                mSettingIv.setVisibility(View.GONE);
                mBottomTv.setText(R.string.group_join);
            }
        }
    }

    private void addGroup(Group group, Trip trip) {
        if (group != null) {
            showProgress(R.string.add_group_prompt);
            // Without a trip the join request still goes out, with an empty trip id and zero start
            // and end times.
            new AddGroupTask(this, LoginUser.getId(), group.getId(), group.getGroupid(), trip == null ? "" : trip.getId(), trip == null ? 0
                    : trip.getStartTime(), trip == null ? 0 : trip.getEndTime(), new AddGroupTask.AddGroupTaskResult() {
                @Override
                public void onTaskResult(ResultBean result) {
                    dismissProgress();
                    // On success the screen closes and a group_add broadcast carries mGroup, which
                    // makes GroupListActivity reload; otherwise the screen stays open.
                    if (ErrorToast.getInstance().checkNetResult(result)) {
                        finish();
                        Utils.sendGroupAddBroadcast(RenvirioApplication.mContext, LoginUser.getId(), mGroup);
                    }
                }
            }).execute();
        }
    }

    private void chatGroup(Group group) {
        Intent intent = new Intent(this, ChatActivity.class);
        // chatType 2 together with the groupid opens ChatActivity on this group, the same intent
        // GroupListActivity builds.
        intent.putExtra("chatType", 2);
        intent.putExtra("groupId", group.getGroupid());
        intent.putExtra("group", group);
        startActivity(intent);
    }

    private void groupSetting(Group group) {
        Intent intent = new Intent(this, GroupSettingActivity.class);
        intent.putExtra("group", group);
        startActivity(intent);
    }
}
