/*
 * Draws each Blog through getBlogView, which SearchAdapter also calls for its blog rows.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Blog;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogItemView;

/**
 * Paged blogs found by a search; a row opens its blog.
 */
public class SearchBlogAdapter extends TAdapter<Blog> {

    public SearchBlogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getBlogView(mContext, convertView, getItem(position));
    }

    static View getBlogView(final Context context, View convertView, final Blog blog) {
        BlogItemView view = convertView == null ? new BlogItemView(context)
                : (BlogItemView) convertView;
        view.update(blog);
        // The click listener is replaced on every call, so a recycled view opens the blog it now
        // shows rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startBlogDetailActivity(context, blog);
            }
        });
        return view;
    }
}
