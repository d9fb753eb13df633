/*
 * Draws each UserInfo through getUserView, a static row builder that other adapters in this
 * package can call with their own context and recycled view.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PortraitView;

/**
 * Paged list of users: portrait, nickname and introduction.
 */
public class UserListAdapter extends TAdapter<UserInfo> {

    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getUserView(mContext, convertView, getItem(position));
    }

    /**
     * The user row that every list of users shows.
     */
    static View getUserView(Context context, View convertView, UserInfo userInfo) {
        // userInfo must not be null here, since getNickname is called on it directly. The intro
        // line is whatever UserUtils.getVerifyInfo returns for this user.
        View view = convertView == null ? View.inflate(context, R.layout.item_user, null)
                : convertView;
        Utils.setAvata(context, (PortraitView) view.findViewById(R.id.pv_portrait), userInfo);
        ((TextView) view.findViewById(R.id.tv_name)).setText(userInfo.getNickname());
        ((TextView) view.findViewById(R.id.tv_intro)).setText(UserUtils.getVerifyInfo(context,
                userInfo, true));
        return view;
    }
}
