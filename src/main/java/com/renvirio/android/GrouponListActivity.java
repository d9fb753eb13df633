/*
 * Shows a paged list of groupon offers for the logged-in user and opens a tapped offer's URL
 * through Utils.openUrl. The list view asks for each page through loadPageData, and loadData
 * fetches that page with GetBenefitTask. The result is handed back to the list view through
 * ErrorToast.checkNetResult. firstUpdate starts loading only after the adapter and both listeners
 * are in place.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.GrouponListAdapter;
import com.renvirio.android.model.GrouponList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.GetBenefitTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class GrouponListActivity extends BaseActivity {

    private TitleBar    mTitleBar;

    private TListView  mPullDownView;

    private GrouponListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL,
                R.string.titlebar_rush_groupon, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.GROUPONS);
        // The divider and its height come from resources, so the list matches the app's other
        // lists.
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.tb_divider_height));
        mAdapter = new GrouponListAdapter(this);
        // TListView calls loadPageData with the page number it wants, and the load finishes later
        // on the task's callback, not inside this call.
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The page that opens uses the screen's own title string, and its URL comes from
                // the tapped adapter item.
                Utils.openUrl(GrouponListActivity.this,
                        getString(R.string.titlebar_rush_groupon),
                        mAdapter.getItem(position).getUrl());
            }
        });

        // Called last, once the adapter and its page listener are set, to load the first page.
        mPullDownView.firstUpdate();
    }

    private void loadData(int page) {
        // The callback does nothing with the result itself; it passes it, together with the list
        // view, to checkNetResult.
        new GetBenefitTask(this, LoginUser.getId(), page,
                new GetBenefitTask.GetBenefitTaskResult() {
                    public void onTaskResult(final GrouponList result) {
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }
}
