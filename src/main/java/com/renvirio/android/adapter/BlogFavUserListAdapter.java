/*
 * Each row reuses UserListAdapter.getUserView with the user held in the like record, so these rows
 * share that user row's layout and binding.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.BlogFavUserInfo;

/**
 * Paged list of the users who liked a blog.
 */
public class BlogFavUserListAdapter extends TAdapter<BlogFavUserInfo> {

    public BlogFavUserListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UserListAdapter.getUserView(mContext, convertView, getItem(position).getUserInfo());
    }
}
