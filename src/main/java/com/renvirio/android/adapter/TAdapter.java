/*
 * Holds the rows in one list, which subclasses read through mList and getItem. addAll and clear
 * each redraw after changing it, and getItemId is simply the position.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged list adapters: TListView clears it on a first page and appends each page
 * that arrives.
 */
public abstract class TAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mList = new ArrayList<T>();

    public TAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a redraw.
     */
    public List<T> getList() {
        return mList;
    }

    public void addAll(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
