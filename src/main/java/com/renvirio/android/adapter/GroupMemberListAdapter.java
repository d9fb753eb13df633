/*
 * Rows come from UserListAdapter.getUserView with each member's user, the same row used for the
 * users who liked a blog.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.GroupMember;

/**
 * Paged list of the members of a group.
 */
public class GroupMemberListAdapter extends TAdapter<GroupMember> {

    public GroupMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UserListAdapter.getUserView(mContext, convertView, getItem(position).getUserInfo());
    }
}
