/*
 * Runs a combined search screen. Submitted text, whether typed or picked from the history list,
 * goes through loadData. loadData records the text in a local recent-search list, hides the
 * history list and starts one background search; its result is passed, with the result list, to
 * ErrorToast.checkNetResult. The history list shows local recent searches together with hot
 * searches fetched from the server for the user's country. Recent searches live in mLocalSearch
 * and are mirrored into a private SharedPreferences file as a count plus one indexed string per
 * entry. mTaskRunning keeps at most one search task in flight.
 */
package com.renvirio.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.renvirio.android.adapter.SearchAdapter;
import com.renvirio.android.adapter.SearchHistoryAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.SearchHistoryList;
import com.renvirio.android.model.SearchResult;
import com.renvirio.android.task.GetHotSearchTask;
import com.renvirio.android.task.SearchAllTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.SearchBar;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * SharedPreferences file for the history. KEY_SIZE holds the entry count and KEY_INDEX + i
     * (for example "index0") holds each entry, newest first.
     */
    private static final String SEARCH_HISTORY_SP = "search_history_sp";
    private static final String KEY_SIZE = "size";
    private static final String KEY_INDEX = "index";
    /**
     * Upper bound of the recent-search list kept by saveHistory.
     */
    private static final int HISTORY_MAX_SIZE = 8;

    private SearchBar mSearchBar;
    private ListView mHistoryListView;
    private TListView mPullDownView;
    private SearchAdapter mAdapter;
    private SearchHistoryAdapter mHistoryAdapter;
    /**
     * Set when a SearchAllTask starts and cleared in its callback; while it is set, loadData
     * starts no new task.
     */
    private boolean mTaskRunning;
    /**
     * Hot searches from the server; null until GetHotSearchTask returns a non-null result.
     */
    private List<String> mHotSearch;
    /**
     * In-memory recent searches, newest first. The list is loaded lazily from preferences and the
     * same instance is handed to the history adapter through notifyData.
     */
    private List<String> mLocalSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        mSearchBar = (SearchBar) findViewById(R.id.searchbar);
        mSearchBar.setTextHint(R.string.search_input_hint);
        mSearchBar.setOnSearchListener(new SearchBar.OnSearchlistener() {

            @Override
            public void onTextChanged(View v, String text) {

            }

            @Override
            public void onSearch(View v, String text) {
                // The empty check is made on the bar's current text; non-empty text goes to
                // loadData, which also records it in history.
                if (TextUtils.isEmpty(mSearchBar.getSearchText())) {
                    ErrorToast.getInstance().showErrorMessage(
                            R.string.search_input_empty);
                } else {
                    loadData(text);
                }
            }

            @Override
            public void onCancel(View v) {
                finish();
            }
        });

        // Both history callbacks re-send the two lists after each change so the adapter shows the
        // reordered or cleared history.
        mHistoryListView = (ListView) findViewById(R.id.lv_history);
        mHistoryAdapter = new SearchHistoryAdapter(this,
                new SearchHistoryAdapter.SearchHistoryListener() {
                    @Override
                    public void onHistoryItemClick(String item,
                            boolean isHistory) {
                        mSearchBar.setSearchText(item);
                        // loadData moves the clicked item to the front of the history before the
                        // adapter is refreshed on the next line.
                        loadData(item);
                        mHistoryAdapter.notifyData(mLocalSearch, mHotSearch);
                    }

                    @Override
                    public void onHistoryDelete() {
                        deleteHistory();
                        mHistoryAdapter.notifyData(mLocalSearch, mHotSearch);
                    }
                });
        mHistoryListView.setAdapter(mHistoryAdapter);

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // When the search yields nothing, tapping the empty view opens SendActivity with the
        // current search text under "text".
        mPullDownView.setEmptyType(TEmptyView.Type.SEARCH_QUESTION,
                new TEmptyView.OnEmptyClickListener() {
                    @Override
                    public void onEmptyClick() {
                        Intent intent = new Intent(SearchActivity.this,
                                SendActivity.class);
                        intent.putExtra("text",
                                mSearchBar.getSearchText());
                        startActivity(intent);
                    }
                });
        mPullDownView.setEnable(false);
        mPullDownView.setLoadMoreEnable(false);
        mAdapter = new SearchAdapter(this, new SearchAdapter.OnSearchListener() {

            @Override
            public void onSearchMore(SearchResult.Type type) {
                // Seeing more results of one type needs a logged-in user; otherwise an error
                // message shows and the login flow starts.
                if (!LoginUser.isLogin(SearchActivity.this)) {
                    ErrorToast.getInstance().showErrorMessage(
                            R.string.message_no_login);

                    Utils.login(SearchActivity.this);
                } else {
                    Intent intent = new Intent(SearchActivity.this,
                            SearchRelativeActivity.class);
                    // Maps the result section to SearchRelativeActivity's type code; any other
                    // type returns without starting an activity.
                    switch (type) {
                    case QUESTION:
                        intent.putExtra("type", SearchRelativeActivity.TYPE_QUESTION);
                        break;
                    case RECHARGE:
                        intent.putExtra("type", SearchRelativeActivity.TYPE_RECHARG);
                        break;
                    case BLOG:
                        intent.putExtra("type", SearchRelativeActivity.TYPE_BLOG);
                        break;
                    case POI:
                        intent.putExtra("type", SearchRelativeActivity.TYPE_POI);
                        break;
                    default:
                        return;
                    }
                    intent.putExtra("text",
                            mSearchBar.getSearchText());
                    startActivity(intent);
                }
            }
        });
        mPullDownView.setAdapter(mAdapter, null);

        // The keyboard is shown 200 ms after onCreate, through a runnable posted on the search bar
        // rather than by a direct call.
        mSearchBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSearchBar.setInputMethodVisibility(true);
            }
        }, 200);

        // This is the first call, so getHistory reads from preferences. Hot searches are not known
        // yet, so null is passed for them.
        mLocalSearch = getHistory();
        mHistoryAdapter.notifyData(mLocalSearch, null);

        loadHistoryData();
    }

    /**
     * Requests hot searches for the user's country; a null result leaves the history list showing
     * only local entries.
     */
    private void loadHistoryData() {
        new GetHotSearchTask(RenvirioApplication.mContext,
                LoginUser.getCountry(this),
                new GetHotSearchTask.GetHotSearchTaskResult() {

                    @Override
                    public void onTaskResult(SearchHistoryList result) {
                        if (result != null) {
                            mHotSearch = result.getList();
                            mHistoryAdapter.notifyData(mLocalSearch, mHotSearch);
                        }
                    }
                }).execute();
    }

    /**
     * The text is saved to history first; then the history list is hidden and the result list
     * cleared before the search starts.
     */
    private void loadData(final String text) {
        saveHistory(text);

        mHistoryListView.setVisibility(View.GONE);
        mPullDownView.clear();
        mAdapter.setSearchContent(text);
        // A search submitted while one is still running updates history and the adapter's text,
        // but starts no second task.
        if (!mTaskRunning) {
            mTaskRunning = true;
            showProgress(R.string.searching);

            new SearchAllTask(RenvirioApplication.mContext,
                    LoginUser.getCountry(this), text,
                    new SearchAllTask.SearchAllTaskResult() {

                        @Override
                        public void onTaskResult(SearchResult result) {
                            // Clears the guard before the result is handed on, so the next
                            // submitted search can start.
                            mTaskRunning = false;
                            dismissProgress();

                            mPullDownView.setTextBottom(text);
                            ErrorToast.getInstance().checkNetResult(
                                    mPullDownView, result);
                        }
                    }).execute();
        }
    }

    /**
     * Loads the history once; later calls return the same list instance.
     */
    private List<String> getHistory() {
        if (mLocalSearch == null) {
            mLocalSearch = loadArray();
        }
        return mLocalSearch;
    }

    /**
     * Moves or inserts text at the front. With a full list of 8, a new term drops the entry at
     * index 7 and goes to index 0. An existing term such as "b" in ["a","b","c"] is removed and
     * re-added, giving ["b","a","c"], and the size is unchanged.
     */
    private void saveHistory(String text) {
        if (mLocalSearch == null) {
            mLocalSearch = loadArray();
        }

        int index = mLocalSearch.indexOf(text);
        if (index == -1) {
            if (mLocalSearch.size() == HISTORY_MAX_SIZE) {
                mLocalSearch.remove(HISTORY_MAX_SIZE - 1);
            }
        } else {
            mLocalSearch.remove(text);
        }
        
        mLocalSearch.add(0, text);
        saveArray(mLocalSearch);
    }
    
    /**
     * Clears the shared list in place, so the adapter's reference sees the change, then stores a
     * count of zero.
     */
    private void deleteHistory() {
        if (mLocalSearch != null) {
            mLocalSearch.clear();
        }
        saveArray(new ArrayList<String>());
    }

    /**
     * Writes the count and entries 0 to size-1 in one commit and returns whether they were stored.
     * Keys beyond the new count stay in the file but are never read, because loadArray stops at
     * the count.
     */
    private boolean saveArray(List<String> array) {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY_SP,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_SIZE, array.size());
        for (int i = 0; i < array.size(); i++) {
            editor.remove(KEY_INDEX + i);
            editor.putString(KEY_INDEX + i, array.get(i));
        }
        return editor.commit();
    }

    /**
     * Rebuilds the list from the stored count. With no stored data the count defaults to 0 and the
     * list is empty; a missing index key yields an empty string.
     */
    private List<String> loadArray() {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY_SP,
                MODE_PRIVATE);
        List<String> array = new ArrayList<String>();
        int size = sp.getInt(KEY_SIZE, 0);
        for (int i = 0; i < size; i++) {
            array.add(sp.getString(KEY_INDEX + i, ""));
        }
        return array;
    }
}
