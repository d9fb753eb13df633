/*
 * Shows the places nearest to a coordinate under four style tabs and lets the user pick up to a
 * maximum number of them. The selection passed in, or a new empty list, is the one list used by
 * the adapter, the selection panel and the detail screen round trips. Every change to the
 * selection goes through updateSelectLayout, which refreshes the count, the panel and the list's
 * check marks. Switching tabs sets the style, clears the list and restarts paging through
 * loadData. Every way out ends in finishWith, which returns the selection.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvirio.android.adapter.PoiListAdapter;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.PoiList;
import com.renvirio.android.task.GetNearestPoiTask;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PoiItemView;
import com.renvirio.android.view.PoiSelectView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;

/**
 * The places nearest to lat/lng, one style per tab (the "tab" extra opens one), to pick from as
 * in PoiListActivity: the selection goes back in "pois", with RESULT_OK when confirmed.
 */
public class PoiNearestListActivity extends BaseActivity {

    /**
     * Identifies the detail screen's answer in onActivityResult; both the list and the selection
     * panel open that screen with this code.
     */
    private static final int REQUEST_DETAIL_CODE = 103;

    /**
     * Tabs are indexed in the same order as Poi.Style.values(): tab i shows style values()[i].
     */
    private FrameLayout[] mTabLts = new FrameLayout[4];
    private TextView mSelectNumTv;
    private FrameLayout mSelectContentLt;
    private PoiSelectView mSelectPoiLt;
    private TListView mPullDownView;
    private PoiListAdapter mAdapter;

    private double mLat;
    private double mLng;
    /**
     * The upper bound on the selection size: Constants.POI_MAX_COUNT, unless the caller passes
     * max_count.
     */
    private int mMaxCount;
    /**
     * The style of the selected tab, set by setTabSelection before each reload.
     */
    private Poi.Style mStyle;
    private ArrayList<Poi> mSelectedPois;

    /**
     * Whether the selection panel is open; the back key and a tap on its background both close it.
     */
    private boolean mSelectShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poilist);

        mMaxCount = getIntent().getIntExtra("max_count", Constants.POI_MAX_COUNT);
        // Missing coordinates default to 0.
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        mSelectedPois = getIntent().getParcelableArrayListExtra("pois");
        if (mSelectedPois == null) {
            mSelectedPois = new ArrayList<Poi>();
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.poi_nearest_title, TitleBar.RightType.NONE);
        titleBar.setLeftClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The shared activity_poilist layout's nearest-places row and its divider are hidden on
        // this screen.
        findViewById(R.id.lt_poi_nearest).setVisibility(View.GONE);
        findViewById(R.id.v_poi_nearest_divider).setVisibility(View.GONE);

        mTabLts[0] = (FrameLayout) findViewById(R.id.lt_food);
        mTabLts[1] = (FrameLayout) findViewById(R.id.lt_scenic);
        mTabLts[2] = (FrameLayout) findViewById(R.id.lt_shop);
        mTabLts[3] = (FrameLayout) findViewById(R.id.lt_activity);
        for (int i = 0; i < mTabLts.length; i++) {
            // The index is copied into a final local so that each listener keeps its own tab
            // number.
            final int index = i;
            mTabLts[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setTabSelection(index);
                }
            });
        }

        mAdapter = new PoiListAdapter(this);
        // The adapter gets the selection list so it can draw the check marks; updateSelectLayout
        // redraws them after each change.
        mAdapter.setSelectedPois(mSelectedPois);
        mAdapter.setOnPoiClickListener(new PoiItemView.OnPoiClickListener() {

            @Override
            public void onPoiCheck(PoiItemView view, Poi poi) {
                // Unchecking always works, but checking works only while below mMaxCount. For
                // example, with mMaxCount 5 and five places already selected, a sixth check shows
                // poi_max_selected and the item stays unchecked.
                if (view.isPoiChecked()) {
                    view.setPoiChecked(false);
                    mSelectedPois.remove(poi);
                } else if (mSelectedPois.size() < mMaxCount) {
                    view.setPoiChecked(true);
                    // Guards against adding a place twice when it was already in the passed-in
                    // selection.
                    if (!mSelectedPois.contains(poi)) {
                        mSelectedPois.add(poi);
                    }
                } else {
                    ErrorToast.getInstance().showErrorMessage(getString(R.string.poi_max_selected, mMaxCount));
                }
                updateSelectLayout();
            }

            @Override
            public void onPoiClick(PoiItemView view, Poi poi) {
                Utils.selectPoiDetailActivity(PoiNearestListActivity.this, poi, mSelectedPois, mMaxCount,
                        REQUEST_DETAIL_CODE);
            }
        });

        // The list is built in code and placed into the layout's content frame.
        mPullDownView = new TListView(this);
        mPullDownView.setEmptyType(TEmptyView.Type.POIS);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        ((FrameLayout) findViewById(R.id.content)).addView(mPullDownView);

        mSelectNumTv = (TextView) findViewById(R.id.tv_select_num);
        findViewById(R.id.lt_select_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing selected the panel does not open; instead a message says the
                // selection is empty.
                if (mSelectedPois.isEmpty()) {
                    ErrorToast.getInstance().showErrorMessage(R.string.select_empty);
                } else {
                    mSelectShowing = !mSelectShowing;
                    updateSelect();
                }
            }
        });
        mSelectContentLt = (FrameLayout) findViewById(R.id.lt_select_content);
        mSelectContentLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectShowing = false;
                updateSelect();
            }
        });
        mSelectPoiLt = (PoiSelectView) findViewById(R.id.lt_select_poi);
        mSelectPoiLt.setOnPoiSelectListener(new PoiSelectView.OnPoiSelectListener() {

            @Override
            public void onPoiClick(Poi poi) {
                Utils.selectPoiDetailActivity(PoiNearestListActivity.this, poi, mSelectedPois, mMaxCount,
                        REQUEST_DETAIL_CODE);
            }

            @Override
            public void onPoiDel(Poi poi) {
                mSelectedPois.remove(poi);
                // Deleting the last place also closes the panel, since an empty panel cannot be
                // opened again.
                if (mSelectedPois.isEmpty()) {
                    mSelectShowing = false;
                    updateSelect();
                }
                updateSelectLayout();
            }

            @Override
            public void onOk() {
                finishWith(RESULT_OK);
            }
        });

        int tab = getIntent().getIntExtra("tab", 0);
        // A tab extra outside 0 to 3 falls back to the first tab; for example, tab 7 opens tab 0.
        // The selected tab also triggers the first page load.
        setTabSelection(tab >= 0 && tab < mTabLts.length ? tab : 0);
        updateSelectLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen hands back its edited selection either way; OK confirms it here too.
        if (requestCode == REQUEST_DETAIL_CODE && data != null) {
            // The list is refilled in place rather than replaced, so the adapter keeps the same
            // object it was given.
            mSelectedPois.clear();
            mSelectedPois.addAll(data.<Poi>getParcelableArrayListExtra("pois"));
            if (resultCode == RESULT_OK) {
                finishWith(RESULT_OK);
            } else {
                updateSelectLayout();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTabSelection(int index) {
        for (View view : mTabLts) {
            view.setSelected(false);
        }
        mTabLts[index].setSelected(true);

        // This relies on the tab order matching the enum order, and index must be below
        // values().length.
        mStyle = Poi.Style.values()[index];
        // The old style's items are cleared before firstUpdate asks for page data again through
        // loadData.
        mPullDownView.clear();
        mPullDownView.firstUpdate();
    }

    private void loadData(int page) {
        // Captured so the callback can tell whether the tab changed while the request was running.
        final Poi.Style style = mStyle;
        new GetNearestPoiTask(this, mLat, mLng, style, page, new GetNearestPoiTask.GetNearestPoiTaskResult() {

            @Override
            public void onTaskResult(PoiList result) {
                // A page of a tab left meanwhile is dropped.
                if (style == mStyle) {
                    ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                }
            }
        }).execute();
    }

    private void updateSelect() {
        mSelectContentLt.setVisibility(mSelectShowing ? View.VISIBLE : View.GONE);
    }

    private void updateSelectLayout() {
        // Called after every change to the selection; notifyDataSetChanged redraws the check marks
        // in the list.
        mSelectPoiLt.update(mSelectedPois);
        mSelectNumTv.setVisibility(mSelectedPois.isEmpty() ? View.GONE : View.VISIBLE);
        mSelectNumTv.setText(String.valueOf(mSelectedPois.size()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open selection panel, and only a second press leaves the screen.
        if (mSelectShowing) {
            mSelectShowing = false;
            updateSelect();
        } else {
            finishWith(RESULT_CANCELED);
        }
    }

    /**
     * Both callers read "pois" whatever the result code.
     */
    private void finishWith(int resultCode) {
        // The result always carries the current selection, even when the screen is cancelled.
        setResult(resultCode, new Intent().putParcelableArrayListExtra("pois", mSelectedPois));
        finish();
    }
}
