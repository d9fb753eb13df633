/*
 * Renders a flat list of NetBean search rows in seven view types, plus one footer position after
 * the last result. getItemViewType picks the type from the item's class, and getView builds or
 * reuses the matching item view. The footer has no item and shows the text set through
 * setSearchContent. Taps on a "more" row reach OnSearchListener with the result type. Service and
 * blog rows reuse the row builders of SearchRechargeAdapter and SearchBlogAdapter.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Blog;
import com.renvirio.android.model.NetBean;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.Recharge;
import com.renvirio.android.model.SearchResult;
import com.renvirio.android.view.PoiView;
import com.renvirio.android.view.SearchFooterItemView;
import com.renvirio.android.view.SearchMoreItemView;
import com.renvirio.android.view.SearchQuestionItemView;
import com.renvirio.android.view.SearchTitleItemView;

/**
 * The mixed rows of a search over everything: section titles, results, "more" rows, and after
 * them a footer offering to ask the searched text as a question.
 */
public class SearchAdapter extends TAdapter<NetBean> {

    /**
     * Type numbers run from 0 to 6 without gaps. getViewTypeCount returns 7, and ListView needs
     * every type to lie below that count.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_MORE = 1;
    private static final int TYPE_QUESTION = 2;
    private static final int TYPE_RECHARGE = 3;
    private static final int TYPE_BLOG = 4;
    private static final int TYPE_POI = 5;
    private static final int TYPE_FOOTER = 6;

    public interface OnSearchListener {
        void onSearchMore(SearchResult.Type type);
    }

    private OnSearchListener mListener;

    private String mSearchContent;

    public SearchAdapter(Context context, OnSearchListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Redraws at once so the footer shows the new text.
     */
    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
        notifyDataSetChanged();
    }

    /**
     * The footer follows the results; with no results there is no footer either.
     */
    @Override
    public int getCount() {
        // For example, 5 results give 6 rows, the sixth being the footer.
        return mList.isEmpty() ? 0 : mList.size() + 1;
    }

    @Override
    public NetBean getItem(int position) {
        // The only position past the results is the footer, which gets null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        NetBean item = getItem(position);
        // A null item is how the footer is told apart from results.
        if (item == null) {
            return TYPE_FOOTER;
        } else if (item instanceof SearchResult.Title) {
            return TYPE_TITLE;
        } else if (item instanceof SearchResult.More) {
            return TYPE_MORE;
        } else if (item instanceof Question) {
            return TYPE_QUESTION;
        } else if (item instanceof Recharge) {
            return TYPE_RECHARGE;
        } else if (item instanceof Blog) {
            return TYPE_BLOG;
        }
        // Any NetBean not matched above is taken to be a Poi. The list must therefore hold only
        // these kinds, or the cast in getView fails.
        return TYPE_POI;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetBean item = getItem(position);
        // ListView hands back a convertView only from the same view type, so each cast on
        // convertView below matches the class built for that type.
        switch (getItemViewType(position)) {
        case TYPE_TITLE:
            SearchTitleItemView titleView = convertView == null
                    ? new SearchTitleItemView(mContext) : (SearchTitleItemView) convertView;
            titleView.update(((SearchResult.Title) item).getType());
            return titleView;
        case TYPE_MORE:
            SearchMoreItemView moreView;
            if (convertView == null) {
                moreView = new SearchMoreItemView(mContext);
                // The listener is attached only to a new view. It reads mListener when tapped and
                // passes on the type from the callback, so a recycled view reports its current
                // row.
                moreView.setOnSearchMoreListener(new SearchMoreItemView.OnSearchMoreListener() {

                    @Override
                    public void onSearchMore(SearchMoreItemView view, SearchResult.Type type) {
                        mListener.onSearchMore(type);
                    }
                });
            } else {
                moreView = (SearchMoreItemView) convertView;
            }
            moreView.update(((SearchResult.More) item).getType());
            return moreView;
        case TYPE_QUESTION:
            SearchQuestionItemView questionView = convertView == null
                    ? new SearchQuestionItemView(mContext) : (SearchQuestionItemView) convertView;
            questionView.update((Question) item);
            return questionView;
        case TYPE_RECHARGE:
            return SearchRechargeAdapter.getRechargeView(mContext, convertView, (Recharge) item,
                    position);
        case TYPE_BLOG:
            return SearchBlogAdapter.getBlogView(mContext, convertView, (Blog) item);
        case TYPE_POI:
            PoiView poiView = convertView == null ? new PoiView(mContext) : (PoiView) convertView;
            poiView.update((Poi) item, position);
            return poiView;
        default:
            // TYPE_FOOTER is the only type left for the default branch.
            SearchFooterItemView footerView = convertView == null
                    ? new SearchFooterItemView(mContext) : (SearchFooterItemView) convertView;
            footerView.update(mSearchContent);
            return footerView;
        }
    }
}
