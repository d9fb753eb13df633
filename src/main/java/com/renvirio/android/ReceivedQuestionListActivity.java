/*
 * Lists the questions the logged-in user has received in a paged pull-down list, with a dropdown
 * filter under the title that switches between unanswered and all questions. The list asks for
 * pages through loadPageData. loadData runs a RequestMyQuestionTask with the current mType and
 * passes the result, together with the list view, to ErrorToast.checkNetResult. mType and
 * mFilterShowing are shared state, and every change to either is followed by updateFilterLayout so
 * the panel, option colours, arrow icon and title stay in step. Picking a filter clears the list
 * and reloads it from the start, and opening the screen clears the unread question count.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ReceivedQuestionListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private QuestionListAdapter mAdapter;

    private TListView mPullDownView;

    private LinearLayout mFilterLt;
    private TextView mUnansweredTv;
    private TextView mAllTv;

    /**
     * True while the filter panel is visible. Tapping the title toggles it; tapping the panel
     * background, picking an option or pressing back clears it.
     */
    private boolean mFilterShowing;
    // 2 = unanswered questions, 1 = all questions
    private int mType = 2;

    /**
     * Holds only the most recently started request task; earlier ones are no longer referenced.
     */
    private RequestMyQuestionTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_question_list);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_received_questions, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceivedQuestionListActivity.this.finish();
            }
        });
        // Tapping the title opens the filter panel, or closes it if it is already open.
        mTitleBar.setTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterShowing = !mFilterShowing;
                updateFilterLayout();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.QUESTIONS);

        mAdapter = new QuestionListAdapter(this, true, false, false);
        // The list calls loadPageData with a page number whenever it needs data, and each call
        // starts a new request.
        mPullDownView.setAdapter(mAdapter,
                new TListView.ListUpdateListener() {

                    @Override
                    public void loadPageData(int page) {
                        loadData(page);
                    }
                });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.startQuestionDetailActivity(ReceivedQuestionListActivity.this, mAdapter.getItem(position));
            }
        });

        mFilterLt = (LinearLayout) findViewById(R.id.lt_filter);
        // Clicks on the panel that miss both option views close it and leave mType unchanged.
        mFilterLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFilterShowing = false;
                updateFilterLayout();
            }
        });
        mUnansweredTv = (TextView) findViewById(R.id.tv_unanswered);
        mUnansweredTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mType is set before the reload so that loadData requests the newly chosen
                // filter.
                mType = 2;

                mFilterShowing = false;
                updateFilterLayout();

                // The list goes back to the top and its contents are cleared. firstUpdate is then
                // posted, so it runs on a later pass of the UI thread after this click handler
                // returns.
                mPullDownView.setSelection(0);
                mPullDownView.clear();
                mPullDownView.post(new Runnable() {

                    @Override
                    public void run() {
                        mPullDownView.firstUpdate();
                    }
                });
            }
        });
        mAllTv = (TextView) findViewById(R.id.tv_all);
        mAllTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same sequence as the unanswered option, with mType 1 for all questions.
                mType = 1;

                mFilterShowing = false;
                updateFilterLayout();

                mPullDownView.setSelection(0);
                mPullDownView.clear();
                mPullDownView.post(new Runnable() {

                    @Override
                    public void run() {
                        mPullDownView.firstUpdate();
                    }
                });
            }
        });

        // Initial sync. The panel starts hidden with the down arrow, and the title shows the
        // default unanswered filter.
        updateFilterLayout();

        mPullDownView.firstUpdate();

        // Viewing this screen resets the logged-in user's unread question count.
        MessageUnread.getInstance(LoginUser.getUser(this)).clearQuestionNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When this activity is brought back with a new intent, it keeps the current filter and
        // reloads the list.
        mPullDownView.reload();
    }

    private void loadData(int page) {
        // mType is read when the request starts, so each page uses the filter that was active when
        // that page was requested.
        mTask = new RequestMyQuestionTask(this, LoginUser.getId(),
                mType, page, new RequestMyQuestionTask.RequestMyQuestionTaskResult() {

                    @Override
                    public void onTaskResult(QuestionList result) {
                        // Both the result and the list view go to checkNetResult; the callback
                        // does nothing else with the result.
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                });
        mTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first, and only leaves the screen once the panel is
        // closed.
        if (mFilterShowing) {
            mFilterShowing = false;
            updateFilterLayout();
        } else {
            super.onBackPressed();
        }
    }

    private void updateFilterLayout() {
        if (mFilterShowing) {
            mFilterLt.setVisibility(View.VISIBLE);

            // mType 1 highlights "all" in orange, and any other value highlights "unanswered".
            if (mType == 1) {
                mUnansweredTv.setTextColor(getResources().getColor(R.color.tb_dark_grey));
                mAllTv.setTextColor(getResources().getColor(R.color.tb_orange));
            } else {
                mUnansweredTv.setTextColor(getResources().getColor(R.color.tb_orange));
                mAllTv.setTextColor(getResources().getColor(R.color.tb_dark_grey));
            }

            mTitleBar.setTitleIcon(R.drawable.icon_title_arrow_up);
        } else {
            mFilterLt.setVisibility(View.GONE);

            mTitleBar.setTitleIcon(R.drawable.icon_title_arrow_down);
        }

        // The title follows the current filter whether or not the panel is open.
        if (mType == 1) {
            mTitleBar.setTitle(getResources().getString(R.string.received_question_list_all));
        } else {
            mTitleBar.setTitle(getResources().getString(R.string.received_question_list_unanswered));
        }
    }
}
