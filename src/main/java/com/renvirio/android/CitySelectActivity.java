/*
 * Turns the city list into a single pick: Done is hidden, the current city shows checked, and a
 * tap returns it at once.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;

import com.renvirio.android.model.City;

/**
 * Picks one city, the current one ("city") checked: a tap hands it back in "city", with its
 * "country", at once.
 */
public class CitySelectActivity extends CityListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setRightVisible(false);
        City city = getIntent().getParcelableExtra("city");
        if (city != null) {
            // Putting the current city into mCities only makes its row show as checked.
            mCities.add(city);
        }
    }

    @Override
    protected void onCityClick(City city) {
        // Unlike the parent, a tap never toggles: it returns this one city immediately.
        setResult(RESULT_OK, new Intent().putExtra("country", mCountry).putExtra("city", city));
        finish();
    }
}
