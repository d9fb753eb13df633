/*
 * Lets the user search blogs and pick up to a maximum number of them, starting from a selection
 * passed in the launching intent. mSelectedBlogs is the one list shared by the row click listener,
 * the adapter and the bottom selection bar; every change to it is followed by updating the bar and
 * notifying the adapter. Searches run page by page through the list's page callback, one
 * SearchLocalTask at a time, guarded by mTaskRunning. The activity finishes by returning the
 * current selection under "blogs": RESULT_OK from the bar's OK action, RESULT_CANCELED from back
 * or cancel.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.BlogSelectListAdapter;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.SearchBlogList;
import com.renvirio.android.task.SearchLocalTask;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogSelectItemView;
import com.renvirio.android.view.BlogSelectView;
import com.renvirio.android.view.SearchBar;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.ArrayList;
import java.util.List;

public class SearchBlogSelectActivity extends BaseActivity {

    private SearchBar mSearchBar;

    private TListView mPullDownView;
    private BlogSelectListAdapter mAdapter;
    private BlogSelectItemView.OnBlogClickListener mListener;
    private BlogSelectView mBottomLt;

    private List<Blog> mSelectedBlogs;
    private Country mCountry;
    /**
     * Selection limit taken from "max_count", defaulting to Constants.BLOG_MAX_COUNT.
     */
    private int mMaxCount;
    private boolean mTaskRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_blog_select);

        mMaxCount = getIntent().getIntExtra("max_count",
                Constants.BLOG_MAX_COUNT);
        mCountry = getIntent().getParcelableExtra("country");
        mSelectedBlogs = getIntent().getParcelableArrayListExtra(
                "blogs");
        // Substituted before the country check, so onBackPressed, which copies this list, also
        // works on the early exit below.
        if (mSelectedBlogs == null) {
            mSelectedBlogs = new ArrayList<Blog>();
        }

        // Without a "country" extra the screen exits at once, returning the incoming selection as
        // cancelled. The country is otherwise only checked for presence; searches use
        // LoginUser.getCountry.
        if (mCountry == null) {
            onBackPressed();
        } else {

            mListener = new BlogSelectItemView.OnBlogClickListener() {
                @Override
                public void onBlogClick(BlogSelectItemView view, Blog blog) {
                    if (view.isBlogChecked()) {
                        view.setBlogChecked(false);
                        mSelectedBlogs.remove(blog);
                    } else {
                        if (mSelectedBlogs.size() < mMaxCount) {
                            view.setBlogChecked(true);
                            // Prevents the same blog from being added twice when a row's check
                            // state and the list disagree.
                            if (!mSelectedBlogs.contains(blog)) {
                                mSelectedBlogs.add(blog);
                            }
                        } else {
                            ErrorToast.getInstance().showErrorMessage(
                                    getString(R.string.blog_max_selected,
                                            mMaxCount));
                        }
                    }

                    // The adapter was built with this same list instance, so a redraw reflects the
                    // new checks.
                    mBottomLt.update(mSelectedBlogs);
                    mAdapter.notifyDataSetChanged();
                }
            };

            mSearchBar = (SearchBar) findViewById(R.id.searchbar);
            mSearchBar.setTextHint(R.string.search_input_hint);
            mSearchBar.setOnSearchListener(new SearchBar.OnSearchlistener() {

                @Override
                public void onTextChanged(View v, String text) {

                }

                @Override
                public void onSearch(View v, String text) {
                    if (TextUtils.isEmpty(mSearchBar.getSearchText())) {
                        ErrorToast.getInstance().showErrorMessage(
                                R.string.search_input_empty);
                    } else {
                        // The search restarts through the list; the page listener set below calls
                        // loadData with the requested page.
                        mPullDownView.reload();
                    }
                }

                @Override
                public void onCancel(View v) {
                    onBackPressed();
                }
            });

            mPullDownView = (TListView) findViewById(R.id.pd_list);
            mPullDownView.setEmptyType(TEmptyView.Type.SEARCH);
            mPullDownView.setEnable(false);
            mAdapter = new BlogSelectListAdapter(this, mSelectedBlogs);
            mAdapter.setOnBlogClickListener(mListener);
            mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
                @Override
                public void loadPageData(int page) {
                    loadData(page);
                }
            });
            mPullDownView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // Opens the detail screen for the tapped row's blog; the selection
                            // does not change.
                            Utils.startBlogDetailActivity(
                                    SearchBlogSelectActivity.this,
                                    mAdapter.getItem(position));
                        }
                    });

            mBottomLt = (BlogSelectView) findViewById(R.id.lt_bottom);
            mBottomLt.setOnBlogSelectListener(new BlogSelectView.OnBlogSelectListener() {
                @Override
                public void onOk() {
                    onOkPressed();
                }

                @Override
                public void onBlogDel(Blog blog) {
                    // A removal from the bottom bar must refresh the rows too, so the blog's check
                    // mark clears.
                    mSelectedBlogs.remove(blog);
                    mBottomLt.update(mSelectedBlogs);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mBottomLt.update(mSelectedBlogs);
        }
    }

    private void loadData(int page) {
        // Page requests made while one is running are dropped. The search bar text is read at call
        // time.
        if (!mTaskRunning) {
            mTaskRunning = true;
            showProgress(R.string.searching);

            new SearchLocalTask(this, LoginUser.getCountry(this),
                    mSearchBar.getSearchText(), page,
                    new SearchLocalTask.SearchLocalTaskResult() {

                        @Override
                        public void onTaskResult(SearchBlogList result) {
                            mTaskRunning = false;
                            dismissProgress();

                            ErrorToast.getInstance().checkNetResult(
                                    mPullDownView, result);
                        }
                    }).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Copies into a fresh ArrayList because the extra needs an ArrayList and mSelectedBlogs is
        // typed only as a List. The selection is returned even on cancel.
        Intent data = new Intent();
        ArrayList<Blog> blogs = new ArrayList<Blog>();
        blogs.addAll(mSelectedBlogs);
        data.putParcelableArrayListExtra("blogs", blogs);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Same payload as onBackPressed, but with RESULT_OK.
     */
    public void onOkPressed() {
        Intent data = new Intent();
        ArrayList<Blog> blogs = new ArrayList<Blog>();
        blogs.addAll(mSelectedBlogs);
        data.putParcelableArrayListExtra("blogs", blogs);
        setResult(RESULT_OK, data);
        finish();
    }
}
