/*
 * Vertical stack of three fixed PoiView cards taken from the inflated layout. update fills the
 * cards in order from the first three POIs and hides the unused ones; any POIs past the third are
 * not shown.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoisView extends LinearLayout {
    private PoiView mPoiView1;
    private PoiView mPoiView2;
    private PoiView mPoiView3;

    /**
     * Never null after update: a null argument is stored as an empty list.
     */
    private List<Poi> mPois;

    public PoisView(Context context) {
        super(context);
        init();
    }

    public PoisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);

        View rootView = View.inflate(getContext(), R.layout.view_pois, this);

        mPoiView1 = (PoiView) rootView.findViewById(R.id.lt_poi1);
        mPoiView2 = (PoiView) rootView.findViewById(R.id.lt_poi2);
        mPoiView3 = (PoiView) rootView.findViewById(R.id.lt_poi3);
    }

    public void update(List<Poi> pois) {
        mPois = pois == null ? new ArrayList<Poi>() : pois;

        // The nested checks show exactly min(size, 3) cards. With 1 POI, only the first card is
        // shown; with 4 POIs, the fourth is dropped.
        if (mPois.size() == 0) {

            mPoiView1.setVisibility(View.GONE);
            mPoiView2.setVisibility(View.GONE);
            mPoiView3.setVisibility(View.GONE);

        } else {
            mPoiView1.setVisibility(View.VISIBLE);
            // Each card receives its slot index, 0 to 2, as the position used for its picture.
            mPoiView1.update(mPois.get(0), 0);
            
            if (mPois.size() == 1) {

                mPoiView2.setVisibility(View.GONE);
                mPoiView3.setVisibility(View.GONE);

            } else {

                mPoiView2.setVisibility(View.VISIBLE);
                mPoiView2.update(mPois.get(1), 1);

                if (mPois.size() == 2) {

                    mPoiView3.setVisibility(View.GONE);

                } else {

                    mPoiView3.setVisibility(View.VISIBLE);
                    mPoiView3.update(mPois.get(2), 2);
                }
            }

        }
    }

}
