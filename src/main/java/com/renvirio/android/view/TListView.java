/*
 * Puts a ListView, as child 1, under the header of a PullDownView and drives paging from it.
 * mLoadingPage, mPage, mHasMore and mLoadFailed hold the load state. loadPage asks the listener
 * for a page, endLoadSuccess or endLoadFailed settles it, and updateFooter turns the state into
 * the footer's empty view and its more line. Pulling down or firstUpdate loads page 1; reaching
 * the footer or tapping the more line loads mPage + 1.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.adapter.TAdapter;
import com.renvirio.android.util.ErrorToast;

import java.util.Date;
import java.util.List;

/**
 * A pull-down list that loads its items page by page, from page 1. The owner loads a page in
 * ListUpdateListener.loadPageData and ends it with endLoadSuccess or endLoadFailed; the next page
 * is asked for when the list is scrolled to its end.
 */
public class TListView extends PullDownView {

    public interface ListUpdateListener {
        void loadPageData(int page);
    }

    /** The page just ended came from local data; the network answer for it is still coming. */
    public static final int LOAD_TYPE_LOCAL = 1;

    private ListView mListView;
    private TEmptyView mEmptyView;
    private TextView mMoreTv;

    private TAdapter<?> mAdapter;
    private ListUpdateListener mListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private final DataSetObserver mObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            updateFooter();
        }
    };

    /** The last page shown, 0 for none. */
    private int mPage;
    /** The page being loaded, 0 when no load runs. */
    private int mLoadingPage;
    /**
     * True when the last page shown had rows, so another page may exist.
     */
    private boolean mHasMore;
    /**
     * Set only when a page after the first failed; it stops automatic loading at the list end
     * until the more line is tapped.
     */
    private boolean mLoadFailed;
    /**
     * False until the first load ends, which keeps the empty view hidden before anything has been
     * tried.
     */
    private boolean mLoaded;
    private boolean mLoadMoreEnable = true;

    public TListView(Context context) {
        super(context);
        init(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mListView = new ListView(context);
        mListView.setCacheColorHint(0);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View footer = View.inflate(context, R.layout.view_tlist_footer, null);
        mEmptyView = (TEmptyView) footer.findViewById(R.id.v_empty);
        mMoreTv = (TextView) footer.findViewById(R.id.tv_more);
        mMoreTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is the way to retry after a failure, so the failure flag is dropped before
                // asking again.
                mLoadFailed = false;
                loadNextPage();
            }
        });
        // Not selectable, so item clicks only ever report adapter rows and headers.
        mListView.addFooterView(footer, null, false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The footer has come into sight.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !mLoadFailed) {
                    loadNextPage();
                }
            }
        });

        setUpdateHandle(new UpdateHandle() {

            @Override
            public void onUpdate() {
                reload();
            }
        });
    }

    /**
     * listener may be null for a list that its owner fills through endLoadSuccess alone.
     */
    public void setAdapter(TAdapter<?> adapter, ListUpdateListener listener) {
        mAdapter = adapter;
        mListener = listener;
        mListView.setAdapter(adapter);
        // Rows that the owner adds or removes on the spot show or hide the empty text.
        adapter.registerDataSetObserver(mObserver);
        updateFooter();
    }

    /**
     * Loads page 1 with the pull-down header showing.
     */
    public void firstUpdate() {
        // Without a listener this does nothing; update only opens the header, and the page request
        // comes from loadPage.
        if (mListener != null) {
            update();
            loadPage(1);
        }
    }

    public void reload() {
        loadPage(1);
    }

    /**
     * A page already being loaded is not asked for again: its one result is the page, whichever
     * caller asked first.
     */
    private void loadPage(int page) {
        // A new request replaces any failed one, so mLoadFailed is cleared. e.g. with page 2
        // loading, a second loadPage(2) returns at once, while loadPage(1) from a pull-down sets
        // mLoadingPage to 1 and asks anyway.
        if (mListener != null && page != mLoadingPage) {
            mLoadingPage = page;
            mLoadFailed = false;
            updateFooter();
            mListener.loadPageData(page);
        }
    }

    private void loadNextPage() {
        // The next page is asked for only after a page has been shown, while no other load runs
        // and the last page had rows.
        if (mListener != null && mLoadMoreEnable && mLoadingPage == 0 && mPage > 0 && mHasMore) {
            loadPage(mPage + 1);
        }
    }

    /**
     * Empties the list and forgets its pages.
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mPage = 0;
        mLoadingPage = 0;
        mHasMore = false;
        mLoadFailed = false;
        mLoaded = false;
        updateFooter();
    }

    /**
     * Shows a loaded page: page 1 replaces the items, a later page is appended. An empty page
     * ends the paging.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void endLoadSuccess(List<?> list) {
        // With no load running, as when the owner fills the list without a listener, the result
        // counts as page 1 and replaces the items.
        int page = mLoadingPage > 0 ? mLoadingPage : 1;
        if (mAdapter != null) {
            if (page == 1) {
                mAdapter.clear();
            }
            if (list != null) {
                ((TAdapter) mAdapter).addAll(list);
            }
        }
        mPage = page;
        mLoadingPage = 0;
        // Paging ends at the first empty page: if pages 1 and 2 had rows, page 3 is still
        // requested, and its empty result hides the more line.
        mHasMore = list != null && !list.isEmpty();
        mLoaded = true;
        endUpdate(new Date());
        updateFooter();
    }

    public void endLoadFailed() {
        endLoadFailed(null, true);
    }

    /**
     * Ends the load and keeps the items shown; with showError the message, or a network error
     * when there is none, is shown.
     */
    public void endLoadFailed(String message, boolean showError) {
        if (showError) {
            if (message == null) {
                ErrorToast.getInstance().showNetError();
            } else {
                ErrorToast.getInstance().showErrorMessage(message);
            }
        }
        // A failed page 1 leaves no retry state, because the pull-down covers it; a failed later
        // page keeps mPage, so the more line offers that page again.
        mLoadFailed = mLoadingPage > 1;
        mLoadingPage = 0;
        mLoaded = true;
        endUpdate(new Date());
        updateFooter();
    }

    /**
     * LOAD_TYPE_LOCAL after endLoadSuccess: the page is shown from local data and stays loading
     * until the network's endLoadSuccess or endLoadFailed replaces it.
     */
    public void setLoadType(int type) {
        // mLoadingPage goes back to the page just shown, so the next endLoadSuccess replaces that
        // same page; until then, loadPage for that page returns at once and loadNextPage waits.
        if (type == LOAD_TYPE_LOCAL && mLoadingPage == 0 && mPage > 0) {
            mLoadingPage = mPage;
            update();
            updateFooter();
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        updateFooter();
    }

    public void setEmptyType(TEmptyView.Type type) {
        setEmptyType(type, null);
    }

    public void setEmptyType(TEmptyView.Type type, TEmptyView.OnEmptyClickListener listener) {
        mEmptyView.setType(type);
        mEmptyView.setOnEmptyClickListener(listener);
    }

    public void setTextBottom(String text) {
        mEmptyView.setTextBottom(text);
    }

    private void updateFooter() {
        // The empty view needs a finished load, no load running, no rows and a Type; an empty view
        // without a Type stays hidden even when the list is empty.
        boolean empty = mLoaded && mLoadingPage == 0 && (mAdapter == null || mAdapter.getCount() == 0);
        mEmptyView.setVisibility(empty && mEmptyView.getType() != null ? View.VISIBLE : View.GONE);

        // The more line shows while more pages may exist or a later page has failed; it is hidden
        // during a page-1 load, which the header shows instead.
        boolean more = mListener != null && mLoadMoreEnable && mPage > 0 && mLoadingPage != 1
                && (mHasMore || mLoadFailed);
        mMoreTv.setVisibility(more ? View.VISIBLE : View.GONE);
        if (mLoadingPage > 1) {
            mMoreTv.setText(R.string.view_list_loading);
        } else if (mLoadFailed) {
            mMoreTv.setText(R.string.view_list_failed);
        } else {
            mMoreTv.setText(R.string.view_list_more);
        }
    }

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mListView.setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The list's own scroll listener is fixed in init, so an outside listener is stored here
        // and called from that listener before the paging check.
        mOnScrollListener = listener;
    }
}
