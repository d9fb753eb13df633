/*
 * Displays one video entry of a post being composed as a picture inside a white frame with a
 * delete button. Each constructor inflates the layout and fixes the picture width to the shared
 * size, with the height capped at three quarters of that width. update stores the video info and
 * the list position, then loads the image from its media info within that same box. The delete
 * button reports the entry and the position from the latest update call, so update needs to run
 * before a delete is reported with real data.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvirio.android.R;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.util.Utils;

public class SendBlogVideoItemView extends FrameLayout {

    private ImageView mPicIv;
    private ImageView mDelIv;

    private RichVideoInfo mRichVideoInfo;
    private int mPosition;

    /**
     * Stored picture width; while it is zero, getPicSize works the width out from the window on
     * each call.
     */
    private static int sPicSize;

    public SendBlogVideoItemView(Context context) {
        super(context);
        init();
    }

    public SendBlogVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendBlogVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SendBlogVideoItemView(Context context, OnVideoClickListener listener) {
        this(context);
        mListener = listener;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mListener = listener;
    }

    private void init() {
        setBackgroundResource(R.color.tb_bg_white);
        View view = inflate(getContext(), R.layout.item_send_blog_video, this);
        mPicIv = (ImageView) view.findViewById(R.id.iv_pic);

        // Width is fixed and height wraps content, so the setMaxHeight call below bounds the
        // scaled height to three quarters of the width.
        ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
        lp.width = getPicSize(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPicIv.setLayoutParams(lp);
        mPicIv.setMaxHeight(getMaxHeight(getContext()));

        mDelIv = (ImageView) view.findViewById(R.id.iv_del);
        mDelIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, delete taps are dropped until one is given through a
                // constructor or setOnVideoClickListener.
                if (mListener != null) {
                    mListener.onVideoDel(SendBlogVideoItemView.this, mRichVideoInfo, mPosition);
                }
            }
        });
    }

    public void update(RichVideoInfo richVideoInfo, int position) {
        mRichVideoInfo = richVideoInfo;
        mPosition = position;

        // The image comes from the video's media info and is requested at the same width and max
        // height as the layout.
        Utils.setImage(getContext(), mPicIv, mRichVideoInfo.getMediaInfo(), new Rect(0, 0,
                getPicSize(getContext()),
                getMaxHeight(getContext())));
    }

    static int getPicSize(Context context) {
        // Example: a 1080-pixel-wide window with a 30-pixel pic_send_margin gives 1080 - 2 * 30 =
        // 1020.
        if (sPicSize == 0) {
            DisplayMetrics dm = Utils.getWindowRect(context);
            return dm.widthPixels
                    - 2 * context.getResources().getDimensionPixelSize(R.dimen.pic_send_margin);
        } else {
            return sPicSize;
        }
    }

    static int getMaxHeight(Context context) {
        // Integer math truncates: a width of 1020 gives 765, and 1021 gives 3063 / 4 = 765 as
        // well.
        return getPicSize(context) * 3 / 4;
    }

    private OnVideoClickListener mListener;

    public interface OnVideoClickListener {
        void onVideoClick(SendBlogVideoItemView sendBlogVideoItemView,
                RichVideoInfo richVideoInfo, int position);

        void onVideoDel(SendBlogVideoItemView sendBlogVideoItemView,
                RichVideoInfo richVideoInfo, int position);
    }
}
