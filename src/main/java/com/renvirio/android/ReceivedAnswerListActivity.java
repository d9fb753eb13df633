/*
 * Lists, page by page, the answers the signed-in user has received and opens an answer's question
 * when its row is tapped. onCreate sets up the title bar, the empty-state type, the adapter and
 * the list, starts the first load and then clears the unread-answer count. loadData fetches a page
 * for LoginUser.getId() and hands the result to ErrorToast together with the list view.
 * onNewIntent reloads the list when the running screen is started again.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.AnswerResultListAdapter;
import com.renvirio.android.model.AnswerList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MessageUnread;
import com.renvirio.android.task.GetReceivedAnswerTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

/**
 * Lists the answers to the signed-in user's questions; tapping one opens its question.
 */
public class ReceivedAnswerListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private AnswerResultListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_received_answers,
                TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // With no answers, the empty view uses the question-detail look.
        mPullDownView.setEmptyType(TEmptyView.Type.QUESTION_DETAIL);

        mAdapter = new AnswerResultListAdapter(this, null);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is an answer, so the question it belongs to is what gets opened,
                // not the answer itself.
                Utils.startQuestionDetailActivity(ReceivedAnswerListActivity.this,
                        mAdapter.getItem(position).getQuestion());
            }
        });

        mPullDownView.firstUpdate();

        // Opening the screen counts as reading the answers, so the unread count is cleared even
        // before the first page arrives.
        MessageUnread.getInstance(LoginUser.getUser(this)).clearAnswerNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent reaches the screen that is already running instead of a fresh one, so the
        // list is reloaded to pick up answers that came in since.
        mPullDownView.reload();
    }

    private void loadData(int page) {
        new GetReceivedAnswerTask(this, LoginUser.getId(), page,
                new GetReceivedAnswerTask.GetReceivedAnswerTaskResult() {

                    @Override
                    public void onTaskResult(AnswerList result) {
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }
}
