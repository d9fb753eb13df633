/*
 * Declares what PoiListActivity needs from each tab. Setters hand it the country, city, style,
 * current selection, count limit and click listener; notifyData pushes a new selection, and reload
 * restarts the listing.
 */
package com.renvirio.android.fragment;

import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.Poi;
import com.renvirio.android.view.PoiItemView;

import java.util.List;

/**
 * A tab of PoiListActivity: lists the places of one style in a city, with the selected ones
 * checked.
 */
public interface PoiSelect {

    void setCountry(Country country);

    void setCity(City city);

    void setMaxCount(int maxCount);

    void setStyle(Poi.Style style);

    void setSelectedPois(List<Poi> pois);

    void setOnPoiClickListener(PoiItemView.OnPoiClickListener listener);

    /**
     * Shows pois as the selection.
     */
    void notifyData(List<Poi> pois);

    /**
     * Lists again from the first page, after the country or city changed.
     */
    void reload();
}
