/*
 * Comment entry for a blog's detail page: an icon and a label in a vertical layout, each opening
 * the blog's comment list. update only records which blog to pass along and changes nothing on
 * screen.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.BlogCommentListActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.Blog;

public class BlogDetailCommentView extends LinearLayout {

    private ImageView mCommentIv;
    private TextView mCommentTv;

    private Blog mBlog;

    public BlogDetailCommentView(Context context) {
        super(context);
        init();
    }

    public BlogDetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlogDetailCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Orientation is set before inflating so that the inflated children stack vertically under
        // this view.
        setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(getContext(), R.layout.view_blog_detail_comment, this);

        mCommentIv = (ImageView) view.findViewById(R.id.iv_comment);
        mCommentTv = (TextView) view.findViewById(R.id.tv_comment);

        mCommentIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same launch as the label below: the stored blog goes as the "blog" extra, and it
                // is null if update never ran.
                Intent commentlistIntent = new Intent(getContext(), BlogCommentListActivity.class);
                commentlistIntent.putExtra("blog", mBlog);
                getContext().startActivity(commentlistIntent);
            }
        });

        mCommentTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent commentlistIntent = new Intent(getContext(), BlogCommentListActivity.class);
                commentlistIntent.putExtra("blog", mBlog);
                getContext().startActivity(commentlistIntent);
            }
        });
    }

    public void update(Blog blog) {

        // The blog is only stored and is read when either child is tapped, so calling update again
        // changes the target of later taps.
        mBlog = blog;
    }
}
