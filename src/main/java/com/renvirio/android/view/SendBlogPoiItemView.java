/*
 * Displays one location entry of a post being composed by wrapping a PoiTipView with its delete
 * control turned on. Each constructor inflates the layout and routes the tip view's click and
 * delete events to this view's own listener. update stores the entry and its list position, then
 * hands the entry's Poi to the tip view. Callbacks report the stored entry and position rather
 * than the Poi the tip view passes, so they reflect the latest update call.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.RichPoiInfo;

public class SendBlogPoiItemView extends FrameLayout {

    private PoiTipView mPoiLt;

    private RichPoiInfo mRichPoiInfo;
    private int mPosition;

    public SendBlogPoiItemView(Context context) {
        super(context);
        init();
    }

    public SendBlogPoiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendBlogPoiItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SendBlogPoiItemView(Context context, OnPoiClickListener listener) {
        this(context);
        mListener = listener;
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        mListener = listener;
    }

    private void init() {
        setBackgroundResource(R.color.tb_bg_white);

        View view = inflate(getContext(), R.layout.item_send_blog_poi, this);

        mPoiLt = (PoiTipView) view.findViewById(R.id.lt_poi);
        mPoiLt.setDeleteVisible(true);
        mPoiLt.setOnPoiClickLisener(new PoiTipView.OnPoiClickLisener() {

            @Override
            public void onPoiClick(PoiTipView poiTipView, Poi poi) {
                // With no listener set, events are dropped until one is given through a
                // constructor or setOnPoiClickListener.
                if (mListener != null) {
                    mListener.onPoiClick(SendBlogPoiItemView.this, mRichPoiInfo, mPosition);
                }
            }

            @Override
            public void onPoiDelete(PoiTipView poiTipView, Poi poi) {
                if (mListener != null) {
                    mListener.onPoiDel(SendBlogPoiItemView.this, mRichPoiInfo, mPosition);
                }
            }
        });
    }

    public void update(RichPoiInfo richPoiInfo, int position) {
        // Both fields are set before the tip view is updated, so later click and delete events
        // carry this entry and position.
        mRichPoiInfo = richPoiInfo;
        mPosition = position;
        // richPoiInfo must be non-null, since getPoi is called on it.
        mPoiLt.update(mRichPoiInfo.getPoi());
    }

    private OnPoiClickListener mListener;

    public interface OnPoiClickListener {
        void onPoiClick(SendBlogPoiItemView sendBlogPoiItemView, RichPoiInfo richPoiInfo,
                int position);

        void onPoiDel(SendBlogPoiItemView sendBlogPoiItemView, RichPoiInfo richPoiInfo,
                int position);
    }
}
