/*
 * Chip showing one POI's icon and name, with an optional divider and delete icon. Tapping the chip
 * calls onPoiClick, and tapping the delete icon calls onPoiDelete; both pass this view and the POI
 * from the last update. mDeleteVisible is only applied inside update and setMaxWidth, so the
 * delete state changes on screen only when one of those runs. setYellowUI changes the background,
 * text colour and icon.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.util.Utils;

public class PoiTipView extends LinearLayout {
    private ImageView mPoiIconIv;
    private TextView mPoiNameTv;
    private View mDividerView;
    private ImageView mDeleteIv;

    /**
     * Null until the first update; the click handlers pass it on as it is.
     */
    private Poi mPoi;
    /**
     * Changing this alone does not change the views; update and setMaxWidth apply it.
     */
    private boolean mDeleteVisible = false;

    private OnPoiClickLisener mListener;

    public PoiTipView(Context context) {
        super(context);
        init();
    }

    public PoiTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoiTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnPoiClickLisener(OnPoiClickLisener listener) {
        mListener = listener;
    }

    private void init() {
        this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(R.drawable.bg_card_tip);

        View rootView = View.inflate(getContext(), R.layout.view_poi_tip, this);

        mPoiIconIv = (ImageView) rootView.findViewById(R.id.iv_poi_icon);
        mPoiNameTv = (TextView) rootView.findViewById(R.id.tv_poi_name);
        mDividerView = rootView.findViewById(R.id.v_divider);
        mDeleteIv = (ImageView) rootView.findViewById(R.id.iv_delete);
        mDeleteIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // PoiTipView.this is needed because inside the anonymous class, this refers to
                    // the click listener.
                    mListener.onPoiDelete(PoiTipView.this, mPoi);
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPoiClick(PoiTipView.this, mPoi);
                }
            }
        });
    }

    public void update(Poi poi) {
        mPoi = poi;

        // poi must not be null, since its name is read straight away.
        mPoiNameTv.setText(mPoi.getName());

        // GONE rather than INVISIBLE, so the hidden divider and icon free their space for the
        // name.
        if (mDeleteVisible) {
            mDividerView.setVisibility(View.VISIBLE);
            mDeleteIv.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.GONE);
            mDeleteIv.setVisibility(View.GONE);
        }
    }

    public void setDeleteVisible(boolean visble) {
        // Takes effect at the next update and setMaxWidth; call it before both.
        mDeleteVisible = visble;
    }

    public void setMaxWidth(int maxWidth) {
        if (mDeleteVisible) {
            // Reserves 50 dp when the delete icon is shown and 26 dp otherwise. With 310 px at
            // density 3, the name gets 310 - 150 = 160 px, or 310 - 78 = 232 px without the icon.
            mPoiNameTv.setMaxWidth(maxWidth - Utils.dip2px(getContext(), 50));
        } else {
            mPoiNameTv.setMaxWidth(maxWidth - Utils.dip2px(getContext(), 26));
        }

    }

    public void setYellowUI() {
        setBackgroundResource(R.drawable.bg_poi_tip_yellow);
        mPoiNameTv.setTextColor(getResources().getColor(android.R.color.white));
        mPoiIconIv.setImageResource(R.drawable.icon_poi_white);
    }

    public interface OnPoiClickLisener {
        void onPoiClick(PoiTipView v, Poi poi);

        void onPoiDelete(PoiTipView v, Poi poi);
    }

}
