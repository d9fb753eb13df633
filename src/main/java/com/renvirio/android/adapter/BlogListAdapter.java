/*
 * Keeps local blogs in mLocalBlogs and server pages in mList, and counts and indexes them as one
 * list with the local blogs first. The update, remove and clear calls for local blogs don't
 * redraw, so callers follow them with notifyData.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Blog;
import com.renvirio.android.model.LocalBlog;
import com.renvirio.android.view.BlogItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of blogs, led by the blogs of this phone that are being sent or were sent from it.
 */
public class BlogListAdapter extends TAdapter<Blog> {

    private List<LocalBlog> mLocalBlogs = new ArrayList<LocalBlog>();

    public BlogListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mLocalBlogs.size() + mList.size();
    }

    @Override
    public Blog getItem(int position) {
        // For example, with 2 local blogs, position 1 is the second local blog and position 2 is
        // the first blog in mList.
        return position < mLocalBlogs.size() ? mLocalBlogs.get(position)
                : mList.get(position - mLocalBlogs.size());
    }

    /**
     * A page from the server leaves out the blogs already shown as local ones.
     */
    @Override
    public void addAll(List<Blog> list) {
        for (Blog blog : list) {
            // Matched with equals, one linear search per blog. A blog made local later is not
            // removed from mList.
            if (!mLocalBlogs.contains(blog)) {
                mList.add(blog);
            }
        }
        notifyDataSetChanged();
    }

    public void setLocalBlogs(List<LocalBlog> localBlogs) {
        mLocalBlogs.clear();
        mLocalBlogs.addAll(localBlogs);
        notifyDataSetChanged();
    }

    /**
     * Replaces the local blog of the same draft, or puts a new one first.
     */
    public void updateLocalBlog(LocalBlog localBlog) {
        // indexOf matches by equals, so an equal blog is replaced where it stands and keeps its
        // row. Neither branch redraws.
        int index = mLocalBlogs.indexOf(localBlog);
        if (index == -1) {
            mLocalBlogs.add(0, localBlog);
        } else {
            mLocalBlogs.set(index, localBlog);
        }
    }

    public void removeLocalBlog(LocalBlog localBlog) {
        mLocalBlogs.remove(localBlog);
    }

    public void clearLocalBlogs() {
        mLocalBlogs.clear();
    }

    /**
     * Redraws after the local-blog changes, which don't notify on their own.
     */
    public void notifyData() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogItemView view = convertView == null ? new BlogItemView(mContext)
                : (BlogItemView) convertView;
        view.update(getItem(position));
        return view;
    }
}
