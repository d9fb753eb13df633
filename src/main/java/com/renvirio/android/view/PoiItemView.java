/*
 * Binds one place to a row with a picture, name, address and check icon, and turns taps into two
 * listener calls. The check icon and the row body each have their own click handler. A tap on the
 * icon reports onPoiCheck only; a tap elsewhere on the row reports onPoiClick. Neither tap changes
 * the check state: the listener calls setPoiChecked, and update resets the state each time the row
 * is bound.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.util.Utils;

/**
 * A place row with a check mark. Tapping the mark reports a check, tapping the row reports a
 * click; the listener decides what changes.
 */
public class PoiItemView extends RelativeLayout {

    /**
     * Both methods receive this row and the Poi from the latest update.
     */
    public interface OnPoiClickListener {
        void onPoiCheck(PoiItemView view, Poi poi);

        void onPoiClick(PoiItemView view, Poi poi);
    }

    private ImageView mPicIv;
    private TextView mNameTv;
    private TextView mAddressTv;
    private ImageView mCheckIv;

    private Poi mPoi;
    /**
     * Mirrors the check icon; isPoiChecked reads it back for the listener.
     */
    private boolean mChecked;

    private OnPoiClickListener mListener;

    public PoiItemView(Context context) {
        super(context);
        init(context);
    }

    public PoiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.bg_item);

        View view = View.inflate(context, R.layout.item_poi_select, this);

        mPicIv = (ImageView) view.findViewById(R.id.iv_pic);
        mNameTv = (TextView) view.findViewById(R.id.tv_poi_name);
        mAddressTv = (TextView) view.findViewById(R.id.tv_poi_address);
        mCheckIv = (ImageView) view.findViewById(R.id.iv_check);
        // The icon consumes its own taps, so they never reach the row's click handler below.
        mCheckIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPoiCheck(PoiItemView.this, mPoi);
                }
            }
        });
        // The row's handler covers every tap outside the check icon.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPoiClick(PoiItemView.this, mPoi);
                }
            }
        });
    }

    /**
     * position is passed on to the picture loader.
     */
    public void update(Poi poi, int position, boolean checked) {
        mPoi = poi;

        Utils.setAnswerCardPic(getContext(), mPicIv, poi.getAddPic(), position);
        mNameTv.setText(poi.getName());
        mAddressTv.setText(poi.getAddress());
        setPoiChecked(checked);
    }

    public boolean isPoiChecked() {
        return mChecked;
    }

    public void setPoiChecked(boolean checked) {
        // Only the flag and the icon change and no listener is called, so the listener may call
        // this from its own callback.
        mChecked = checked;
        mCheckIv.setImageResource(checked ? R.drawable.icon_item_checked
                : R.drawable.icon_item_unchecked);
    }
}
