/*
 * Row of three fixed PoiTipView slots taken from the inflated layout. update fills the slots in
 * order from the first three POIs and hides the unused ones; any POIs past the third are not
 * shown. setDeleteVisible passes the delete flag to every slot and then sizes each slot's name to
 * a third of the usable screen width. setOnPoiClickLisener gives one shared listener to all three
 * slots.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PoiTipsView extends LinearLayout {
    private PoiTipView mPoiTipView1;
    private PoiTipView mPoiTipView2;
    private PoiTipView mPoiTipView3;

    /**
     * Never null after update: a null argument is stored as an empty list.
     */
    private List<Poi> mPois;

    public PoiTipsView(Context context) {
        super(context);
        init();
    }

    public PoiTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoiTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        View rootView = View.inflate(getContext(), R.layout.view_poi_tips, this);

        mPoiTipView1 = (PoiTipView) rootView.findViewById(R.id.lt_tip1);
        mPoiTipView2 = (PoiTipView) rootView.findViewById(R.id.lt_tip2);
        mPoiTipView3 = (PoiTipView) rootView.findViewById(R.id.lt_tip3);
    }

    public void update(List<Poi> pois) {
        mPois = pois == null ? new ArrayList<Poi>() : pois;

        // The nested checks show exactly min(size, 3) slots. With 2 POIs, slots 1 and 2 are shown
        // and slot 3 is GONE; with 5 POIs, only the first three appear.
        if (mPois.size() == 0) {

            mPoiTipView1.setVisibility(View.GONE);
            mPoiTipView2.setVisibility(View.GONE);
            mPoiTipView3.setVisibility(View.GONE);

        } else {
            mPoiTipView1.setVisibility(View.VISIBLE);
            mPoiTipView1.update(mPois.get(0));

            if (mPois.size() == 1) {

                mPoiTipView2.setVisibility(View.GONE);
                mPoiTipView3.setVisibility(View.GONE);

            } else {

                mPoiTipView2.setVisibility(View.VISIBLE);
                mPoiTipView2.update(mPois.get(1));

                if (mPois.size() == 2) {

                    mPoiTipView3.setVisibility(View.GONE);

                } else {

                    mPoiTipView3.setVisibility(View.VISIBLE);
                    mPoiTipView3.update(mPois.get(2));
                }
            }

        }
    }

    public void setDeleteVisible(boolean visble) {
        // The flags are set before setMaxWidth because each slot's width reserve depends on them.
        // The icons themselves only appear at the next update.
        mPoiTipView1.setDeleteVisible(visble);
        mPoiTipView2.setDeleteVisible(visble);
        mPoiTipView3.setDeleteVisible(visble);

        int screenWidth = Utils.getWindowRect(getContext()).widthPixels;
        // Screen width minus a 30 dp margin.
        setMaxWidth(screenWidth - Utils.dip2px(getContext(), 30));
    }

    public void setOnPoiClickLisener(PoiTipView.OnPoiClickLisener listener) {
        mPoiTipView1.setOnPoiClickLisener(listener);
        mPoiTipView2.setOnPoiClickLisener(listener);
        mPoiTipView3.setOnPoiClickLisener(listener);
    }

    private void setMaxWidth(int maxWidth) {
        // Takes off two 10 dp gaps between the three slots, then splits the rest in thirds. At
        // 1080 px wide and density 3: 1080 - 90 = 990, 990 - 60 = 930, so each slot gets 310 px.
        int width = (maxWidth - Utils.dip2px(getContext(), 10) * 2);

        mPoiTipView1.setMaxWidth(width / 3);
        mPoiTipView2.setMaxWidth(width / 3);
        mPoiTipView3.setMaxWidth(width / 3);
    }
}
