/*
 * Shows drafts given all at once through notifyData, which replaces what was shown. Each row is a
 * DraftItemView that reports a delete tap with its draft and row position, and the adapter passes
 * this on to the DraftListener.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.view.DraftItemView;

import java.util.List;

/**
 * The saved blog drafts; the delete mark of a row is reported to the DraftListener.
 */
public class DraftListAdapter extends TAdapter<BaseComposer> {

    public interface DraftListener {
        void onDraftDel(BaseComposer composer, int position);
    }

    private DraftListener mListener;

    public DraftListAdapter(Context context) {
        super(context);
    }

    public void setDraftListener(DraftListener listener) {
        mListener = listener;
    }

    public void notifyData(List<BaseComposer> drafts) {
        mList.clear();
        mList.addAll(drafts);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftItemView view;
        if (convertView == null) {
            // Attached only at creation; it forwards the composer and position the view reports.
            // mListener is called without a null check, so it must be set before any delete tap.
            view = new DraftItemView(mContext, new DraftItemView.OnDraftClickListener() {

                @Override
                public void onDraftDel(DraftItemView view, BaseComposer composer, int position) {
                    mListener.onDraftDel(composer, position);
                }
            });
        } else {
            view = (DraftItemView) convertView;
        }
        // Only blog composers are listed as drafts.
        view.update((SendBlogComposer) getItem(position), position);
        return view;
    }
}
