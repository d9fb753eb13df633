/*
 * Lets the user attach one of their existing trips to a group, or add a new one, and returns the
 * outcome to the caller as the activity result. It needs a "group" extra and a non-empty "trips"
 * list, and it shows at most the first ten trips in fixed item views. Tapping a trip registers it
 * with the group through AddGroupTripTask, and success returns that trip under "trip". Adding a
 * new trip forwards AddTripActivity's result unchanged. Skipping returns RESULT_OK with no extras.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvirio.android.model.Group;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.model.Trip;
import com.renvirio.android.task.AddGroupTripTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TitleBar;
import com.renvirio.android.view.TripHistoryItemView;

import java.util.List;

public class SelectTripActivity extends BaseActivity {

    /**
     * Number of trip slots in the layout. The arrays below and the loops in onCreate and update
     * depend on it matching the ten item ids and nine divider ids.
     */
    private static final int HISTORY_SIZE = 10;

    public static final int REQUEST_ADD_TRIP = 101;

    private TitleBar mTitleBar;

    private Group mGroup;

    private List<Trip> mTrips;

    private TripHistoryItemView[] mItemViews = new TripHistoryItemView[HISTORY_SIZE];

    /**
     * One divider sits between each pair of neighbouring items, so there is one fewer than there
     * are items. Divider i-1 sits above item i.
     */
    private View[] mDividerViews = new View[HISTORY_SIZE - 1];

    private TextView mSkipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trip);

        mGroup = getIntent().getParcelableExtra("group");
        mTrips = getIntent().getParcelableArrayListExtra("trips");
        // Without a group or any trip there is nothing to pick, so the screen closes with no
        // result set.
        if (mGroup == null || mTrips == null || mTrips.isEmpty()) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // Group members get a cancel button and the select title. Non-members get no cancel button
        // and the add-trip title, and see the skip link instead.
        if (mGroup.isIngroup()) {
            mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL,
                    R.string.titlebar_select_trip,
                    TitleBar.RightType.TEXT_ADD_TRIP);
            mTitleBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mTitleBar.initTitleBar(TitleBar.LeftType.NONE,
                    R.string.titlebar_add_trip,
                    TitleBar.RightType.TEXT_ADD_TRIP);
        }
        mTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTrip();
            }
        });

        mItemViews[0] = (TripHistoryItemView) findViewById(R.id.lt_trip_1);
        mItemViews[1] = (TripHistoryItemView) findViewById(R.id.lt_trip_2);
        mItemViews[2] = (TripHistoryItemView) findViewById(R.id.lt_trip_3);
        mItemViews[3] = (TripHistoryItemView) findViewById(R.id.lt_trip_4);
        mItemViews[4] = (TripHistoryItemView) findViewById(R.id.lt_trip_5);
        mItemViews[5] = (TripHistoryItemView) findViewById(R.id.lt_trip_6);
        mItemViews[6] = (TripHistoryItemView) findViewById(R.id.lt_trip_7);
        mItemViews[7] = (TripHistoryItemView) findViewById(R.id.lt_trip_8);
        mItemViews[8] = (TripHistoryItemView) findViewById(R.id.lt_trip_9);
        mItemViews[9] = (TripHistoryItemView) findViewById(R.id.lt_trip_10);

        mDividerViews[0] = findViewById(R.id.lt_trip_divider_1);
        mDividerViews[1] = findViewById(R.id.lt_trip_divider_2);
        mDividerViews[2] = findViewById(R.id.lt_trip_divider_3);
        mDividerViews[3] = findViewById(R.id.lt_trip_divider_4);
        mDividerViews[4] = findViewById(R.id.lt_trip_divider_5);
        mDividerViews[5] = findViewById(R.id.lt_trip_divider_6);
        mDividerViews[6] = findViewById(R.id.lt_trip_divider_7);
        mDividerViews[7] = findViewById(R.id.lt_trip_divider_8);
        mDividerViews[8] = findViewById(R.id.lt_trip_divider_9);

        // Each listener captures its own index and reads the list at click time. update makes only
        // slots below trips.size() visible.
        for (int i = 0; i < HISTORY_SIZE; i++) {
            final int index = i;
            mItemViews[index].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectTrip(mTrips.get(index));
                }
            });
        }
        
        mSkipTv = (TextView) findViewById(R.id.tv_skip);
        mSkipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Skip appears only for non-members. Its empty result intent lets a caller tell it apart
        // from a selection by the missing "trip" extra.
        mSkipTv.setVisibility(mGroup.isIngroup() ? View.GONE : View.VISIBLE);

        update(mTrips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add is forwarded; if AddTripActivity is cancelled, this screen stays
        // open for another choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_ADD_TRIP:
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    /**
     * Shows item i and the divider above it for each i below the trip count, and hides the rest.
     * Example: three trips show items 0 to 2 and dividers 0 and 1, and hide items 3 to 9 and
     * dividers 2 to 8. Trips after the tenth are never shown.
     */
    private void update(List<Trip> trips) {
        for (int i = 0; i < HISTORY_SIZE; i++) {
            if (i < trips.size()) {
                mItemViews[i].setVisibility(View.VISIBLE);
                mItemViews[i].update(trips.get(i));
                if (i > 0) {
                    mDividerViews[i - 1].setVisibility(View.VISIBLE);
                }
            } else {
                mItemViews[i].setVisibility(View.GONE);
                if (i > 0) {
                    mDividerViews[i - 1].setVisibility(View.GONE);
                }
            }
        }
    }

    private void addTrip() {
        Intent intent = new Intent(this, AddTripActivity.class);
        intent.putExtra("group", mGroup);
        startActivityForResult(intent, REQUEST_ADD_TRIP);
    }

    /**
     * Sends the user id, both group ids, and the trip's id and time range. The screen closes only
     * when checkNetResult accepts the result; otherwise it stays open so another trip can be
     * tried.
     */
    private void selectTrip(final Trip trip) {
        showProgress(R.string.add_trip_prompt);
        new AddGroupTripTask(this, LoginUser.getId(), mGroup.getId(),
                mGroup.getGroupid(), trip.getId(), trip.getStartTime(),
                trip.getEndTime(), new AddGroupTripTask.AddGroupTripTaskResult() {

                    @Override
                    public void onTaskResult(ResultBean result) {
                        dismissProgress();

                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            Intent data = new Intent();
                            data.putExtra("trip", trip);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }

                }).execute();
    }
}
