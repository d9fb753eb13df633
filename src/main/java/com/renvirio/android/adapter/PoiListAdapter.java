/*
 * Draws each place through a PoiItemView. Each view gets the adapter's click listener and whether
 * its place is in the selection list.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Poi;
import com.renvirio.android.view.PoiItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of places to pick from; the places in the selection show checked.
 */
public class PoiListAdapter extends TAdapter<Poi> {

    private List<Poi> mSelectedPois = new ArrayList<Poi>();

    private PoiItemView.OnPoiClickListener mListener;

    public PoiListAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the given list itself, not a copy, and does not redraw. Rows reflect it on their next
     * getView. The list must not be null, since getView calls contains on it.
     */
    public void setSelectedPois(List<Poi> pois) {
        mSelectedPois = pois;
    }

    public void setOnPoiClickListener(PoiItemView.OnPoiClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItemView view = convertView == null ? new PoiItemView(mContext)
                : (PoiItemView) convertView;
        Poi poi = getItem(position);
        view.setOnPoiClickListener(mListener);
        // contains compares by Poi.equals, so a row shows checked only when the selection holds an
        // equal Poi.
        view.update(poi, position, mSelectedPois.contains(poi));
        return view;
    }
}
