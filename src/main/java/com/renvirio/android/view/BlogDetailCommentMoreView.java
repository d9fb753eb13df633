/*
 * Shows a "more comments" line whose text is formatted from the blog's comment count, and opens
 * the blog's comment list when tapped. The text means nothing until update runs, and a tap reads
 * only the blog stored by the latest update.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvirio.android.BlogCommentListActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.Blog;

public class BlogDetailCommentMoreView extends FrameLayout {

    private TextView mCommentMoreTv;
    private Blog mBlog;

    public BlogDetailCommentMoreView(Context context) {
        super(context);
        init();
    }

    public BlogDetailCommentMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlogDetailCommentMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        View view = View.inflate(getContext(), R.layout.view_blog_detail_comment_more, this);

        mCommentMoreTv = (TextView) view.findViewById(R.id.tv_comment_more);

        mCommentMoreTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The blog is sent as the "blog" extra; before any update it is null.
                Intent commentlistIntent = new Intent(getContext(), BlogCommentListActivity.class);
                commentlistIntent.putExtra("blog", mBlog);
                getContext().startActivity(commentlistIntent);
            }
        });
    }

    public void update(Blog blog) {

        mBlog = blog;

        // The comment count fills the format argument of the blog_detail_comment_more string. blog
        // must not be null here, because getCommentNum is called on it.
        mCommentMoreTv.setText(getContext().getResources().getString(R.string.blog_detail_comment_more, mBlog.getCommentNum()));
    }
}
