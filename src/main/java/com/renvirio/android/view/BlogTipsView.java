/*
 * Shows up to three blog tips side by side in a horizontal row, using three child views inflated
 * from one layout. The update method fills the first children from the first blogs in the list and
 * hides the rest. setDeleteVisible and the click-listener setter pass the same setting to all
 * three children. Every constructor inflates the layout, so the three child fields are set before
 * any public method can run.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvirio.android.R;
import com.renvirio.android.model.Blog;
import com.renvirio.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BlogTipsView extends LinearLayout {

    private BlogTipView mBlogTipView1;
    private BlogTipView mBlogTipView2;
    private BlogTipView mBlogTipView3;

    /**
     * Holds the last list passed to update; a null argument becomes an empty list, so the size
     * checks below never see null.
     */
    private List<Blog> mBlogs;

    public BlogTipsView(Context context) {
        super(context);

        init();
    }

    public BlogTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        View contentView = View.inflate(getContext(), R.layout.view_blog_tips, this);

        mBlogTipView1 = (BlogTipView) contentView.findViewById(R.id.lt_tip1);
        mBlogTipView2 = (BlogTipView) contentView.findViewById(R.id.lt_tip2);
        mBlogTipView3 = (BlogTipView) contentView.findViewById(R.id.lt_tip3);
    }

    /**
     * Only the first three entries are shown. A list of five blogs fills all three children and
     * ignores the fourth and fifth.
     */
    public void update(List<Blog> blogs) {
        // With an empty or null list all three children are hidden, and the row shows nothing.
        mBlogs = (blogs == null) ? new ArrayList<Blog>() : blogs;

        if (mBlogs.size() == 0) {
            mBlogTipView1.setVisibility(View.GONE);
            mBlogTipView2.setVisibility(View.GONE);
            mBlogTipView3.setVisibility(View.GONE);
        } else {
            mBlogTipView1.setVisibility(View.VISIBLE);
            mBlogTipView1.update(mBlogs.get(0));

            if (mBlogs.size() == 1) {
                mBlogTipView2.setVisibility(View.GONE);
                mBlogTipView3.setVisibility(View.GONE);
            } else {
                mBlogTipView2.setVisibility(View.VISIBLE);
                mBlogTipView2.update(mBlogs.get(1));

                if (mBlogs.size() == 2) {
                    mBlogTipView3.setVisibility(View.GONE);
                } else {
                    mBlogTipView3.setVisibility(View.VISIBLE);
                    mBlogTipView3.update(mBlogs.get(2));
                }
            }
        }
    }

    public void setDeleteVisible(boolean visible) {
        mBlogTipView1.setDeleteVisible(visible);
        mBlogTipView2.setDeleteVisible(visible);
        mBlogTipView3.setDeleteVisible(visible);

        // Passes the screen width less 30dp, which setMaxWidth then splits three ways.
        int width = Utils.getWindowRect(getContext()).widthPixels
                - Utils.dip2px(getContext(), 30);
        setMaxWidth(width);
    }

    public void setOnBlogClickLisener(BlogTipView.OnBlogClickLisener listener) {
        mBlogTipView1.setOnBlogClickLisener(listener);
        mBlogTipView2.setOnBlogClickLisener(listener);
        mBlogTipView3.setOnBlogClickLisener(listener);
    }

    private void setMaxWidth(int screenWidth) {
        // Each child gets a third of the given width after 10dp is taken off twice. For 1050 px,
        // with 10dp = 30 px, that is (1050 - 60) / 3 = 330 px. Integer division drops any
        // remainder.
        int width = (screenWidth - Utils.dip2px(getContext(), 10) * 2) / 3;

        mBlogTipView1.setMaxWidth(width);
        mBlogTipView2.setMaxWidth(width);
        mBlogTipView3.setMaxWidth(width);
    }
}
