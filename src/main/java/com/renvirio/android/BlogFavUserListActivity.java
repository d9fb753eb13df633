/*
 * Lists the users who favorited one blog, page by page, in a TListView. When the list needs a page
 * it calls its update listener, which runs a favorite-list task for that page number. Each result
 * is handed with the list view to ErrorToast.checkNetResult. firstUpdate starts the first request
 * once the adapter and listener are in place, and tapping a row opens that user's profile.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.BlogFavUserListAdapter;
import com.renvirio.android.model.BlogFavUserInfoList;
import com.renvirio.android.task.GetFavoriteListTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class BlogFavUserListActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TListView mPullDownView;

    private BlogFavUserListAdapter mAdapter;

    private String mBlogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Not checked for null or empty here. It is passed as-is to every page request.
        mBlogId = getIntent().getStringExtra("blog_id");

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_fav, TitleBar.RightType.NONE);

        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.FAV_USERS);
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.tb_divider_height));

        mAdapter = new BlogFavUserListAdapter(this);

        // This listener is the only route by which the list asks for data, one page number at a
        // time.
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });

        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's adapter item supplies the user whose profile opens.
                Utils.startUserInfoActivity(BlogFavUserListActivity.this,
                        mAdapter.getItem(position).getUserInfo());
            }
        });

        mPullDownView.firstUpdate();
    }

    private void loadData(int page) {
        new GetFavoriteListTask(this, mBlogId, page,
                new GetFavoriteListTask.GetFavoriteListTaskResult() {

                    @Override
                    public void onTaskResult(BlogFavUserInfoList result) {
                        // The result, null included, goes to ErrorToast with the list view. No
                        // other code here hands page data to the list.
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }
}
