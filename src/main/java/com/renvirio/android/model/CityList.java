/*
 * Holds cities parsed under the field city and lets callers prepare each city's pinyin with a
 * Context.
 */
package com.renvirio.android.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CityList extends ListBean<City> {

    private List<City> city;

    @Override
    public List<City> getList() {
        return city == null ? new ArrayList<City>() : city;
    }

    public void initPinyin(Context context) {
        // When no cities were parsed, this does nothing.
        if (city != null) {

            for (City c : city) {
                c.initPinyin(context);
            }
        }
    }
}
