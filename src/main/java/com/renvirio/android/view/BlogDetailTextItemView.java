/*
 * Shows one text paragraph of a blog detail page: on each update the inflated TextView gets the
 * small or large spacing above it and the item's value as its text.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.RichTextInfo;

public class BlogDetailTextItemView extends FrameLayout {

    private RichTextInfo mRichTextInfo;

    private TextView     mTextTv;

    public BlogDetailTextItemView(Context context) {
        super(context);

        init();
    }

    public BlogDetailTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogDetailTextItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        View contentView = View.inflate(getContext(),
                R.layout.item_blog_detail_text, this);

        mTextTv = (TextView) contentView.findViewById(R.id.tv_text);
    }

    public void update(RichTextInfo richTextInfo,
            boolean smallSpace) {
        mRichTextInfo = richTextInfo;

        // The margin is rewritten on every update, so a recycled view takes the spacing of its new
        // item rather than keeping the old one.
        LayoutParams lp = (LayoutParams) mTextTv.getLayoutParams();
        lp.topMargin = smallSpace ? getResources().getDimensionPixelSize(
                R.dimen.blog_item_space_small) : getResources()
                .getDimensionPixelSize(R.dimen.blog_item_space_large);

        mTextTv.setLayoutParams(lp);

        // richTextInfo must be non-null; its value is shown as given.
        mTextTv.setText(mRichTextInfo.getValue());
    }

}
