/*
 * Binds one group-buy offer to each row that TAdapter holds: getView inflates item_groupon only
 * for a new row and fills every field from the Groupon at that position. A recycled row is filled
 * the same way.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Groupon;
import com.renvirio.android.util.Utils;

/**
 * Paged list of group-buy offers: picture, title, points, dates and reads.
 */
public class GrouponListAdapter extends TAdapter<Groupon> {

    public GrouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous offer, so every field below is set on every call
        // and never only on a new row.
        View view = convertView == null ? View.inflate(mContext, R.layout.item_groupon, null)
                : convertView;
        Groupon groupon = getItem(position);

        // The row position goes to Utils.setAnswerCardPic together with the picture. Points, the
        // start and end times and the read count go into placeholders of string resources, so the
        // resources decide their wording.
        Utils.setAnswerCardPic(mContext, (ImageView) view.findViewById(R.id.iv_pic),
                groupon.getPic(), position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(groupon.getTitle());
        ((TextView) view.findViewById(R.id.tv_points)).setText(mContext.getString(
                R.string.groupon_points, groupon.getPoints()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(mContext.getString(
                R.string.groupon_time, groupon.getStartTimeStr(), groupon.getEndTimeStr()));
        ((TextView) view.findViewById(R.id.tv_read_num)).setText(mContext.getString(
                R.string.groupon_read_num, groupon.getReadNum()));
        return view;
    }
}
