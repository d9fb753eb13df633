/*
 * Lists, page by page, the questions of one kind sent to the signed-in user and opens a question
 * when its row is tapped. getType picks the kind sent to RequestMyQuestionTask, getTitleRes picks
 * the title, and clearUnread picks which unread count opening the screen resets.
 * ReceivedTopicListActivity overrides all three to reuse the screen. onNewIntent reloads the list
 * when the running screen is started again.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.QuestionListAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MessageUnread;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.task.RequestMyQuestionTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

/**
 * Lists the paid questions (with a reward) sent to the signed-in user; tapping one opens it.
 */
public class ReceivedPayQuestionListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private QuestionListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The title comes from getTitleRes, so a subclass's title is shown without changing
        // onCreate.
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, getTitleRes(), TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.QUESTIONS);

        mAdapter = new QuestionListAdapter(this, true, false, true);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here each row is the question itself and is passed straight to the detail
                // screen.
                Utils.startQuestionDetailActivity(ReceivedPayQuestionListActivity.this, mAdapter.getItem(position));
            }
        });

        mPullDownView.firstUpdate();

        // Clearing happens once, on creation. Through clearUnread each subclass resets only its
        // own counter, which is the paid-question one here.
        clearUnread(MessageUnread.getInstance(LoginUser.getUser(this)));
    }

    /**
     * The kind of received questions, as RequestMyQuestionTask takes it: 3 the paid ones.
     */
    protected int getType() {
        return 3;
    }

    protected int getTitleRes() {
        return R.string.titlebar_received_pay_questions;
    }

    protected void clearUnread(MessageUnread unread) {
        unread.clearPayQuestionNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mPullDownView.reload();
    }

    private void loadData(int page) {
        // The question kind comes from getType on each page, so every page of a subclass asks for
        // that subclass's kind.
        new RequestMyQuestionTask(this, LoginUser.getId(), getType(), page,
                new RequestMyQuestionTask.RequestMyQuestionTaskResult() {

                    @Override
                    public void onTaskResult(QuestionList result) {
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }
}
