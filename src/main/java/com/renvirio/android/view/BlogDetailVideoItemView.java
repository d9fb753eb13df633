/*
 * Shows the cover of one video on a blog detail page at a width derived from the screen, and
 * reports taps on it to a listener. init inflates the layout once and caps the image height.
 * update must then be called with the item and its position; it stores both for the click handler
 * and picks the cover from local media or from the video's own picture. getPicSize and
 * getMaxHeight derive both sizes from the window width.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvirio.android.R;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.util.Utils;

public class BlogDetailVideoItemView extends FrameLayout {

    /**
     * Item and index from the last update, passed to the listener on a tap; before the first
     * update they are null and 0.
     */
    private RichVideoInfo mRichVideoInfo;

    private int           mPosition;

    private ImageView     mPicIv;

    private static int    sPicSize = 0;

    private OnVideoClickListener mListener;

    public BlogDetailVideoItemView(Context context) {
        super(context);

        init();
    }

    public BlogDetailVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogDetailVideoItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public BlogDetailVideoItemView(Context context, OnVideoClickListener listener) {
        this(context);
        mListener = listener;
    }
    
    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mListener = listener;
    }

    private void init() {
        View contentView = View.inflate(getContext(),
                R.layout.item_blog_detail_video, this);

        mPicIv = (ImageView) contentView.findViewById(R.id.iv_pic);
        // Caps the cover at three quarters of the picture width, computed once at creation.
        mPicIv.setMaxHeight(getMaxHeight(getContext()));
        mPicIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onVideoClick(BlogDetailVideoItemView.this, mRichVideoInfo, mPosition);
                }
            }
        });
    }

    public void update(RichVideoInfo richVideoInfo, int position,
            boolean smallSpace) {
        mRichVideoInfo = richVideoInfo;
        mPosition = position;

        // Width is fixed to getPicSize and height wraps content under the cap from init; the top
        // margin is set on every call so recycled views take their new item's spacing.
        LayoutParams lp = (LayoutParams) mPicIv.getLayoutParams();
        lp.width = getPicSize(getContext());
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.topMargin = smallSpace ? getResources().getDimensionPixelSize(
                R.dimen.blog_item_space_small) : getResources()
                .getDimensionPixelSize(R.dimen.blog_item_space_large);
        
        mPicIv.setLayoutParams(lp);

        // Without local media, the cover comes from the video info's picture in its big form; when
        // local media is present, that media is shown instead.
        if (mRichVideoInfo.getMediaInfo() == null) {
            Utils.setBlogDetailPic(getContext(), mPicIv, mRichVideoInfo.getVideoInfo().getPic(),
                    PicInfo.PicType.BIG, position);
        } else {
            Utils.setBlogDetailMedia(getContext(), mPicIv, mRichVideoInfo.getMediaInfo(),
                    position);
        }
    }
    
    /**
     * Returns sPicSize when it is nonzero, otherwise the window width minus twice the send margin.
     * Example: 1080 px with a 24 px margin gives 1032 px.
     */
    static int getPicSize(Context context) {
        if (sPicSize == 0) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.pic_send_margin);

            return Utils.getWindowRect(context).widthPixels - padding * 2;
        } else {
            return sPicSize;
        }
    }

    /**
     * Integer three quarters of the picture width, such as 1032 * 3 / 4 = 774 px.
     */
    static int getMaxHeight(Context context) {
        return getPicSize(context) * 3 / 4;
    }
    
    /**
     * Receives the tapped view together with the item and index stored by the last update.
     */
    public interface OnVideoClickListener {
        public void onVideoClick(BlogDetailVideoItemView view, RichVideoInfo richVideoInfo, int position);
    }

}
