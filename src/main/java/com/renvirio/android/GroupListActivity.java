/*
 * Lists the groups of one country page by page and sends a tap either to the group chat or to the
 * group detail screen. The country comes from the intent or, failing that, the logged-in user's
 * saved country, and tapping the title picks another country and restarts the list. The first
 * page's trips are kept and passed to GroupDetailActivity so it can offer them when joining.
 * Login, logout, join and leave broadcasts all reload the list.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.GroupListAdapter;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.GroupList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Trip;
import com.renvirio.android.task.GetGroupTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {

    /**
     * Request code for CountryRecommandActivity, matched in onActivityResult.
     */
    public static final int REQUEST_COUNTRY_CODE = 100;

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private GroupListAdapter mAdapter;

    private Country mCountry;
    
    /**
     * Trips from the latest first-page result; while null, the detail screen opens without a trips
     * extra.
     */
    private List<Trip> mTrips;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mCountry = getIntent().getParcelableExtra("country");
        if (mCountry == null) {
            mCountry = LoginUser.getCountry(this);
        }

        // With neither an extra nor a saved country there is nothing to query, so the screen
        // closes before any views or the receiver are set up; onDestroy checks for the null
        // receiver.
        if (mCountry == null) {
            finish();
            return;
        }
        
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL, mCountry.getCountryNameCn(), TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountry();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.GROUPS);
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tb_divider_height));

        mAdapter = new GroupListAdapter(this);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = mAdapter.getItem(position);
                // Login is checked at tap time, not when the list loads. A logged-out tap shows a
                // message and starts login, and the later login_success broadcast reloads the
                // list.
                if (!LoginUser.isLogin(GroupListActivity.this)) {
                    ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
                    Utils.login(GroupListActivity.this);
                } else {
                    // Members go straight to the chat; others see the detail screen, where they
                    // can join.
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
                // All four actions cause the same full reload, since the membership flag of any
                // row may have changed.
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
        registerReceiver(mReceiver, intentFilter);

        mPullDownView.firstUpdate();
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK) {
            Country country = data.getParcelableExtra("country");
            // Picking the same country again leaves the list alone; a different one retitles the
            // bar, clears the rows and restarts the load.
            if (!mCountry.equals(country)) {
                mCountry = country;
                mTitleBar.setTitle(mCountry.getCountryNameCn());
                mPullDownView.clear();
                mPullDownView.firstUpdate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData(final int page) {
        new GetGroupTask(this, LoginUser.getId(), mCountry, page, new GetGroupTask.GetGroupTaskResult() {
            @Override
            public void onTaskResult(GroupList result) {
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                // Only page 1 refreshes mTrips, so loading later pages never replaces it.
                if (page == 1 && result != null) {
                    mTrips = result.getTrips();
                }
            }
        }).execute();
    }

    private void selectCountry() {
        Intent intent = new Intent(this, CountryRecommandActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, REQUEST_COUNTRY_CODE);
    }

    private void chatGroup(Group group) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("groupId", group.getGroupid());
        intent.putExtra("group", group);
        startActivity(intent);
    }

    private void groupDetail(Group group) {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("group", group);
        if (mTrips != null) {
            // Copied into an ArrayList for the parcelable-list extra, which GroupDetailActivity
            // reads back under "trips".
            ArrayList<Trip> trips = new ArrayList<Trip>();
            trips.addAll(mTrips);
            intent.putExtra("trips", trips);
        }
        startActivity(intent);
    }
}
