/*
 * Draws each Poi through a PoiView. A new row creates the view, and every row is updated with its
 * place and position.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Poi;
import com.renvirio.android.view.PoiView;

/**
 * Paged places found by a search; a row opens its place.
 */
public class SearchPoiAdapter extends TAdapter<Poi> {

    public SearchPoiAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiView view = convertView == null ? new PoiView(mContext) : (PoiView) convertView;
        view.update(getItem(position), position);
        return view;
    }
}
