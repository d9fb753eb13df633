/*
 * Lets the user pick points of interest for one country and city, up to a maximum count, across
 * four tab fragments, and returns the picks to the caller. The selected list is shared state. The
 * check listener, the selection panel and the results from the search, nearest and detail screens
 * all change it. Each change is pushed to every fragment through notifyData and to the count badge
 * through updateSelectLayout. The city, search, nearest and detail screens are started for a
 * result, and onActivityResult handles each by its request code. Back returns RESULT_CANCELED with
 * the current picks, and confirming returns RESULT_OK with them.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.fragment.PoiListFragment;
import com.renvirio.android.fragment.PoiSelect;
import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Poi.Style;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PoiItemView;
import com.renvirio.android.view.PoiSelectView;
import com.renvirio.android.view.PoiSelectView.OnPoiSelectListener;
import com.renvirio.android.view.TitleBar;
import com.renvirio.android.view.TitleBar.LeftType;
import com.renvirio.android.view.TitleBar.RightType;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends BaseFragmentActivity {

    /**
     * Request codes for the screens this activity starts; onActivityResult tells their results
     * apart by these values, after first forwarding every result to the tab fragments.
     */
    public static final int REQUEST_CITY_CODE = 100;
    public static final int REQUEST_SEARCH_CODE = 101;
    public static final int REQUEST_NEAREST_CODE = 102;
    public static final int REQUEST_DETAIL_CODE = 103;

    /**
     * Number of tabs; the tab view arrays and the fragment array are sized by it, and initView
     * takes Style.values()[i] for each index below it.
     */
    private static final int TAB_COUNT = 4;

    private TitleBar mTitleBar;

    private TextView mSelectNumTv;

    private RelativeLayout mPoiNearestLt;
    private TextView mPoiNearestNameTv;
    private View mPoiNearestDividerView;
    private FrameLayout[] mTabLts = new FrameLayout[TAB_COUNT];
    private TextView[] mTabTvs = new TextView[TAB_COUNT];
    private FrameLayout mSelectAreaLt;

    private FrameLayout mSelectContentLt;
    private PoiSelectView mSelectPoiLt;

    /**
     * One fragment per tab, at the same index as its tab layout; setTabSelection shows only the
     * one at the chosen index.
     */
    private PoiSelect[] mFragments = new PoiSelect[TAB_COUNT];
    private PoiItemView.OnPoiClickListener mListener;

    private Country mCountry;
    private City mCity;
    private double mLat;
    private double mLng;
    private String mAddress;

    /**
     * Picked points, handed to each fragment with setSelectedPois and re-sent with notifyData
     * after every change.
     */
    private List<Poi> mSelectedPois;

    /**
     * Upper bound on picks, from the "max_count" extra or Constants.POI_MAX_COUNT; passed on to
     * the fragments and to the search, nearest and detail screens.
     */
    private int mMaxCount;

    /**
     * Whether the selection panel is open; updateSelect turns this flag into the visibility of
     * mSelectContentLt.
     */
    private boolean mSelectShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Discard saved fragment state so the tab fragments are always created anew
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // The key is removed before this call because this is the call in which saved fragments
        // would be restored.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_poilist);

        // The lat and lng extras default to 0, and a 0 in either later hides the nearest row.
        mMaxCount = getIntent().getIntExtra("max_count", Constants.POI_MAX_COUNT);
        mCountry = getIntent().getParcelableExtra("country");
        mCity = getIntent().getParcelableExtra("city");
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        mAddress = getIntent().getStringExtra("address");

        // May be null here; if nothing fills it, it becomes an empty list below.
        mSelectedPois = getIntent().getParcelableArrayListExtra("pois");
        // A restored screen keeps the place and the picks made before it was recreated.
        if (savedInstanceState != null) {
            mCountry = savedInstanceState.getParcelable("country");
            mCity = savedInstanceState.getParcelable("city");
            mSelectedPois = savedInstanceState.getParcelableArrayList("pois");
        }

        // Without a country from the intent or saved state, the logged-in user's country is used;
        // if that is missing too, the screen closes and returns before any view is set up.
        if (mCountry == null) {
            mCountry = LoginUser.getCountry(this);
            if (mCountry == null) {
                onBackPressed();
                return;
            }
        }

        // With no city, the city picker opens at once; if it is cancelled while mCity is still
        // null, onActivityResult closes this screen.
        if (mCity == null) {
            selectCity();
        }

        if (mSelectedPois == null) {
            mSelectedPois = new ArrayList<Poi>();
        }

        // Toggles a point. Unchecking always removes it. Checking adds it only while fewer than
        // mMaxCount are picked, and never adds it twice; with mMaxCount 5 and 5 picked, the box
        // stays unchecked and an error toast shows. In every case the badge and all fragments are
        // refreshed.
        mListener = new PoiItemView.OnPoiClickListener() {

            @Override
            public void onPoiCheck(PoiItemView view, Poi poi) {
                if (view.isPoiChecked()) {
                    view.setPoiChecked(false);
                    mSelectedPois.remove(poi);
                } else {
                    if (mSelectedPois.size() < mMaxCount) {
                        view.setPoiChecked(true);
                        if (!mSelectedPois.contains(poi)) {
                            mSelectedPois.add(poi);
                        }
                    } else {
                        ErrorToast.getInstance().showErrorMessage(
                                getString(R.string.poi_max_selected, mMaxCount));
                    }
                }

                updateSelectLayout(mSelectedPois);

                for (PoiSelect fragment : mFragments) {
                    fragment.notifyData(mSelectedPois);
                }
            }

            @Override
            public void onPoiClick(PoiItemView view, Poi poi) {
                detail(poi);
            }
        };

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The title is the city name, or empty until a city is chosen; tapping the title reopens
        // the city picker.
        mTitleBar.initTitleBar(LeftType.ICON_BACK, mCity == null ? "" : mCity.getCityNameCn(),
                RightType.ICON_SEARCH);

        mTitleBar.setTitleClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCity();
            }
        });

        mTitleBar.setLeftClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.setRightClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

        mSelectAreaLt = (FrameLayout) findViewById(R.id.lt_select_area);
        mSelectAreaLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel toggles only when something is picked; with an empty list, a toast
                // shows instead.
                if (mSelectedPois.isEmpty()) {
                    ErrorToast.getInstance().showErrorMessage(R.string.select_empty);
                } else {
                    mSelectShowing = !mSelectShowing;
                    updateSelect();
                }
            }
        });

        mSelectNumTv = (TextView) findViewById(R.id.tv_select_num);

        initView();

        setTabSelection(0);

        // The nearest row shows only when both coordinates are nonzero and an address is present.
        if (mLat != 0 && mLng != 0 && !TextUtils.isEmpty(mAddress)) {
            mPoiNearestLt.setVisibility(View.VISIBLE);
            mPoiNearestDividerView.setVisibility(View.VISIBLE);
            mPoiNearestNameTv.setText(getString(R.string.poi_nearest, mAddress));
        } else {
            mPoiNearestLt.setVisibility(View.GONE);
            mPoiNearestDividerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("country", mCountry);
        outState.putParcelable("city", mCity);
        // A copy of the picks is saved, and onCreate reads it back when the screen is recreated.
        outState.putParcelableArrayList("pois", new ArrayList<Poi>(mSelectedPois));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result reaches all four fragments first, whatever its request code.
        for (PoiSelect fragment : mFragments) {
            ((Fragment) fragment).onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CITY_CODE) {
            if (resultCode == RESULT_OK) {
                Country country = data.getParcelableExtra("country");
                City city = data.getParcelableExtra("city");

                // The fragments are re-pointed and reloaded only when the country or city actually
                // differs; picking the current city again changes nothing.
                if (mCountry == null || mCity == null || !mCountry.equals(country)
                        || !mCity.equals(city)) {
                    mCountry = country;
                    mCity = city;

                    mTitleBar.setTitle(mCity.getCityNameCn());

                    for (PoiSelect fragment : mFragments) {
                        fragment.setCountry(mCountry);
                        fragment.setCity(mCity);
                        fragment.reload();
                    }
                }
            } else {
                // A cancelled picker closes this screen only if no city has been chosen yet.
                if (mCity == null) {
                    onBackPressed();
                }
            }
        } else if (requestCode == REQUEST_SEARCH_CODE || requestCode == REQUEST_NEAREST_CODE
                || requestCode == REQUEST_DETAIL_CODE) {
            // These screens return the full pick list. RESULT_OK finishes this screen with that
            // list, while any other result just adopts the list and refreshes the badge and
            // fragments.
            if (resultCode == RESULT_OK) {
                mSelectedPois = data.getParcelableArrayListExtra("pois");

                onOkPressed();
            } else {
                mSelectedPois = data.getParcelableArrayListExtra("pois");

                updateSelectLayout(mSelectedPois);

                for (PoiSelect fragment : mFragments) {
                    fragment.notifyData(mSelectedPois);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mPoiNearestLt = (RelativeLayout) findViewById(R.id.lt_poi_nearest);
        mPoiNearestNameTv = (TextView) findViewById(R.id.tv_poi_nearest_name);
        mPoiNearestDividerView = findViewById(R.id.v_poi_nearest_divider);

        mPoiNearestLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nearest();
            }
        });

        mTabLts[0] = (FrameLayout) findViewById(R.id.lt_food);
        mTabTvs[0] = (TextView) findViewById(R.id.tv_food);
        mTabLts[1] = (FrameLayout) findViewById(R.id.lt_scenic);
        mTabTvs[1] = (TextView) findViewById(R.id.tv_scenic);
        mTabLts[2] = (FrameLayout) findViewById(R.id.lt_shop);
        mTabTvs[2] = (TextView) findViewById(R.id.tv_shop);
        mTabLts[3] = (FrameLayout) findViewById(R.id.lt_activity);
        mTabTvs[3] = (TextView) findViewById(R.id.tv_activity);

        for (int i = 0; i < TAB_COUNT; i++) {
            // The per-iteration copy lets each click listener capture its own tab index.
            final int index = i;
            mTabLts[index].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setTabSelection(index);
                }
            });
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (int i = 0; i < TAB_COUNT; i++) {
            // Only empty slots get a new fragment, configured with the place, the max count, the
            // style at the same index, the shared list and the check listener. All of them are
            // added to R.id.content in one transaction.
            if (mFragments[i] == null) {
                mFragments[i] = new PoiListFragment();
                mFragments[i].setCountry(mCountry);
                mFragments[i].setCity(mCity);
                mFragments[i].setMaxCount(mMaxCount);
                mFragments[i].setStyle(Style.values()[i]);
                mFragments[i].setSelectedPois(mSelectedPois);
                mFragments[i].setOnPoiClickListener(mListener);
                transaction.add(R.id.content, (Fragment) mFragments[i]);
            }
        }

        transaction.commit();

        mSelectContentLt = (FrameLayout) findViewById(R.id.lt_select_content);
        // A click on the panel's container closes the panel.
        mSelectContentLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectShowing = false;
                updateSelect();
            }
        });

        mSelectPoiLt = (PoiSelectView) findViewById(R.id.lt_select_poi);
        mSelectPoiLt.setOnPoiSelectListener(new OnPoiSelectListener() {

            @Override
            public void onPoiClick(Poi poi) {
                detail(poi);
            }

            @Override
            public void onPoiDel(Poi poi) {
                // Removing the last pick also closes the panel, because an empty panel cannot be
                // reopened from the select area.
                mSelectedPois.remove(poi);

                if (mSelectedPois.isEmpty()) {
                    mSelectShowing = false;
                    updateSelect();
                }

                updateSelectLayout(mSelectedPois);

                for (PoiSelect fragment : mFragments) {
                    fragment.notifyData(mSelectedPois);
                }
            }

            @Override
            public void onOk() {
                onOkPressed();
            }
        });
    }

    /**
     * Marks only the tab at index as selected and shows only its fragment, then reapplies the
     * panel visibility and the badge.
     */
    private void setTabSelection(int index) {
        for (View view : mTabLts) {
            view.setSelected(false);
        }

        mTabLts[index].setSelected(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (PoiSelect fragment : mFragments) {
            transaction.hide((Fragment) fragment);
        }

        transaction.show((Fragment) mFragments[index]);
        transaction.commit();

        updateSelect();

        updateSelectLayout(mSelectedPois);
    }

    private void updateSelect() {
        if (mSelectShowing) {
            mSelectContentLt.setVisibility(View.VISIBLE);
        } else {
            mSelectContentLt.setVisibility(View.GONE);
        }
    }

    /**
     * The panel view gets the list, and the badge is hidden at zero or shows the count, so 3 picks
     * display "3".
     */
    private void updateSelectLayout(List<Poi> selectedPois) {
        mSelectPoiLt.update(selectedPois);
        if (selectedPois.isEmpty()) {
            mSelectNumTv.setVisibility(View.GONE);
        } else {
            mSelectNumTv.setVisibility(View.VISIBLE);
            mSelectNumTv.setText(String.valueOf(selectedPois.size()));
        }
    }

    /**
     * Passes the current country and city, where the city may still be null, so the picker can
     * start from them.
     */
    private void selectCity() {
        Intent intent = new Intent(this, CitySelectActivity.class);
        intent.putExtra("country", mCountry);
        intent.putExtra("city", mCity);
        startActivityForResult(intent, REQUEST_CITY_CODE);
    }

    /**
     * Search gets a copy of the picks and the max count so selection can continue there; its
     * result comes back under REQUEST_SEARCH_CODE.
     */
    private void search() {
        Intent intent = new Intent(this, SearchPoiActivity.class);
        intent.putExtra("max_count", mMaxCount);
        intent.putExtra("country", mCountry);
        intent.putExtra("city", mCity);

        ArrayList<Poi> pois = new ArrayList<Poi>();
        pois.addAll(mSelectedPois);
        intent.putParcelableArrayListExtra("pois", pois);

        startActivityForResult(intent, REQUEST_SEARCH_CODE);
    }

    /**
     * Unlike search, this screen gets the stored coordinates instead of a country and city.
     */
    private void nearest() {
        Intent intent = new Intent(this, PoiNearestListActivity.class);
        intent.putExtra("max_count", mMaxCount);
        intent.putExtra("lat", mLat);
        intent.putExtra("lng", mLng);

        ArrayList<Poi> pois = new ArrayList<Poi>();
        pois.addAll(mSelectedPois);
        intent.putParcelableArrayListExtra("pois", pois);

        startActivityForResult(intent, REQUEST_NEAREST_CODE);
    }

    private void detail(Poi poi) {
        Utils.selectPoiDetailActivity(this, poi, mSelectedPois, mMaxCount, REQUEST_DETAIL_CODE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, and only a press with the panel closed leaves. The null
        // check is needed because onCreate can call this before the list is set.
        if (mSelectShowing) {
            mSelectShowing = false;
            updateSelect();
        } else {
            Intent intent = new Intent();

            ArrayList<Poi> pois = new ArrayList<Poi>();
            if (mSelectedPois != null) {
                pois.addAll(mSelectedPois);
            }
            intent.putParcelableArrayListExtra("pois", pois);

            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Finishes with RESULT_OK and a copy of the current picks.
     */
    public void onOkPressed() {
        Intent intent = new Intent();

        ArrayList<Poi> pois = new ArrayList<Poi>();
        pois.addAll(mSelectedPois);
        intent.putParcelableArrayListExtra("pois", pois);

        setResult(RESULT_OK, intent);
        finish();
    }
}
