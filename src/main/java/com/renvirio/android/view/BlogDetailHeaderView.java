/*
 * Header for a blog's detail page: title, author portrait row and body text, stacked vertically.
 * update fills these from a blog, hides the title and body views when their text is null or empty,
 * and hands the author and creation time to the portrait row. The portrait row is configured once
 * at inflation through setVerifyVisible and setTimeVisible.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Blog;

public class BlogDetailHeaderView extends LinearLayout {

    private TextView mTitleTv;
    private PortraitTopView mPortraitLt;
    private TextView mDetailTv;

    private Blog mBlog;

    public BlogDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    public BlogDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlogDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(context, R.layout.view_blog_detail_header, this);

        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mPortraitLt = (PortraitTopView) view.findViewById(R.id.lt_portrait);
        mPortraitLt.setVerifyVisible(true);
        mPortraitLt.setTimeVisible(true);
        mDetailTv = (TextView) view.findViewById(R.id.tv_detail);
    }

    public void update(Blog blog) {

        mBlog = blog;

        // TextUtils.isEmpty covers both null and an empty string, so a blog without a title
        // collapses this view with GONE instead of leaving a blank line.
        if (TextUtils.isEmpty(mBlog.getTitle())) {
            mTitleTv.setVisibility(GONE);
        } else {
            mTitleTv.setVisibility(VISIBLE);
            mTitleTv.setText(mBlog.getTitle());
        }

        mPortraitLt.update(mBlog.getUserInfo(), mBlog.getCreated());

        if (TextUtils.isEmpty(mBlog.getDetail())) {
            mDetailTv.setVisibility(GONE);
        } else {
            mDetailTv.setVisibility(VISIBLE);
            mDetailTv.setText(mBlog.getDetail());
        }
    }

    public Bitmap getIcon(){
        // Returns the launcher icon's bitmap, which does not depend on the blog shown; the cast
        // requires that drawable to be a BitmapDrawable.
        return ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
    }
}
