/*
 * Shows the letter-grouped country list from a single network load and acts on one tap. mType,
 * read once in onCreate, decides both which country starts checked and what select does with the
 * choice. Type 2 stores the choice as the user's location and tells the rest of the app through
 * broadcasts. Every other type returns the choice to the caller. The screen closes after any pick.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.LetterListAdapter;
import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.CountryList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.GetCountryTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.Locale;

/**
 * Picks a country, the recommended (hot) ones first. Type 2 makes it the user's travel country;
 * any other type hands it back in the "country" extra.
 */
public class CountryRecommandActivity extends BaseActivity {

    public static final int TYPE_CHANGE_LOCATION = 2;

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private LetterListAdapter<Country> mAdapter;

    private int mType;
    private Country mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // A missing type reads as 0 and so falls into the return-a-result path.
        mType = getIntent().getIntExtra("type", 0);
        // For type 2 the checked row is the stored country. Otherwise it is the one passed in, and
        // with none passed, no row is checked.
        mCountry = mType == TYPE_CHANGE_LOCATION ? LoginUser.getCountry(this)
                : (Country) getIntent().getParcelableExtra("country");

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_select_country,
                TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // All countries arrive in one request, so load-more is off.
        mPullDownView.setLoadMoreEnable(false);

        mAdapter = new LetterListAdapter<Country>(this) {

            @Override
            protected String getName(Country country) {
                return country.getCountryNameCn();
            }

            @Override
            protected String getKey(Country country) {
                // Upper-casing with Locale.ENGLISH keeps the letter keys the same on every device
                // locale.
                return country.getCountryNameEn().toUpperCase(Locale.ENGLISH);
            }

            @Override
            protected boolean isHot(Country country) {
                return country.isHot();
            }

            @Override
            protected boolean isChecked(Country country) {
                return country.equals(mCountry);
            }
        };
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                // The page argument is ignored, because the full list is fetched each time.
                loadData();
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(mAdapter.getItem(position));
            }
        });

        mPullDownView.firstUpdate();
    }

    private void loadData() {
        new GetCountryTask(this, new GetCountryTask.GetCountryTaskResult() {

            @Override
            public void onTaskResult(CountryList result) {
                if (result != null) {
                    mAdapter.sort(result.getList());
                }
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }).execute();
    }

    private void select(Country country) {
        if (mType == TYPE_CHANGE_LOCATION) {
            // The choice is saved before the broadcasts, so receivers already see the new country.
            LoginUser.setCountry(this, country);
            // Restricted to this app's package, so only its own receivers get the change notice.
            sendBroadcast(new Intent("change_location").setPackage(getPackageName()));
            Utils.sendHomeNotifyBroadcast(this, AppInfo.getInstance().getCountryTip(country));
        } else {
            // No result is set in type 2, so callers of that mode receive no country back.
            setResult(RESULT_OK, new Intent().putExtra("country", country));
        }
        finish();
    }
}
