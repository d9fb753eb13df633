/*
 * Flattens two lists of search strings into one list of Row entries. Each Row holds a row type,
 * its text and whether it belongs to the local history. notifyData rebuilds the rows and redraws.
 * getView inflates the layout of the row's type and wires clicks on item rows and the delete row
 * to SearchHistoryListener. Unlike the paged adapters, it extends BaseAdapter directly and keeps
 * its own rows.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions: the recent searches of this phone with a row to clear them, then the hot
 * searches. Each section shows only when it has entries.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    public interface SearchHistoryListener {
        /**
         * isHistory is true for text from the local list and false for text from the hot list.
         */
        void onHistoryItemClick(String item, boolean isHistory);

        void onHistoryDelete();
    }

    /**
     * Row types double as view types, so they must stay 0 to 2 to match getViewTypeCount.
     */
    private static final int ROW_TITLE = 0;
    private static final int ROW_ITEM = 1;
    private static final int ROW_DELETE = 2;

    private static class Row {
        int type;
        String text;
        /**
         * The title and delete rows of the local section also carry true, but only item rows pass
         * the flag on.
         */
        boolean history;

        Row(int type, String text, boolean history) {
            this.type = type;
            this.text = text;
            this.history = history;
        }
    }

    private Context mContext;
    private SearchHistoryListener mListener;
    private List<Row> mRows = new ArrayList<Row>();

    public SearchHistoryAdapter(Context context, SearchHistoryListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Either list may be null, which shows like an empty one.
     */
    public void notifyData(List<String> localSearch, List<String> hotSearch) {
        // For example, two local searches and one hot search give six rows: local title, both
        // searches, delete row, hot title, hot search.
        mRows.clear();
        if (localSearch != null && !localSearch.isEmpty()) {
            mRows.add(new Row(ROW_TITLE, mContext.getString(R.string.search_history_local), true));
            for (String text : localSearch) {
                mRows.add(new Row(ROW_ITEM, text, true));
            }
            mRows.add(new Row(ROW_DELETE, mContext.getString(R.string.search_history_delete),
                    true));
        }
        if (hotSearch != null && !hotSearch.isEmpty()) {
            mRows.add(new Row(ROW_TITLE, mContext.getString(R.string.search_history_hot), false));
            for (String text : hotSearch) {
                mRows.add(new Row(ROW_ITEM, text, false));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public String getItem(int position) {
        // For titles and the delete row this is the resource text, not a search.
        return mRows.get(position).text;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row = mRows.get(position);
        // A recycled view always comes from the same row type, so it already has the right layout.
        // Only the text and the listener change.
        TextView view = (TextView) (convertView != null ? convertView : View.inflate(mContext,
                row.type == ROW_TITLE ? R.layout.item_search_history_title
                        : row.type == ROW_ITEM ? R.layout.item_search_history
                        : R.layout.item_search_history_delete, null));
        view.setText(row.text);
        if (row.type == ROW_ITEM) {
            // Set on every call with this row's text, replacing the listener of the row the view
            // showed before. Title rows never get one.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onHistoryItemClick(row.text, row.history);
                }
            });
        } else if (row.type == ROW_DELETE) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onHistoryDelete();
                }
            });
        }
        return view;
    }
}
