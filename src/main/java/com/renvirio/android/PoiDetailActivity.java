/*
 * Shows the details of one Poi passed in the "poi" extra, and finishes at once if that extra is
 * missing. In select mode ("select" true) it also carries the caller's list of picked POIs and a
 * maximum count. That list goes to PoiNearestListActivity through the nearest rows and comes back
 * in onActivityResult. onBackPressed() or onOkPressed() then returns it to the caller. update()
 * fills every info row and hides any row whose value is empty, and a scroll listener swaps between
 * a floating back icon and the title bar.
 */
package com.renvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvirio.android.model.Poi;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.ObservableScrollView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailActivity extends BaseActivity {

	/**
	 * Matched in onActivityResult so that only the nearest list's result updates the selection.
	 */
	public static final int REQUEST_NEAREST_CODE = 102;

	/**
	 * Every use of mMaxCount and mSelectedPois is guarded by this flag, so in browse mode they
	 * stay 0 and null without harm.
	 */
	private boolean mSelectPois;
	private Poi mPoi;
	private int mMaxCount;
	/**
	 * Replaced by whatever list the nearest screen returns, and copied into a fresh ArrayList each
	 * time it is put into an intent.
	 */
	private List<Poi> mSelectedPois;

	private ImageView mPicIv;
	private TitleBar mNameTb;
	private RatingBar mScoreRb;
	private TextView mDetailTv;

	private LinearLayout mAddressLt;
	private TextView mAddressDetailTv;
	private ImageView mAddressNavigationIv;

	private LinearLayout mRouteLt;
	private TextView mRouteDetailTv;

	private LinearLayout mPhoneLt;
	private TextView mPhoneDetailTv;
	private ImageView mPhoneCallIv;

	private LinearLayout mWebsiteLt;
	private TextView mWebsiteDetailTv;
	private ImageView mWebsiteLinkIv;

	private LinearLayout mOpenLt;
	private TextView mOpenDetailTv;

	private LinearLayout mConsumeLt;
	private TextView mConsumeDetailTv;

	private LinearLayout mTipLt;
	private TextView mTipDetailTv;

	private LinearLayout mNearestLt;
	private LinearLayout mNearestFoodLt;
	private LinearLayout mNearestScenicLt;
	private LinearLayout mNearestShopLt;
	private LinearLayout mNearestActivityLt;

	private TitleBar mTitleBar;
	private ObservableScrollView mContentSv;
	private ImageView mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_detail);

		mSelectPois = getIntent().getBooleanExtra("select", false);
		if (mSelectPois) {
			mMaxCount = getIntent().getIntExtra("max_count", Constants.POI_MAX_COUNT);
			mSelectedPois = getIntent().getParcelableArrayListExtra("pois");
		}

		mPoi = getIntent().getParcelableExtra("poi");
		if (mPoi == null) {
			// onBackPressed() finishes the activity, and the return skips all view setup because
			// everything below reads mPoi.
			onBackPressed();
			return;
		}

		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		// Hidden at first; while the header picture is on screen, the floating back icon stands in
		// for it.
		mTitleBar.setVisibility(View.GONE);
		mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, mPoi.getName(), TitleBar.RightType.NONE);
		mTitleBar.setLeftClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mBackIv = (ImageView) findViewById(R.id.iv_back);
		mBackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mContentSv = (ObservableScrollView) findViewById(R.id.sv_content);
		// Show the title bar once the header picture has been scrolled out of view
		mContentSv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollEnd(ObservableScrollView scrollView) {

			}

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// The swap happens exactly at the picture's height: with a 600 px picture, y 599
				// shows the back icon and y 600 shows the title bar. mPicIv is looked up just
				// below, but it is read only when a scroll event arrives.
				if (y >= mPicIv.getHeight()) {
					mTitleBar.setVisibility(View.VISIBLE);

					mBackIv.setVisibility(View.GONE);
				} else {
					mTitleBar.setVisibility(View.GONE);

					mBackIv.setVisibility(View.VISIBLE);
				}
			}
		});

		mPicIv = (ImageView) findViewById(R.id.iv_pic);

		mNameTb = (TitleBar) findViewById(R.id.tb_name);
		mScoreRb = (RatingBar) findViewById(R.id.rb_score);
		mDetailTv = (TextView) findViewById(R.id.tv_detail);

		mAddressLt = (LinearLayout) findViewById(R.id.lt_address);
		mAddressDetailTv = (TextView) findViewById(R.id.tv_address_detail);
		mAddressNavigationIv = (ImageView) findViewById(R.id.iv_address_navigation);
		mAddressNavigationIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The navigation icon is made visible only when both coordinates are non-zero (see
				// update()).
				Utils.navigation(PoiDetailActivity.this, mPoi.getLat(), mPoi.getLng());
			}
		});

		mRouteLt = (LinearLayout) findViewById(R.id.lt_route);
		mRouteDetailTv = (TextView) findViewById(R.id.tv_route_detail);

		mPhoneLt = (LinearLayout) findViewById(R.id.lt_phone);
		mPhoneDetailTv = (TextView) findViewById(R.id.tv_phone_detail);
		mPhoneCallIv = (ImageView) findViewById(R.id.iv_phone_call);
		mPhoneCallIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.call(PoiDetailActivity.this, mPoi.getTelephone());
			}
		});

		mWebsiteLt = (LinearLayout) findViewById(R.id.lt_website);
		mWebsiteDetailTv = (TextView) findViewById(R.id.tv_website_detail);
		mWebsiteLinkIv = (ImageView) findViewById(R.id.iv_website_link);
		mWebsiteLinkIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openUrlByBrowser(PoiDetailActivity.this, mPoi.getUrl());
			}
		});

		mOpenLt = (LinearLayout) findViewById(R.id.lt_open);
		mOpenDetailTv = (TextView) findViewById(R.id.tv_open_detail);

		mConsumeLt = (LinearLayout) findViewById(R.id.lt_consume);
		mConsumeDetailTv = (TextView) findViewById(R.id.tv_consume_detail);

		mTipLt = (LinearLayout) findViewById(R.id.lt_tip);
		mTipDetailTv = (TextView) findViewById(R.id.tv_tip_detail);

		mNearestLt = (LinearLayout) findViewById(R.id.lt_nearest);
		mNearestFoodLt = (LinearLayout) findViewById(R.id.lt_nearest_food);
		mNearestFoodLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each nearest row passes its own tab index: 0 food, 1 scenic, 2 shop, 3 activity.
				// Outside select mode, nearest() does nothing.
				nearest(0);
			}
		});
		mNearestScenicLt = (LinearLayout) findViewById(R.id.lt_nearest_scenic);
		mNearestScenicLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nearest(1);
			}
		});
		mNearestShopLt = (LinearLayout) findViewById(R.id.lt_nearest_shop);
		mNearestShopLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nearest(2);
			}
		});
		mNearestActivityLt = (LinearLayout) findViewById(R.id.lt_nearest_activity);
		mNearestActivityLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nearest(3);
			}
		});

		// Runs last, after every view field has been bound.
		update();
	}

	private void update() {
		Utils.setPoiHeader(this, mPicIv, mPoi.getAddPic());

		mNameTb.initTitleBar(TitleBar.LeftType.NONE, mPoi.getName(), TitleBar.RightType.NONE);
		// The grade is halved for the star bar, so a grade of 7 shows 3.5 stars.
		mScoreRb.setRating(mPoi.getGrade() / 2.0f);
		mDetailTv.setText(mPoi.getDescribes());

		if (TextUtils.isEmpty(mPoi.getAddress())) {
			mAddressLt.setVisibility(View.GONE);
		} else {
			mAddressLt.setVisibility(View.VISIBLE);
			mAddressDetailTv.setText(mPoi.getAddress());
			// A coordinate of exactly 0 counts as missing, and both must be non-zero for the
			// navigation icon to show.
			if (mPoi.getLat() != 0 && mPoi.getLng() != 0) {
				mAddressNavigationIv.setVisibility(View.VISIBLE);
			} else {
				mAddressNavigationIv.setVisibility(View.GONE);
			}
		}

		if (TextUtils.isEmpty(mPoi.getWays())) {
			mRouteLt.setVisibility(View.GONE);
		} else {
			mRouteLt.setVisibility(View.VISIBLE);
			mRouteDetailTv.setText(mPoi.getWays());
		}

		if (TextUtils.isEmpty(mPoi.getTelephone())) {
			mPhoneLt.setVisibility(View.GONE);
		} else {
			mPhoneLt.setVisibility(View.VISIBLE);
			mPhoneDetailTv.setText(mPoi.getTelephone());
		}

		if (TextUtils.isEmpty(mPoi.getUrl())) {
			mWebsiteLt.setVisibility(View.GONE);
		} else {
			mWebsiteLt.setVisibility(View.VISIBLE);
			mWebsiteDetailTv.setText(mPoi.getUrl());
		}

		if (TextUtils.isEmpty(mPoi.getTimes())) {
			mOpenLt.setVisibility(View.GONE);
		} else {
			mOpenLt.setVisibility(View.VISIBLE);
			mOpenDetailTv.setText(mPoi.getTimes());
		}

		if (TextUtils.isEmpty(mPoi.getConsume())) {
			mConsumeLt.setVisibility(View.GONE);
		} else {
			mConsumeLt.setVisibility(View.VISIBLE);
			mConsumeDetailTv.setText(mPoi.getConsume());
		}

		if (TextUtils.isEmpty(mPoi.getTips())) {
			mTipLt.setVisibility(View.GONE);
		} else {
			mTipLt.setVisibility(View.VISIBLE);
			mTipDetailTv.setText(mPoi.getTips());
		}

		// The nearest section needs select mode and both coordinates, because nearest() passes lat
		// and lng to the list screen.
		if (mSelectPois && mPoi.getLat() != 0 && mPoi.getLng() != 0) {
			mNearestLt.setVisibility(View.VISIBLE);
		} else {
			mNearestLt.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches keep the list the nearest screen returned, so picks made there survive a
		// cancel. RESULT_OK also closes this screen at once with that list.
		if (requestCode == REQUEST_NEAREST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				mSelectedPois = data.getParcelableArrayListExtra("pois");
				onOkPressed();
			} else {
				mSelectedPois = data.getParcelableArrayListExtra("pois");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void nearest(int tab) {
		if (mSelectPois) {
			Intent intent = new Intent(this, PoiNearestListActivity.class);
			intent.putExtra("max_count", mMaxCount);
			intent.putExtra("lat", mPoi.getLat());
			intent.putExtra("lng", mPoi.getLng());
			// Copied into a new ArrayList because putParcelableArrayListExtra takes an ArrayList,
			// while the field is typed only as List.
			ArrayList<Poi> pois = new ArrayList<Poi>();
			pois.addAll(mSelectedPois);
			intent.putParcelableArrayListExtra("pois", pois);
			intent.putExtra("tab", tab);
			startActivityForResult(intent, REQUEST_NEAREST_CODE);
		}
	}

	@Override
	public void onBackPressed() {
		if (mSelectPois) {
			Intent data = new Intent();
			ArrayList<Poi> pois = new ArrayList<Poi>();
			pois.addAll(mSelectedPois);
			data.putParcelableArrayListExtra("pois", pois);
			// Even on cancel, the caller receives the current list as result data, including picks
			// made on the nearest screen.
			setResult(Activity.RESULT_CANCELED, data);
		}

		finish();
	}

	/**
	 * Also called from onActivityResult when the nearest screen returns RESULT_OK, which passes
	 * the selection up one more level.
	 */
	public void onOkPressed() {
		if (mSelectPois) {
			Intent data = new Intent();
			ArrayList<Poi> pois = new ArrayList<Poi>();
			pois.addAll(mSelectedPois);
			data.putParcelableArrayListExtra("pois", pois);
			setResult(Activity.RESULT_OK, data);
		}

		finish();
	}
}
