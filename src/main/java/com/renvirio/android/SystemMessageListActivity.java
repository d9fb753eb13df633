/*
 * Shows the stored system messages in a single list with no further pages, each row giving a
 * title, a description and a time relative to now. onCreate sets up the title bar and the list,
 * then registers an update listener that answers any page request with the whole list from
 * MessageCenter. The first load is asked for last, after the adapter and listener are in place.
 */
package com.renvirio.android;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.adapter.TAdapter;
import com.renvirio.android.center.MessageCenter;
import com.renvirio.android.model.SystemMessage;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

/**
 * Lists the system messages that push delivered to this device (MessageCenter), newest first.
 */
public class SystemMessageListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private SystemMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_system_message, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // Loading more is switched off because a further page would only repeat the same list.
        mPullDownView.setLoadMoreEnable(false);
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tb_divider_height));

        mAdapter = new SystemMessageAdapter(this);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                // All messages are on the device, so every load hands over the whole list.
                mPullDownView.endLoadSuccess(MessageCenter.getInstance().getMessages(RenvirioApplication.mContext));
            }
        });

        // Comes last so the adapter and the update listener already exist when the first load is
        // asked for.
        mPullDownView.firstUpdate();
    }

    /**
     * Static, so it keeps no reference to the activity; it reaches layouts only through mContext
     * from TAdapter.
     */
    private static class SystemMessageAdapter extends TAdapter<SystemMessage> {

        public SystemMessageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list has none to reuse. Every text is set again
            // below, so no text from an earlier message stays in a recycled row.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_system_message, null);
            }
            // The time is compared with System.currentTimeMillis, so getTime must be epoch
            // milliseconds. At minute resolution, a message 120000 ms old reads as 2 minutes ago.
            SystemMessage message = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_message_description)).setText(message.getDescription());
            ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(DateUtils.getRelativeTimeSpanString(
                    message.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            return convertView;
        }
    }
}
