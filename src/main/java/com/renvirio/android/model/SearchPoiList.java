/*
 * Exposes the Poi entries held in the poi field, returning a new empty list instead of null when
 * unset.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiList extends ListBean<Poi> {

    private List<Poi> poi;

    @Override
    public List<Poi> getList() {
        if (poi == null) {
            return new ArrayList<Poi>();
        } else {
            return poi;
        }
    }

}
