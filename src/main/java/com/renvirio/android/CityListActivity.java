/*
 * Lets the user check cities of one country from a letter-grouped list loaded in a single request.
 * mCities holds the selection: it comes in through the intent, the adapter's isChecked reads it,
 * taps edit it, and Done returns it. Choosing a different country in the picker clears that
 * selection and reloads the list. CitySelectActivity reuses the whole screen and overrides only
 * the tap.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.LetterListAdapter;
import com.renvirio.android.model.City;
import com.renvirio.android.model.CityList;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.GetCityTask;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;

/**
 * Picks up to max_count cities of a country, listed by letter; Done hands them back in "cities",
 * with the "country". Unless change_country is false, the title opens the country picker.
 */
public class CityListActivity extends BaseActivity {

    /**
     * Request code for the country picker, checked in onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = 100;

    protected TitleBar mTitleBar;

    private TListView mPullDownView;

    private LetterListAdapter<City> mAdapter;

    protected Country mCountry;
    /**
     * Kept protected so CitySelectActivity can pre-check the current city. It is never null after
     * onCreate.
     */
    protected ArrayList<City> mCities;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Without a country extra, the logged-in user's stored country is used.
        mCountry = getIntent().getParcelableExtra("country");
        if (mCountry == null) {
            mCountry = LoginUser.getCountry(this);
        }
        mCities = getIntent().getParcelableArrayListExtra("cities");
        if (mCities == null) {
            mCities = new ArrayList<City>();
        }
        // Defaults to the app-wide city limit when the caller passes no max_count.
        mMaxCount = getIntent().getIntExtra("max_count", Constants.TRIP_CITY_MAX_COUNT);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, mCountry.getCountryNameCn(),
                TitleBar.RightType.TEXT_DONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Done returns even an empty selection, together with the country currently shown.
                setResult(RESULT_OK, new Intent().putExtra("country", mCountry)
                        .putParcelableArrayListExtra("cities", mCities));
                finish();
            }
        });
        // change_country defaults to true, so the title opens the picker unless the caller turns
        // it off.
        if (getIntent().getBooleanExtra("change_country", true)) {
            mTitleBar.setTitleIcon(R.drawable.icon_title_arrow_down);
            mTitleBar.setTitleClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CityListActivity.this, CountryRecommandActivity.class);
                    intent.putExtra("country", mCountry);
                    // Any type other than 2 makes the picker hand the country back as a result
                    // instead of saving it.
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, REQUEST_COUNTRY_CODE);
                }
            });
        }

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // The whole list comes in one load, so paging is switched off.
        mPullDownView.setLoadMoreEnable(false);

        mAdapter = new LetterListAdapter<City>(this) {

            @Override
            protected String getName(City city) {
                return city.getCityNameCn();
            }

            @Override
            protected String getKey(City city) {
                return city.getPinyin();
            }

            @Override
            protected boolean isHot(City city) {
                return city.isHot();
            }

            @Override
            protected boolean isChecked(City city) {
                return mCities.contains(city);
            }
        };
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                // The page number is ignored, because loadData always fetches every city of
                // mCountry.
                loadData();
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCityClick(mAdapter.getItem(position));
            }
        });

        mPullDownView.firstUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK) {
            Country country = data.getParcelableExtra("country");
            // The chosen cities belong to the old country, so they go with it.
            if (!mCountry.equals(country)) {
                mCountry = country;
                mCities.clear();
                mTitleBar.setTitle(mCountry.getCountryNameCn());
                // The old country's rows are dropped and a fresh first load runs for the new one.
                mPullDownView.clear();
                mPullDownView.firstUpdate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks or unchecks the city; a check past max_count is refused.
     */
    protected void onCityClick(City city) {
        // Matching uses City.equals. For example, with max_count 3 and three cities checked, a
        // fourth tap shows the toast, while tapping a checked city frees a slot.
        if (mCities.contains(city)) {
            mCities.remove(city);
        } else if (mCities.size() < mMaxCount) {
            mCities.add(city);
        } else {
            ErrorToast.getInstance().showErrorMessage(getString(R.string.city_max_selected, mMaxCount));
        }
        // Redraws so the check marks follow mCities.
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        new GetCityTask(this, mCountry, new GetCityTask.GetCityTaskResult() {

            @Override
            public void onTaskResult(CityList result) {
                if (result != null) {
                    // Pinyin is filled in before sort, because the adapter's getKey returns each
                    // city's pinyin.
                    result.initPinyin(CityListActivity.this);
                    mAdapter.sort(result.getList());
                }
                // This runs for a null result too, so the list hears about failures as well as
                // data.
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }).execute();
    }
}
