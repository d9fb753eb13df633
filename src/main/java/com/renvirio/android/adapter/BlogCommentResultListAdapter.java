/*
 * Binds each comment to a BlogCommentResultItemView and passes the view's reply event on to the
 * one listener set by the caller. add appends a single comment to the loaded list.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.BlogComment;
import com.renvirio.android.view.BlogCommentResultItemView;

/**
 * Paged comments of one blog; a tap on a comment asks to reply to it.
 */
public class BlogCommentResultListAdapter extends TAdapter<BlogComment> {

    public interface CommentListener {
        void onCommentReplay(BlogComment data);
    }

    /**
     * May be null; reply taps are then dropped.
     */
    private CommentListener mListener;

    public BlogCommentResultListAdapter(Context context) {
        super(context);
    }

    public void setCommentListener(CommentListener listener) {
        mListener = listener;
    }

    /**
     * Appends a comment just posted.
     */
    public void add(BlogComment comment) {
        // Goes after every comment already loaded, and the list redraws at once.
        mList.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogCommentResultItemView view;
        if (convertView == null) {
            view = new BlogCommentResultItemView(mContext);
            // Attached only when the view is made. The comment comes from the view's callback, not
            // from a position, so the listener needn't change when the view is reused.
            view.setOnReplayListener(new BlogCommentResultItemView.OnReplayListener() {

                @Override
                public void onReplay(BlogCommentResultItemView view, BlogComment comment) {
                    if (mListener != null) {
                        mListener.onCommentReplay(comment);
                    }
                }
            });
        } else {
            view = (BlogCommentResultItemView) convertView;
        }
        view.update(getItem(position));
        return view;
    }
}
