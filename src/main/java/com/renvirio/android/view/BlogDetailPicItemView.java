/*
 * Shows one picture of a blog detail page at a width derived from the screen, and reports taps on
 * it to a listener. init inflates the layout once and caps the image height. update must then be
 * called with the item and its position; it stores both so the click handler can pass them back,
 * and it chooses between local media and a remote picture. getPicSize and getMaxHeight are
 * package-level helpers that derive both sizes from the window width.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvirio.android.R;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.util.Utils;

public class BlogDetailPicItemView extends FrameLayout {

    /**
     * Item and index from the last update, read by the click handler; before the first update they
     * are null and 0.
     */
    private RichMediaInfo mRichMediaInfo;

    private int           mPosition;

    private ImageView     mPicIv;

    private static int    sPicSize = 0;

    private OnPicClickListener mListener;

    public BlogDetailPicItemView(Context context) {
        super(context);

        init();
    }

    public BlogDetailPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogDetailPicItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public BlogDetailPicItemView(Context context, OnPicClickListener listener) {
        this(context);
        mListener = listener;
    }

    
    public void setOnPicClickListener(OnPicClickListener listener) {
        mListener = listener;
    }

    private void init() {
        View contentView = View.inflate(getContext(),
                R.layout.item_blog_detail_pic, this);

        mPicIv = (ImageView) contentView.findViewById(R.id.iv_pic);
        // The height cap is three quarters of the picture width, computed once when the view is
        // created.
        mPicIv.setMaxHeight(getMaxHeight(getContext()));
        mPicIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPicClick(BlogDetailPicItemView.this, mRichMediaInfo, mPosition);
                }
            }
        });
    }

    public void update(RichMediaInfo richMediaInfo, int position,
            boolean smallSpace) {
        mRichMediaInfo = richMediaInfo;
        mPosition = position;

        // Width is fixed to getPicSize and height wraps content under the cap set in init; the
        // margin is rewritten on every call so a recycled view takes its new item's spacing.
        LayoutParams lp = (LayoutParams) mPicIv.getLayoutParams();
        lp.width = getPicSize(getContext());
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.topMargin = smallSpace ? getResources().getDimensionPixelSize(
                R.dimen.blog_item_space_small) : getResources()
                .getDimensionPixelSize(R.dimen.blog_item_space_large);

        mPicIv.setLayoutParams(lp);

        // With no local media info the picture is loaded from the item's PicInfo in its big form;
        // otherwise the local media is shown.
        if (mRichMediaInfo.getMediaInfo() == null) {
            Utils.setBlogDetailPic(getContext(), mPicIv, mRichMediaInfo.getPicInfo(),
                    PicInfo.PicType.BIG, position);
        } else {
            Utils.setBlogDetailMedia(getContext(), mPicIv, mRichMediaInfo.getMediaInfo(),
                    position);
        }
    }

    /**
     * Returns sPicSize when it is nonzero, otherwise the window width minus the send margin on
     * both sides. Example: a 1080 px window with a 24 px margin gives 1080 - 48 = 1032 px.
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
     * Integer three quarters of the picture width: with 1032 px it is 1032 * 3 / 4 = 774 px.
     */
    static int getMaxHeight(Context context) {
        return getPicSize(context) * 3 / 4;
    }
    
    public interface OnPicClickListener {
        public void onPicClick(BlogDetailPicItemView view, RichMediaInfo richMediaInfo, int position);
    }
    
}
