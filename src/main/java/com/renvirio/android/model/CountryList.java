/*
 * Holds countries parsed under the field country and never returns a null list.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class CountryList extends ListBean<Country> {

    private List<Country> country;

    @Override
    public List<Country> getList() {
        return country == null ? new ArrayList<Country>() : country;
    }
}
