/*
 * Fills a group row from a reused or newly inflated layout. Every field is set on each bind, so a
 * recycled row carries nothing over from the group it showed before.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.Identity;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PortraitView;

/**
 * Paged list of groups: picture, name, introduction, member count and the official mark.
 */
public class GroupListAdapter extends TAdapter<Group> {

    public GroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.item_group, null)
                : convertView;
        Group group = getItem(position);

        Utils.setAvata(mContext, (PortraitView) view.findViewById(R.id.pv_portrait),
                group.getPic(), Identity.OTHER, R.drawable.portrait_default_group);
        ((TextView) view.findViewById(R.id.tv_name)).setText(group.getGroupname());
        ((TextView) view.findViewById(R.id.tv_intro)).setText(group.getDescscription());
        // Shown as affiliations/maxusers, e.g. "12/500".
        ((TextView) view.findViewById(R.id.tv_num)).setText(group.getAffiliations() + "/"
                + group.getMaxusers());
        // Set both ways, so a recycled row drops an earlier official mark.
        view.findViewById(R.id.tv_official).setVisibility(group.isOfficial() ? View.VISIBLE
                : View.GONE);
        return view;
    }
}
