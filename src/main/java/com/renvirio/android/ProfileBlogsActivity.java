/*
 * Shows a paged list of blog entries for the user given in the "user_id" extra, and closes at once
 * if that extra is missing or empty. ProfileBlogsManager owns the adapter and loads each page that
 * the list view requests through loadPageData. The list's firstUpdate runs last, after the adapter
 * and listeners are in place, to start the first load. Tapping a row opens that entry's detail
 * screen.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.renvirio.android.manager.ProfileBlogsManager;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TListView.ListUpdateListener;
import com.renvirio.android.view.TitleBar;
import com.renvirio.android.view.TitleBar.LeftType;
import com.renvirio.android.view.TitleBar.RightType;

public class ProfileBlogsActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private ProfileBlogsManager mProfileBlogsManager;

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra("user_id");

        if (TextUtils.isEmpty(mUserId)) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The title depends on whether the id is the signed-in user's own; the right side has no
        // button.
        mTitleBar.initTitleBar(LeftType.ICON_BACK,
                UserUtils.isMyself(mUserId) ? R.string.titlebar_my_blogs
                        : R.string.titlebar_other_blogs, RightType.NONE);

        mTitleBar.setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);

        // A transparent divider with a fixed height leaves empty space between entries.
        mPullDownView.setDivider(getResources().getDrawable(android.R.color.transparent));
        mPullDownView
                .setDividerHeight(getResources().getDimensionPixelSize(R.dimen.blog_divider_height));

        // The manager must exist before setAdapter, because its adapter is handed over there.
        mProfileBlogsManager = new ProfileBlogsManager(mPullDownView, mUserId);

        mPullDownView.setAdapter(mProfileBlogsManager.getAdapter(), new ListUpdateListener() {

            @Override
            public void loadPageData(int pageNo) {
                mProfileBlogsManager.loadData(pageNo);
            }
        });
        mPullDownView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the adapter item at the tapped position.
                Utils.startBlogDetailActivity(ProfileBlogsActivity.this,
                        mProfileBlogsManager.getAdapter().getItem(position));
            }
        });

        mPullDownView.firstUpdate();
    }

}
