/*
 * Runs a paged search over one of four kinds of content, chosen by the "type" extra, and shows the
 * results in a pull-down list. Submitting from the search bar, or starting with a non-empty "text"
 * extra, reloads the list. The list asks for each page through its update listener, which calls
 * loadData. loadData starts one background task per page, picked by mType. Each task's callback
 * clears mTaskRunning and passes the result to the list through ErrorToast. mTask and mTaskRunning
 * are the state shared between the search bar handler and loadData.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.renvirio.android.adapter.SearchBlogAdapter;
import com.renvirio.android.adapter.SearchPoiAdapter;
import com.renvirio.android.adapter.SearchQuestionAdapter;
import com.renvirio.android.adapter.SearchRechargeAdapter;
import com.renvirio.android.adapter.TAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.SearchBlogList;
import com.renvirio.android.model.SearchPoiList;
import com.renvirio.android.model.SearchQuestionList;
import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.task.SearchLocalTask;
import com.renvirio.android.task.SearchPoiTask;
import com.renvirio.android.task.SearchQuestionTask;
import com.renvirio.android.task.SearchRechargeTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.SearchBar;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

public class SearchRelativeActivity extends BaseActivity {
    
    /**
     * Values of the "type" extra. onCreate and loadData test only for 0, 1 and 2, so any other
     * value, not just 3, is treated as the POI search.
     */
    public static final int TYPE_QUESTION = 0;
    
    public static final int TYPE_RECHARG = 1;
    
    public static final int TYPE_BLOG = 2;
    
    public static final int TYPE_POI = 3;

    private SearchBar mSearchBar;

    private ListView mHistoryListView;
    
    /**
     * Set while a search task is in flight. It is cleared in the task callbacks, so a page request
     * made meanwhile is dropped, not queued; a new search cancels the task and clears it.
     */
    private boolean mTaskRunning;

    /**
     * The last task started by loadData, kept so that a new search can cancel it. It is never
     * reset to null.
     */
    private AsyncTask<?, ?, ?> mTask;
    
    private TListView mPullDownView;
    
    /**
     * Fixed in onCreate from the intent. It picks the empty view, the adapter and the task class,
     * and these three choices must agree.
     */
    private int mType;
    
    private TAdapter<?> mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        // A missing extra falls back to question search.
        mType = getIntent().getIntExtra("type", TYPE_QUESTION);
        
        String text = getIntent().getStringExtra("text");
        
        mSearchBar = (SearchBar) findViewById(R.id.searchbar);

        mSearchBar.setTextHint(R.string.search_input_hint);
        mSearchBar.setOnSearchListener(new SearchBar.OnSearchlistener() {

            @Override
            public void onTextChanged(View v, String text) {

            }

            @Override
            public void onSearch(View v, String text) {
                // The query is read from the bar rather than from the text argument. loadData
                // sends that same bar text, so an empty query never reaches a task.
                if (TextUtils.isEmpty(mSearchBar.getSearchText())) {
                    ErrorToast.getInstance().showErrorMessage(
                            R.string.search_input_empty);
                } else {
                    // Clear before reload so rows from the previous query are not kept alongside
                    // the new results, and drop a search still running for it.
                    if (mTask != null) {
                        mTask.cancel(true);
                    }
                    mTaskRunning = false;
                    mPullDownView.clear();
                    mPullDownView.reload();
                }
            }

            @Override
            public void onCancel(View v) {
                finish();
            }
        });

        mHistoryListView = (ListView) findViewById(R.id.lv_history);
        // The history list from the layout stays hidden, and only the result list is used here.
        mHistoryListView.setVisibility(View.GONE);
        
        mPullDownView = (TListView) findViewById(R.id.pd_list);
        
        // Only question search offers an action when there are no results: tapping the empty view
        // opens SendActivity with the current query as its "text" extra.
        if (mType == TYPE_QUESTION) {
            mPullDownView.setEmptyType(TEmptyView.Type.SEARCH_QUESTION,
                    new TEmptyView.OnEmptyClickListener() {

                        @Override
                        public void onEmptyClick() {
                            Intent intent = new Intent(
                                    SearchRelativeActivity.this,
                                    SendActivity.class);
                            intent.putExtra("text", mSearchBar.getSearchText());
                            startActivity(intent);
                        }
                    });
        } else {
            mPullDownView.setEmptyType(TEmptyView.Type.SEARCH);
        }
        
        mPullDownView.setEnable(false);
        
        if (mType == TYPE_QUESTION) {
            mAdapter = new SearchQuestionAdapter(this);
        } else if (mType == TYPE_RECHARG) {
            mAdapter = new SearchRechargeAdapter(this);
        } else if (mType == TYPE_BLOG) {
            mAdapter = new SearchBlogAdapter(this);
        } else {
            mAdapter = new SearchPoiAdapter(this);
        }
        
        // The list drives paging: each page it wants is routed to loadData with its page number.
        // loadData treats page 1 as the start of a new search.
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        
        // With no starting query, the keyboard is raised for typing. With one, the search runs at
        // once and the keyboard is kept down. Both changes are posted on the bar to run 200 ms
        // later, not inside onCreate.
        if (TextUtils.isEmpty(text)) {
            mSearchBar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSearchBar.setInputMethodVisibility(true);
                }
            }, 200);
        } else {
            mSearchBar.setSearchText(text);

            mPullDownView.reload();

            mSearchBar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSearchBar.setInputMethodVisibility(false);
                }
            }, 200);
        }
    }
    
    /**
     * Starts the task for the given page unless one is already running; in that case the request
     * is ignored and the caller gets no signal. Every task receives the user's country, the bar's
     * current text and the page. Example: page 1 shows the searching dialog and page 2 does not,
     * yet every callback dismisses it.
     */
    private void loadData(int page) {
        if (!mTaskRunning) {
            mTaskRunning = true;
            
            if (page == 1) {
                showProgress(R.string.searching);
            }

            if (mType == TYPE_QUESTION) {
                mTask = new SearchQuestionTask(this,
                        LoginUser.getCountry(this), mSearchBar.getSearchText(), page,
                        new SearchQuestionTask.SearchQuestionTaskResult() {

                            @Override
                            public void onTaskResult(
                                    SearchQuestionList result) {
                                // The flag is cleared before the result is handed to the list, so
                                // any page request made from then on is accepted.
                                mTaskRunning = false;

                                dismissProgress();

                                // Question and recharge results also pass the query to the list's
                                // bottom text; the blog and POI callbacks skip this step.
                                mPullDownView.setTextBottom(mSearchBar
                                        .getSearchText());

                                ErrorToast
                                        .getInstance()
                                        .checkNetResult(mPullDownView, result);
                            }
                        }).execute();
            } else if (mType == TYPE_RECHARG) {
                mTask = new SearchRechargeTask(this, LoginUser.getCountry(this),
                        mSearchBar.getSearchText(), page,
                        new SearchRechargeTask.SearchRechargeTaskResult() {

                            @Override
                            public void onTaskResult(
                                    SearchRechargeList result) {
                                mTaskRunning = false;

                                dismissProgress();

                                mPullDownView.setTextBottom(mSearchBar
                                        .getSearchText());

                                ErrorToast
                                        .getInstance()
                                        .checkNetResult(mPullDownView, result);
                            }
                        }).execute();
            } else if (mType == TYPE_BLOG) {
                // The blog type uses SearchLocalTask, whose callback delivers a SearchBlogList.
                mTask = new SearchLocalTask(this, LoginUser.getCountry(this),
                        mSearchBar.getSearchText(), page,
                        new SearchLocalTask.SearchLocalTaskResult() {

                            @Override
                            public void onTaskResult(SearchBlogList result) {
                                mTaskRunning = false;

                                dismissProgress();

                                ErrorToast
                                        .getInstance()
                                        .checkNetResult(mPullDownView, result);
                            }
                        }).execute();
            } else {
                // Reached for type 3 and for any unknown type, matching the POI adapter chosen in
                // onCreate.
                mTask = new SearchPoiTask(this, LoginUser.getCountry(this),
                        mSearchBar.getSearchText(), page,
                        new SearchPoiTask.SearchPoiTaskResult() {
    
                            @Override
                            public void onTaskResult(SearchPoiList result) {
                                mTaskRunning = false;
    
                                dismissProgress();
    
                                ErrorToast
                                        .getInstance()
                                        .checkNetResult(mPullDownView, result);
                            }
                        }).execute();
            }
        }
    }
}
