/*
 * Lets the user pick blogs from a paged list for one country, up to a maximum count, and returns
 * the picks to the caller. One selection list is shared by the click listener, the bottom bar and
 * the adapter, and every change is followed by refreshing the bottom bar and the list. Country
 * changes and search run as sub-activities, told apart in onActivityResult by their request codes,
 * and their results are merged back into the selection. Both exits put a copy of the selection in
 * the "blogs" extra: RESULT_OK when the user confirms and RESULT_CANCELED on back.
 */
package com.renvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.renvirio.android.adapter.BlogSelectListAdapter;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.GetLocalTask;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogSelectItemView;
import com.renvirio.android.view.BlogSelectView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BlogSelectListActivity extends BaseActivity {

    /**
     * Request codes used by onActivityResult to tell the country-picker result from the search
     * result.
     */
    public static final int REQUEST_COUNTRY_CODE = 100;
    public static final int REQUEST_SEARCH_CODE = 101;

    private TitleBar mTitleBar;
    private BlogSelectView mBottomLt;

    private TListView mPullDownView;

    private BlogSelectListAdapter mAdapter;

    private Country mCountry;

    /**
     * The same list object is handed to the adapter when it is built, so later edits should modify
     * it in place rather than replace it.
     */
    private List<Blog> mSelectedBlogs;

    private BlogSelectItemView.OnBlogClickListener mListener;

    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_blog_selectlist);

        // If the caller sets no limit, the constant from Constants is used.
        mMaxCount = getIntent().getIntExtra("max_count", Constants.BLOG_MAX_COUNT);
        mCountry = getIntent().getParcelableExtra("country");
        mSelectedBlogs = getIntent().getParcelableArrayListExtra("blogs");
        // If no country was passed, the logged-in user's country is used; if that is also missing,
        // the activity leaves at once through onBackPressed.
        if (mCountry == null) {
            mCountry = LoginUser.getCountry(this);
            if (mCountry == null) {
                onBackPressed();
                return;
            }
        }

        // A caller that passes no selection starts with an empty one.
        if (mSelectedBlogs == null) {
            mSelectedBlogs = new ArrayList<Blog>();
        }

        mListener = new BlogSelectItemView.OnBlogClickListener() {

            @Override
            public void onBlogClick(BlogSelectItemView view, Blog blog) {
                // A tap toggles the blog. Unchecking always removes it. Checking only succeeds
                // below the cap: with mMaxCount 3 and three blogs already chosen, a fourth tap
                // shows the max-selected toast and the row stays unchecked.
                if (view.isBlogChecked()) {
                    view.setBlogChecked(false);
                    mSelectedBlogs.remove(blog);
                } else {
                    if (mSelectedBlogs.size() < mMaxCount) {
                        view.setBlogChecked(true);
                        // The contains check keeps a blog from being added twice when it was
                        // already preselected.
                        if (!mSelectedBlogs.contains(blog)) {
                            mSelectedBlogs.add(blog);
                        }
                    } else {
                        ErrorToast.getInstance().showErrorMessage(
                                getString(R.string.blog_max_selected, mMaxCount));
                    }
                }
                // Refreshes run after every tap, including a rejected one, so the bottom bar and
                // the check marks stay in step with mSelectedBlogs.
                mBottomLt.update(mSelectedBlogs);
                mAdapter.notifyDataSetChanged();
            }
        };

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, mCountry.getCountryNameCn(),
                TitleBar.RightType.ICON_SEARCH);
        // Tapping the title, which shows the country name, opens the country picker.
        mTitleBar.setTitleClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCountry();
            }
        });
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

        initView();

        mBottomLt.update(mSelectedBlogs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Country country = data.getParcelableExtra("country");
                // The list reloads from its first page only when the picked country differs from
                // the current one.
                if (mCountry == null || !mCountry.equals(country)) {
                    mCountry = country;

                    mTitleBar.setTitle(mCountry.getCountryNameCn());

                    mPullDownView.firstUpdate();
                }
            } else if (mCountry == null) {
                onBackPressed();
            }
        } else if (requestCode == REQUEST_SEARCH_CODE) {
            // A confirmed search adopts the search screen's selection and finishes this screen
            // straight away with OK.
            if (resultCode == Activity.RESULT_OK) {
                mSelectedBlogs = data.getParcelableArrayListExtra("blogs");
                onOkPressed();
            } else {
                // A cancelled search still returns its edited selection. It is cleared and
                // refilled in place, not reassigned, so the list object given to the adapter keeps
                // showing it.
                mSelectedBlogs.clear();
                mSelectedBlogs.addAll(data.<Blog>getParcelableArrayListExtra("blogs"));
                mBottomLt.update(mSelectedBlogs);
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mPullDownView = (TListView) findViewById(R.id.pd_list);

        mPullDownView.setEmptyType(TEmptyView.Type.BLOGS);

        mAdapter = new BlogSelectListAdapter(this, mSelectedBlogs);
        mAdapter.setOnBlogClickListener(mListener);
        // The list view asks for each page by number, and each request starts one GetLocalTask.
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the blog's detail page; checking and unchecking go through
                // mListener instead.
                Utils.startBlogDetailActivity(BlogSelectListActivity.this,
                        mAdapter.getItem(position));
            }
        });

        if (mCountry != null) {
            mPullDownView.firstUpdate();
        }

        mBottomLt = (BlogSelectView) findViewById(R.id.lt_bottom);

        mBottomLt.setOnBlogSelectListener(new BlogSelectView.OnBlogSelectListener() {

            @Override
            public void onOk() {
                onOkPressed();
            }

            @Override
            public void onBlogDel(Blog blog) {
                mSelectedBlogs.remove(blog);

                mBottomLt.update(mSelectedBlogs);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void selectCountry() {
        Intent intent = new Intent(this, CountryRecommandActivity.class);
        intent.putExtra("country", mCountry);
        intent.putExtra("type", 3);
        startActivityForResult(intent, REQUEST_COUNTRY_CODE);
    }

    private void search() {
        Intent intent = new Intent(this, SearchBlogSelectActivity.class);
        intent.putExtra("max_count", mMaxCount);
        intent.putExtra("country", mCountry);
        // The search screen gets the same cap, the current country and a copy of the selection, so
        // it applies the same limit.
        ArrayList<Blog> blogs = new ArrayList<Blog>();
        blogs.addAll(mSelectedBlogs);
        intent.putParcelableArrayListExtra("blogs", blogs);

        startActivityForResult(intent, REQUEST_SEARCH_CODE);
    }

    private void loadData(int page) {
        // The task is built with the application's context and the current country, and its result
        // goes to setResultInfo.
        GetLocalTask task = new GetLocalTask(RenvirioApplication.mContext, mCountry, page,
                new GetLocalTask.GetLocalTaskResult() {

            @Override
            public void onTaskResult(BlogList result) {
                setResultInfo(result);
            }
        });
        task.execute();
    }

    private void setResultInfo(BlogList result) {
        // The result check is given the list view together with the fetched page.
        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        ArrayList<Blog> blogs = new ArrayList<Blog>();
        // The null check is needed because onCreate can call this before mSelectedBlogs has been
        // given its empty default.
        if (mSelectedBlogs != null) {
            blogs.addAll(mSelectedBlogs);
        }
        intent.putParcelableArrayListExtra("blogs", blogs);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * This is the confirm path, reached from the bottom bar's OK action and from a confirmed
     * search.
     */
    public void onOkPressed() {
        Intent intent = new Intent();
        ArrayList<Blog> blogs = new ArrayList<Blog>();
        blogs.addAll(mSelectedBlogs);
        intent.putParcelableArrayListExtra("blogs", blogs);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
