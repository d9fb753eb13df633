/*
 * Turns a blog's rich entries into rows, with one view class for each entry kind. The kind's enum
 * ordinal is the view type, so a recycled view only returns for the same kind. notifyData replaces
 * all entries. The picture and video listeners are passed into the view constructors, so they must
 * be set before those views are first made. Each row is told whether the entry before it is of the
 * same kind.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.RichInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichPoiInfo;
import com.renvirio.android.model.RichTextInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogDetailPicItemView;
import com.renvirio.android.view.BlogDetailPoiItemView;
import com.renvirio.android.view.BlogDetailTextItemView;
import com.renvirio.android.view.BlogDetailVideoItemView;
import com.renvirio.android.view.PoiTipView;

import java.util.List;

/**
 * The entries of a blog as read: text, pictures, videos and places; a place opens its details. An
 * entry following one of the same kind sits closer to it.
 */
public class BlogDetailAdapter extends TAdapter<RichInfo> {

    /**
     * Given to picture views only when they are created; a listener set later reaches only views
     * made after it.
     */
    private BlogDetailPicItemView.OnPicClickListener mPicListener;
    private BlogDetailVideoItemView.OnVideoClickListener mVideoListener;

    public BlogDetailAdapter(Context context) {
        super(context);
    }

    public void setOnPicClickListener(BlogDetailPicItemView.OnPicClickListener listener) {
        mPicListener = listener;
    }

    public void setOnVideoClickListener(BlogDetailVideoItemView.OnVideoClickListener listener) {
        mVideoListener = listener;
    }

    /**
     * Replaces the whole list rather than merging; the given list's elements are copied into
     * mList.
     */
    public void notifyData(List<RichInfo> richInfos) {
        mList.clear();
        mList.addAll(richInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RichInfo.Type value; getItemViewType returns the ordinal, which is
        // always below this count.
        return RichInfo.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RichInfo richInfo = getItem(position);
        // For example, entries TEXT, PIC, PIC give false, false, true; the first entry always gets
        // false.
        boolean smallSpace = position > 0 && getItem(position - 1).getType() == richInfo.getType();
        switch (richInfo.getType()) {
        case TEXT:
            // The casts rely on the list handing back only a view made for the same view type.
            BlogDetailTextItemView textView = convertView == null
                    ? new BlogDetailTextItemView(mContext) : (BlogDetailTextItemView) convertView;
            textView.update((RichTextInfo) richInfo, smallSpace);
            return textView;
        case PIC:
            BlogDetailPicItemView picView = convertView == null
                    ? new BlogDetailPicItemView(mContext, mPicListener)
                    : (BlogDetailPicItemView) convertView;
            // The position is passed on, so a tap can report where the picture sits in the list.
            picView.update((RichMediaInfo) richInfo, position, smallSpace);
            return picView;
        case VIDEO:
            BlogDetailVideoItemView videoView = convertView == null
                    ? new BlogDetailVideoItemView(mContext, mVideoListener)
                    : (BlogDetailVideoItemView) convertView;
            videoView.update((RichVideoInfo) richInfo, position, smallSpace);
            return videoView;
        // Every kind other than TEXT, PIC and VIDEO is taken as a place and cast to RichPoiInfo.
        default:
            BlogDetailPoiItemView poiView;
            if (convertView == null) {
                // The place listener is set once, at creation. A tap opens the place's details.
                poiView = new BlogDetailPoiItemView(mContext);
                ((PoiTipView) poiView.findViewById(R.id.lt_poi)).setOnPoiClickLisener(
                        new PoiTipView.OnPoiClickLisener() {

                            @Override
                            public void onPoiClick(PoiTipView v, Poi poi) {
                                Utils.startPoiDetailActivity(mContext, poi);
                            }

                            // Left empty: deleting a place does nothing here.
                            @Override
                            public void onPoiDelete(PoiTipView v, Poi poi) {
                            }
                        });
            } else {
                poiView = (BlogDetailPoiItemView) convertView;
            }
            poiView.update((RichPoiInfo) richInfo, smallSpace);
            return poiView;
        }
    }
}
