/*
 * Shows a paged list of comments for the user whose id arrives in the "user_id" extra, and closes
 * at once when that extra is missing or empty. The list view asks for pages through its update
 * listener, which passes each page number to the comments manager. The manager owns the adapter
 * that both the list and the click handler read from. Tapping a row opens the detail screen for
 * the blog that comment belongs to.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.manager.ProfileCommentsManager;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class ProfileCommentsActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TListView mPullDownView;
    private ProfileCommentsManager mProfileCommentsManager;

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra("user_id");

        if (TextUtils.isEmpty(mUserId)) {
            finish();
        } else {

            mTitleBar = (TitleBar) findViewById(R.id.titlebar);

            // The title depends on whether the id is the signed-in user's own, so one screen
            // serves both own and other users' comments.
            mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK,
                    UserUtils.isMyself(mUserId) ? R.string.titlebar_my_comments : R.string.titlebar_other_comments,
                    TitleBar.RightType.NONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mPullDownView = (TListView) findViewById(R.id.pd_list);

            mProfileCommentsManager = new ProfileCommentsManager(mPullDownView, mUserId, true);
            mPullDownView.setAdapter(mProfileCommentsManager.getAdapter(), new TListView.ListUpdateListener() {

                @Override
                public void loadPageData(int pageNo) {
                    mProfileCommentsManager.loadData(pageNo);
                }
            });

            mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position is used directly as the adapter index to find the comment
                    // whose blog is opened.
                    Utils.startBlogDetailActivity(ProfileCommentsActivity.this, mProfileCommentsManager.getAdapter()
                            .getItem(position).getBlog());
                }
            });

            // Runs last, so the adapter, page listener and click handler are already attached when
            // the first load is requested.
            mPullDownView.firstUpdate();
        }
    }

}
