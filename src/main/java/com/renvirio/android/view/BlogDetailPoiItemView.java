/*
 * Shows one place entry of a blog detail page through a PoiTipView that has no delete control and
 * uses the yellow style. Each update sets the gap above it and hands the item's place to that
 * view.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renvirio.android.R;
import com.renvirio.android.model.RichPoiInfo;

public class BlogDetailPoiItemView extends FrameLayout {

    private RichPoiInfo    mRichPoiInfo;

    private PoiTipView mPoiLt;

    public BlogDetailPoiItemView(Context context) {
        super(context);

        init();
    }

    public BlogDetailPoiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogDetailPoiItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        View contentView = View.inflate(getContext(),
                R.layout.item_blog_detail_poi, this);

        mPoiLt = (PoiTipView) contentView.findViewById(R.id.lt_poi);
        // The delete control is hidden once at creation, and update never turns it back on.
        mPoiLt.setDeleteVisible(false);
        mPoiLt.setYellowUI();
    }

    public void update(RichPoiInfo richPoiInfo,
            boolean smallSpace) {
        mRichPoiInfo = richPoiInfo;

        // Top margin picks the small or large item spacing resource; richPoiInfo must be non-null
        // since getPoi is called on it.
        LayoutParams lp = (LayoutParams) mPoiLt.getLayoutParams();
        lp.topMargin = smallSpace ? getResources().getDimensionPixelSize(
                R.dimen.blog_item_space_small) : getResources()
                .getDimensionPixelSize(R.dimen.blog_item_space_large);

        mPoiLt.setLayoutParams(lp);

        mPoiLt.update(mRichPoiInfo.getPoi());
    }

}
