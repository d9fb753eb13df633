/*
 * Lets the user search points of interest and select up to a maximum number of them, starting from
 * the selection in the launching intent, which must also carry a country and a city. mSelectedPois
 * is shared by the row listener, the bottom selection bar and the adapter; each change is pushed
 * to both. Tapping a point, from a row or from the bar, opens a detail screen for
 * REQUEST_DETAIL_CODE, whose result can replace the selection or confirm it. The activity finishes
 * with the selection under "pois": RESULT_OK when confirmed here or on the detail screen,
 * RESULT_CANCELED otherwise.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvirio.android.adapter.PoiListAdapter;
import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.SearchPoiList;
import com.renvirio.android.task.SearchPoiTask;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PoiItemView;
import com.renvirio.android.view.PoiSelectView;
import com.renvirio.android.view.SearchBar;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends BaseActivity {

    /**
     * Request code used by detail and checked in onActivityResult.
     */
    public static final int REQUEST_DETAIL_CODE = 103;

    private SearchBar mSearchBar;

    private TListView mPullDownView;
    private PoiListAdapter mAdapter;
    private PoiItemView.OnPoiClickListener mListener;
    private PoiSelectView mBottomLt;

    private List<Poi> mSelectedPois;
    private Country mCountry;
    private City mCity;
    private int mMaxCount;
    private boolean mTaskRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_poi);

        // The limit defaults to Constants.POI_MAX_COUNT when "max_count" is absent.
        mMaxCount = getIntent().getIntExtra("max_count",
                Constants.POI_MAX_COUNT);
        mCountry = getIntent().getParcelableExtra("country");
        mCity = getIntent().getParcelableExtra("city");
        mSelectedPois = getIntent().getParcelableArrayListExtra("pois");
        if (mSelectedPois == null) {
            mSelectedPois = new ArrayList<Poi>();
        }

        // Both extras are required; if either is missing, the screen exits with the incoming
        // selection as cancelled.
        if (mCountry == null || mCity == null) {
            onBackPressed();
        } else {
            mListener = new PoiItemView.OnPoiClickListener() {

                @Override
                public void onPoiCheck(PoiItemView v, Poi poi) {
                    if (v.isPoiChecked()) {
                        v.setPoiChecked(false);
                        mSelectedPois.remove(poi);
                    } else {
                        if (mSelectedPois.size() < mMaxCount) {
                            v.setPoiChecked(true);
                            if (!mSelectedPois.contains(poi)) {
                                mSelectedPois.add(poi);
                            }
                        } else {
                            ErrorToast.getInstance().showErrorMessage(
                                    getString(R.string.poi_max_selected, mMaxCount));
                        }
                    }

                    mBottomLt.update(mSelectedPois);
                    // The list is handed to the adapter again on each change because
                    // onActivityResult can replace mSelectedPois with a new list.
                    mAdapter.setSelectedPois(mSelectedPois);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPoiClick(PoiItemView v, Poi poi) {
                    detail(poi);
                }
            };

            mSearchBar = (SearchBar) findViewById(R.id.searchbar);
            mSearchBar.setTextHint(R.string.search_poi_input_hint);
            mSearchBar.setOnSearchListener(new SearchBar.OnSearchlistener() {

                @Override
                public void onTextChanged(View v, String text) {

                }

                @Override
                public void onSearch(View v, String text) {
                    if (TextUtils.isEmpty(mSearchBar.getSearchText())) {
                        ErrorToast.getInstance().showErrorMessage(
                                R.string.search_input_empty);
                    } else {
                        // Restarts the search through the list; the page listener below calls
                        // loadData for each page.
                        mPullDownView.reload();
                    }
                }

                @Override
                public void onCancel(View v) {
                    onBackPressed();
                }
            });

            mPullDownView = (TListView) findViewById(R.id.pd_list);
            mPullDownView.setEmptyType(TEmptyView.Type.SEARCH);
            mPullDownView.setEnable(false);
            mAdapter = new PoiListAdapter(this);
            mAdapter.setSelectedPois(mSelectedPois);
            mAdapter.setOnPoiClickListener(mListener);
            mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
                @Override
                public void loadPageData(int page) {
                    loadData(page);
                }
            });

            mBottomLt = (PoiSelectView) findViewById(R.id.lt_bottom);
            mBottomLt.setOnPoiSelectListener(new PoiSelectView.OnPoiSelectListener() {
                @Override
                public void onOk() {
                    onOkPressed();
                }

                @Override
                public void onPoiDel(Poi poi) {
                    // A removal from the bottom bar also refreshes the rows, so the point's check
                    // mark clears.
                    mSelectedPois.remove(poi);
                    mBottomLt.update(mSelectedPois);
                    mAdapter.setSelectedPois(mSelectedPois);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPoiClick(Poi poi) {
                    detail(poi);
                }
            });
            mBottomLt.update(mSelectedPois);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL_CODE) {
            if (resultCode == RESULT_OK) {
                // The detail screen returns its own selection; with RESULT_OK it is passed
                // straight back to this screen's caller.
                mSelectedPois = data.getParcelableArrayListExtra("pois");
                onOkPressed();
            } else {
                // Any other result keeps this screen open, adopts the returned selection and
                // redraws the bar and rows.
                mSelectedPois = data.getParcelableArrayListExtra("pois");
                mBottomLt.update(mSelectedPois);
                mAdapter.setSelectedPois(mSelectedPois);
                mAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData(int page) {
        // Only one page request runs at a time; requests made while one is running are dropped.
        if (!mTaskRunning) {
            mTaskRunning = true;
            showProgress(R.string.searching);

            // The search country comes from the logged-in user, not from mCountry or mCity.
            new SearchPoiTask(this, LoginUser.getCountry(this),
                    mSearchBar.getSearchText(), page,
                    new SearchPoiTask.SearchPoiTaskResult() {

                        @Override
                        public void onTaskResult(SearchPoiList result) {
                            mTaskRunning = false;
                            dismissProgress();

                            ErrorToast.getInstance().checkNetResult(
                                    mPullDownView, result);
                        }
                    }).execute();
        }
    }

    /**
     * Passes the point, the current selection and the limit to the detail screen, launched for
     * REQUEST_DETAIL_CODE.
     */
    private void detail(Poi poi) {
        Utils.selectPoiDetailActivity(this, poi, mSelectedPois, mMaxCount,
                REQUEST_DETAIL_CODE);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Copies into an ArrayList for the extra; the selection is returned even when cancelled.
        ArrayList<Poi> pois = new ArrayList<Poi>();
        pois.addAll(mSelectedPois);
        data.putParcelableArrayListExtra("pois", pois);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Same payload as onBackPressed, with RESULT_OK; also used after a confirmed detail result.
     */
    public void onOkPressed() {
        Intent data = new Intent();
        ArrayList<Poi> pois = new ArrayList<Poi>();
        pois.addAll(mSelectedPois);
        data.putParcelableArrayListExtra("pois", pois);
        setResult(RESULT_OK, data);
        finish();
    }
}
