/*
 * Bar listing the currently selected POIs in a horizontal list, with an OK button. update stores
 * the caller's list, refreshes the adapter, and hides the bar when the list is null or empty;
 * otherwise it shows the bar and puts the count in the OK label. Each row is a PoiTipView with its
 * delete icon shown. Row taps, tip taps and delete taps all forward to OnPoiSelectListener, and
 * the OK button forwards onOk. All listener calls are skipped while no listener is set.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.util.Utils;

import java.util.List;

public class PoiSelectView extends RelativeLayout {
    /**
     * Holds the caller's list object itself, so later changes the caller makes appear after the
     * next notifyDataSetChanged.
     */
    private List<Poi> mPois;

    private HorizontalListView mListView;
    private BaseAdapter mAdapter;
    private TextView mOkTv;

    private OnPoiSelectListener mListener;

    public PoiSelectView(Context context) {
        super(context);
        init();
    }

    public PoiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoiSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnPoiSelectListener(OnPoiSelectListener listener) {
        mListener = listener;
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.view_poi_select, this);

        // Swallow clicks so they don't reach views underneath
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        mListView = (HorizontalListView) rootView.findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // Reads the tapped position from mPois, the same list that getCount and
                    // getItem use.
                    mListener.onPoiClick(mPois.get(position));
                }
            }
        });

        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PoiTipView view;

                // A new tip is built only when there is no recycled view to reuse. Its delete
                // flag, width and listener are set once here and kept through recycling.
                if (convertView == null) {
                    view = new PoiTipView(getContext());
                    // Set after PoiTipView has installed its own click listener. As a result, taps
                    // on the tip body are left to the list's item click, while the delete icon
                    // still handles its own taps.
                    view.setClickable(false);
                    // Must come before setMaxWidth, because setMaxWidth reads this flag to pick a
                    // 50 dp or 26 dp reserve.
                    view.setDeleteVisible(true);

                    // Screen width minus 30 dp and two 10 dp gaps, split into thirds. At 1080 px
                    // wide and density 3 that is 1080 - 90 - 60 = 930, so each tip gets 310 px.
                    int maxWidth = Utils.getWindowRect(getContext()).widthPixels
                            - Utils.dip2px(getContext(), 30) - Utils.dip2px(getContext(), 10) * 2;
                    view.setMaxWidth(maxWidth / 3);
                    view.setOnPoiClickLisener(new PoiTipView.OnPoiClickLisener() {

                        @Override
                        public void onPoiClick(PoiTipView v, Poi poi) {
                            if (mListener != null) {
                                mListener.onPoiClick(poi);
                            }
                        }

                        @Override
                        public void onPoiDelete(PoiTipView v, Poi poi) {
                            if (mListener != null) {
                                mListener.onPoiDel(poi);
                            }
                        }
                    });
                } else {
                    view = (PoiTipView) convertView;
                }
                view.update(getItem(position));

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Poi getItem(int position) {
                return mPois.get(position);
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows, so the adapter works before the first update.
                return mPois == null ? 0 : mPois.size();
            }
        };
        mListView.setAdapter(mAdapter);

        mOkTv = (TextView) rootView.findViewById(R.id.tv_ok);
        mOkTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOk();
                }
            }
        });
    }

    public void update(List<Poi> poiList) {
        mPois = poiList;
        // Refreshed before the visibility change so the list never shows rows for the old data.
        mAdapter.notifyDataSetChanged();

        if (mPois == null || mPois.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The format argument is the number of selected POIs.
            mOkTv.setText(getContext().getString(R.string.poi_ok, mPois.size()));
        }
    }

    public interface OnPoiSelectListener {
        void onPoiClick(Poi poi);

        void onPoiDel(Poi poi);

        void onOk();
    }
}
