/*
 * Shows a paged list of trips for the user whose id comes in the "user_id" intent extra, and
 * finishes at once if that id is missing or empty. A ProfileTripsManager builds the list adapter
 * and loads each page the list asks for, starting with firstUpdate. When the id is the logged-in
 * user's, the title bar gets an add-trip action that opens AddTripActivity for a result. A
 * RESULT_OK reply reloads the list.
 */
package com.renvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvirio.android.manager.ProfileTripsManager;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class ProfileTripsActivity extends BaseActivity {
	
	/**
	 * Links the startActivityForResult call in addTrip to its branch in onActivityResult; replies
	 * with any other request code are ignored.
	 */
	public static final int REQUEST_ADD_TRIP = 101;
	
	private TListView mPullDownView;
	private TitleBar mTitleBar;
	
	private ProfileTripsManager mProfileTripsManager;
	
	private String mUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		mUserId = getIntent().getStringExtra("user_id");
		// Returns right after finish so no views or manager are set up with an empty user id.
		if (TextUtils.isEmpty(mUserId)) {
			finish();
			return;
		}
		
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		
		// Only the logged-in user's own list gets the add-trip action; other users' lists get no
		// right-side action.
		if (UserUtils.isMyself(mUserId)) {
			mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_my_trips,
					TitleBar.RightType.TEXT_ADD_TRIP);

			mTitleBar.setRightClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addTrip();
				}
			});
		} else {
			mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_other_trips,
					TitleBar.RightType.NONE);
		}
		
		mTitleBar.setLeftClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullDownView = (TListView) findViewById(R.id.pd_list);
		
		// The manager is built before setAdapter because both its adapter and its loadData are
		// passed to the list.
		mProfileTripsManager = new ProfileTripsManager(mPullDownView, mUserId, true);
		mPullDownView.setAdapter(mProfileTripsManager.getAdapter(), new TListView.ListUpdateListener() {
			
			@Override
			public void loadPageData(int page) {
				mProfileTripsManager.loadData(page);
			}
		});
		
		mPullDownView.firstUpdate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed add leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_TRIP:
				mPullDownView.reload();
				break;

			default:
				break;
			}
		}
	}
	
	private void addTrip() {
		Intent intent = new Intent(this, AddTripActivity.class);
		startActivityForResult(intent, REQUEST_ADD_TRIP);
	}
}
