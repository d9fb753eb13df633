/*
 * Shows one blog title as a tip with an optional delete icon and divider. Tapping the body opens
 * the blog's detail page, and tapping the icon reports the blog to OnBlogClickLisener.
 * setDeleteVisible only records a flag: update applies the icon and divider visibility, and
 * setMaxWidth reads the same flag, so it must be set before either is called.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Blog;
import com.renvirio.android.util.Utils;

public class BlogTipView extends LinearLayout {

    private TextView        mBlogNameTv;
    private ImageView       mDeleteIv;
    private View            mDividerView;

    /**
     * Defaults to false, so the delete icon stays hidden unless it is switched on before update.
     */
    private boolean         mDeleteVisible = false;

    private Blog            mBlog;

    private OnBlogClickLisener mListener;

    public BlogTipView(Context context) {
        super(context);

        init();
    }

    public BlogTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setOnBlogClickLisener(OnBlogClickLisener listener) {
        mListener = listener;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_card_tip);

        View contentView = View.inflate(getContext(), R.layout.view_blog_tip, this);

        mBlogNameTv = (TextView) contentView.findViewById(R.id.tv_blog_name);
        mDividerView = contentView.findViewById(R.id.v_divider);
        mDeleteIv = (ImageView) contentView.findViewById(R.id.iv_delete);

        mDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the blog from the latest update, so a tip reused in a list reports
                    // its current item.
                    mListener.onBlogDelete(BlogTipView.this, mBlog);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startBlogDetailActivity(getContext(), mBlog);
            }
        });
    }

    public void update(Blog blog) {
        mBlog = blog;

        // blog must be non-null, since its title is read directly.
        mBlogNameTv.setText(blog.getTitle());

        if (mDeleteVisible) {
            mDividerView.setVisibility(View.VISIBLE);
            mDeleteIv.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.GONE);
            mDeleteIv.setVisibility(View.GONE);
        }
    }

    public void setDeleteVisible(boolean visible) {
        mDeleteVisible = visible;
    }

    public void setMaxWidth(int maxWidth) {
        if (mDeleteVisible) {
            // Reserves 50 dp beside the title when the delete icon shows, else 26 dp. Example with
            // maxWidth 310 px, if 50 dp converts to 150 px: the title gets at most 160 px.
            mBlogNameTv.setMaxWidth(maxWidth - Utils.dip2px(getContext(), 50));
        } else {
            mBlogNameTv.setMaxWidth(maxWidth - Utils.dip2px(getContext(), 26));
        }
    }

    public interface OnBlogClickLisener {
        public void onBlogDelete(BlogTipView v, Blog blog);
    }
}
