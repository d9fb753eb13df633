/*
 * Fills a comment row with the author's portrait and name, the comment time and text, and a line
 * naming the blog. Whether the user part and the blog part appear is fixed by the two constructor
 * flags for the adapter's whole life.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.BlogComment;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PortraitView;

import java.util.Date;

/**
 * Paged list of comments, each with the blog it was left on. The flags show the commenting user
 * and the blog's title.
 */
public class BlogCommentListAdapter extends TAdapter<BlogComment> {

    private boolean mShowUser;
    private boolean mShowBlog;

    public BlogCommentListAdapter(Context context, boolean showUser, boolean showBlog) {
        super(context);
        mShowUser = showUser;
        mShowBlog = showBlog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.item_blog_comment, null)
                : convertView;
        BlogComment comment = getItem(position);

        PortraitView portraitPv = (PortraitView) view.findViewById(R.id.pv_portrait);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        // Visibility is set whatever the flag, so recycled rows always match it; user data is
        // bound only when it will show.
        portraitPv.setVisibility(mShowUser ? View.VISIBLE : View.GONE);
        nameTv.setVisibility(mShowUser ? View.VISIBLE : View.GONE);
        if (mShowUser) {
            Utils.setAvata(mContext, portraitPv, comment.getUserInfo());
            nameTv.setText(comment.getUserInfo() == null ? ""
                    : comment.getUserInfo().getNickname());
        }
        // created is in seconds.
        ((TextView) view.findViewById(R.id.tv_time)).setText(Utils.formatDate2(mContext,
                new Date(comment.getCreated() * 1000L)));
        ((TextView) view.findViewById(R.id.tv_comment)).setText(comment.getComment());

        TextView blogTv = (TextView) view.findViewById(R.id.tv_blog_title);
        // Shown only when mShowBlog is set and the comment has a blog. For example, with mShowBlog
        // false the text is still filled in below but stays hidden.
        blogTv.setVisibility(mShowBlog && comment.getBlog() != null ? View.VISIBLE : View.GONE);
        // When the comment has no blog, the recycled view keeps its old text, but it is already
        // GONE.
        if (comment.getBlog() != null) {
            blogTv.setText(mContext.getString(R.string.comment_blog_title,
                    comment.getBlog().getTitle()));
        }
        return view;
    }
}
