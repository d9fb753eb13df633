/*
 * Binds each blog to a BlogSelectItemView and checks it when the caller's selection list contains
 * it. The list is held by reference, so the caller's later changes show on the next redraw.
 * setSelectedBlogs switches to another list without redrawing.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Blog;
import com.renvirio.android.view.BlogSelectItemView;

import java.util.List;

/**
 * Paged list of blogs to pick from; the blogs in the caller's selection list show checked.
 */
public class BlogSelectListAdapter extends TAdapter<Blog> {

    private List<Blog> mSelectedBlogs;

    private BlogSelectItemView.OnBlogClickListener mListener;

    public BlogSelectListAdapter(Context context, List<Blog> selectedBlogs) {
        super(context);
        mSelectedBlogs = selectedBlogs;
    }

    public void setSelectedBlogs(List<Blog> selectedBlogs) {
        mSelectedBlogs = selectedBlogs;
    }

    public void setOnBlogClickListener(BlogSelectItemView.OnBlogClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogSelectItemView view = convertView == null ? new BlogSelectItemView(mContext)
                : (BlogSelectItemView) convertView;
        Blog blog = getItem(position);
        // Set on every bind, so a listener changed later reaches recycled views too.
        view.setOnBlogClickListener(mListener);
        // contains matches by equals rather than identity, so a blog object loaded again still
        // shows checked.
        view.update(blog, mSelectedBlogs.contains(blog));
        return view;
    }
}
