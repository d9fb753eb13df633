/*
 * Shows the logged-in user's unsent blog drafts in a list that cannot be pulled down to refresh.
 * onCreate sets up the title bar, list and adapter, wires the delete and tap callbacks, registers
 * a broadcast receiver and then calls loadData(0). loadData fetches SEND_BLOG drafts from
 * ComposerCenter, filters them by state and replaces the adapter's data. Each of the seven
 * registered broadcast actions triggers the same full reload. If no user is logged in, the
 * activity finishes and nothing else is set up.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.DraftListAdapter;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DraftListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private DraftListAdapter mAdapter;

    private BroadcastReceiver mReceiver;
    
    /**
     * Used only to choose the title text; loadData reads LoginUser.getId() instead.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra("user_id");

        // On the logged-out path mReceiver stays null, which is why onDestroy checks it before
        // unregistering.
        if (!LoginUser.isLogin(this)) {
            finish();
        }
        else {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);
            mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, UserUtils.isMyself(mUserId)?
                    R.string.titlebar_my_blogs : R.string.titlebar_drafts, TitleBar.RightType.NONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mPullDownView = (TListView) findViewById(R.id.pd_list);
            mPullDownView.setEmptyType(TEmptyView.Type.DRAFTS);
            mPullDownView.setEnable(false); // 禁止下拉刷新
            mPullDownView.setDivider(getResources().getDrawable(android.R.color.transparent));
            mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(
                    R.dimen.blog_divider_height));

            mAdapter = new DraftListAdapter(this);
            mAdapter.setDraftListener(new DraftListAdapter.DraftListener() {

                @Override
                public void onDraftDel(BaseComposer composer, int position) {
                    ComposerCenter.getInstance().removeDraft(RenvirioApplication.mContext,
                            composer);

                    Utils.sendDraftDeleteBroadcast(DraftListActivity.this, (SendBlogComposer) composer);
                }
            });

            mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

                @Override
                public void loadPageData(int page) {
                    // loadData ignores the page number and always rebuilds the whole list.
                    loadData(page);
                }
            });

            mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseComposer composer = mAdapter.getItem(position);

                    // Only send-blog drafts that are not being sent open the editor; taps on any
                    // other row do nothing.
                    if (composer.getType() == BaseComposer.ComposerType.SEND_BLOG
                            && !composer.isSendingState()) {
                        Intent intent = new Intent(DraftListActivity.this, SendBlogActivity.class);
                        intent.putExtra("composer", composer);
                        startActivity(intent);
                    }

                }
            });

            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The intent's action and extras are not inspected; every matching broadcast
                    // reloads from page 0.
                    loadData(0);
                }
            };

            IntentFilter intentFilter = new IntentFilter();

            setFilterAction(intentFilter);

            registerReceiver(mReceiver, intentFilter);

            loadData(0);
        }
    }

    private void setFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("login_success");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("send_blog");
        intentFilter.addAction("send_blog_success");
        intentFilter.addAction("send_blog_failed");
        intentFilter.addAction("send_draft_save");
        intentFilter.addAction("send_draft_delete");
    }

    /**
     * Each call builds a fresh list and passes it to notifyData, so the adapter holds exactly the
     * current matching drafts and nothing accumulates between calls.
     */
    private void loadData(int page) {
        List<BaseComposer> drafts = new ArrayList<BaseComposer>();

        List<BaseComposer> composers = ComposerCenter.getInstance().getDrafts(
                RenvirioApplication.mContext, BaseComposer.ComposerType.SEND_BLOG, LoginUser.getId());

        // Only composers in state 0 or 2 are listed as drafts
        for (BaseComposer composer : composers) {
            if (composer.getState() == 0
                    || composer.getState() == 2) {
                drafts.add(composer);
            }
        }

        mAdapter.notifyData(drafts);
    }

    @Override
    public void onDestroy() {
        // Calling unregisterReceiver with a receiver that was never registered throws, so the
        // logged-out path must be skipped here.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
