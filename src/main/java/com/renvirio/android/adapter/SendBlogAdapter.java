/*
 * Shows a composer's RichInfo entries, with one view type per RichInfo.Type and a text, picture,
 * video or place item view for each entry. Four inner listeners are made once and given to each
 * item view when it is created. They turn the item views' callbacks into calls on
 * SendBlogListener, which must be set before any row is tapped or edited. mTouchedPosition is set
 * when a text row gains focus and is handed to every text row on update. clearTouchedPosition
 * resets it.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.RichInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichPoiInfo;
import com.renvirio.android.model.RichTextInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.view.SendBlogPicItemView;
import com.renvirio.android.view.SendBlogPoiItemView;
import com.renvirio.android.view.SendBlogTextItemView;
import com.renvirio.android.view.SendBlogVideoItemView;

import java.util.List;

/**
 * The entries of a blog being written, one editable row each. Every tap, edit and delete goes to
 * the SendBlogListener with the entry's position. The text row last focused keeps the focus when
 * the rows are laid out again.
 */
public class SendBlogAdapter extends TAdapter<RichInfo> {

    public interface SendBlogListener {
        void onPicClicked(RichMediaInfo richMediaInfo, int position);

        void onPicDel(RichMediaInfo richMediaInfo, int position);

        void onTextChanged(RichTextInfo richTextInfo, int position);

        void onTextDel(RichTextInfo richTextInfo, int position);

        void onPoiClicked(RichPoiInfo richPoiInfo, int position);

        void onPoiDel(RichPoiInfo richPoiInfo, int position);

        void onVideoClicked(RichVideoInfo videoInfo, int position);

        void onVideoDel(RichVideoInfo videoInfo, int position);
    }

    /**
     * Read when a callback fires, not when views are made, so setSendBlogListener may come after
     * rows exist. A null listener fails on the first callback.
     */
    private SendBlogListener mListener;

    /**
     * -1 means no text row holds focus. Any other value is the position of the text row that last
     * gained focus.
     */
    private int mTouchedPosition = -1;

    private SendBlogTextItemView.OnTextClickListener mTextListener =
            new SendBlogTextItemView.OnTextClickListener() {

        @Override
        public void onTextChanged(SendBlogTextItemView view, RichTextInfo richTextInfo,
                int position) {
            mListener.onTextChanged(richTextInfo, position);
        }

        @Override
        public void onTextDel(SendBlogTextItemView view, RichTextInfo richTextInfo, int position) {
            mListener.onTextDel(richTextInfo, position);
        }

        @Override
        public void onFocusChange(SendBlogTextItemView view, boolean hasFocus, int position) {
            // Losing focus leaves the position as it is; only clearTouchedPosition sets it back to
            // -1.
            if (hasFocus) {
                mTouchedPosition = position;
            }
        }
    };

    /**
     * Like the text listener, made once per adapter. Recycled views keep it, and it still forwards
     * to whatever mListener is at the time.
     */
    private SendBlogPicItemView.OnPicClickListener mPicListener =
            new SendBlogPicItemView.OnPicClickListener() {

        @Override
        public void onPicClick(SendBlogPicItemView view, RichMediaInfo richMediaInfo,
                int position) {
            mListener.onPicClicked(richMediaInfo, position);
        }

        @Override
        public void onPicDel(SendBlogPicItemView view, RichMediaInfo richMediaInfo, int position) {
            mListener.onPicDel(richMediaInfo, position);
        }
    };

    private SendBlogVideoItemView.OnVideoClickListener mVideoListener =
            new SendBlogVideoItemView.OnVideoClickListener() {

        @Override
        public void onVideoClick(SendBlogVideoItemView view, RichVideoInfo richVideoInfo,
                int position) {
            mListener.onVideoClicked(richVideoInfo, position);
        }

        @Override
        public void onVideoDel(SendBlogVideoItemView view, RichVideoInfo richVideoInfo,
                int position) {
            mListener.onVideoDel(richVideoInfo, position);
        }
    };

    private SendBlogPoiItemView.OnPoiClickListener mPoiListener =
            new SendBlogPoiItemView.OnPoiClickListener() {

        @Override
        public void onPoiClick(SendBlogPoiItemView view, RichPoiInfo richPoiInfo, int position) {
            mListener.onPoiClicked(richPoiInfo, position);
        }

        @Override
        public void onPoiDel(SendBlogPoiItemView view, RichPoiInfo richPoiInfo, int position) {
            mListener.onPoiDel(richPoiInfo, position);
        }
    };

    public SendBlogAdapter(Context context) {
        super(context);
    }

    public void setSendBlogListener(SendBlogListener listener) {
        mListener = listener;
    }

    /**
     * Takes the composer's entries. Without updateLayout the rows are left as they are, as after
     * typing in a text row, so that row keeps its cursor.
     */
    public void notifyData(List<RichInfo> richInfos, boolean updateLayout) {
        // The list is replaced in full each time, not merged.
        mList.clear();
        mList.addAll(richInfos);
        // Without a redraw, rows keep showing the old entries until something calls
        // notifyDataSetChanged. A change in the number or kinds of entries therefore needs
        // updateLayout true.
        if (updateLayout) {
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the focus from the text rows.
     */
    public void clearTouchedPosition() {
        // Redraws only when a position was set, so repeated calls do nothing further.
        if (mTouchedPosition != -1) {
            mTouchedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType, this gives each Type its own pool of recycled views. An
        // ordinal always lies below values().length, as ListView requires.
        return RichInfo.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().ordinal();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RichInfo richInfo = getItem(position);
        switch (richInfo.getType()) {
        case TEXT:
            SendBlogTextItemView textView = convertView == null
                    ? new SendBlogTextItemView(mContext, mTextListener)
                    : (SendBlogTextItemView) convertView;
            // The text row gets mTouchedPosition to compare with its own position.
            textView.update((RichTextInfo) richInfo, position, mTouchedPosition);
            return textView;
        case PIC:
            final SendBlogPicItemView picView = convertView == null
                    ? new SendBlogPicItemView(mContext, mPicListener)
                    : (SendBlogPicItemView) convertView;
            final RichMediaInfo richMediaInfo = (RichMediaInfo) richInfo;
            picView.update(richMediaInfo, position);
            // The whole picture row gets a new click listener on each bind, capturing this
            // position, so a recycled view reports its current entry.
            picView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPicListener.onPicClick(picView, richMediaInfo, position);
                }
            });
            return picView;
        case VIDEO:
            final SendBlogVideoItemView videoView = convertView == null
                    ? new SendBlogVideoItemView(mContext, mVideoListener)
                    : (SendBlogVideoItemView) convertView;
            final RichVideoInfo richVideoInfo = (RichVideoInfo) richInfo;
            videoView.update(richVideoInfo, position);
            // As with pictures, the listener is rebound on each call with the current position.
            videoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mVideoListener.onVideoClick(videoView, richVideoInfo, position);
                }
            });
            return videoView;
        // Entries that are not TEXT, PIC or VIDEO reach this branch and are cast to RichPoiInfo.
        default:
            SendBlogPoiItemView poiView = convertView == null
                    ? new SendBlogPoiItemView(mContext, mPoiListener)
                    : (SendBlogPoiItemView) convertView;
            poiView.update((RichPoiInfo) richInfo, position);
            return poiView;
        }
    }
}
