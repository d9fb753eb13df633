/*
 * Lists, page by page, the questions that one user asked, requesting them with
 * GetUserQuestionsTask as the logged-in user. The title says whether these are your own questions
 * or another user's. When a question is passed in for another user, the title is replaced with one
 * naming that question's asker. Each page goes to the TListView through checkNetResult, and a tap
 * opens the tapped question's detail.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.QuestionListAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.task.GetUserQuestionsTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

/**
 * The questions that "user_id" asked. Opened from one of them ("question"), the title names its
 * asker.
 */
public class ProfileQuestionsActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private QuestionListAdapter mAdapter;

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra("user_id");
        // Without a user id there is nothing to list, so the screen closes before any view is set
        // up.
        if (TextUtils.isEmpty(mUserId)) {
            finish();
            return;
        }

        Question question = getIntent().getParcelableExtra("question");
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, UserUtils.isMyself(mUserId) ? R.string.titlebar_my_questions
                : R.string.titlebar_other_questions, TitleBar.RightType.NONE);
        // Only for another user with a question passed in: the asker's nickname replaces the
        // generic title. For your own questions the generic title stays.
        if (question != null && !UserUtils.isMyself(mUserId)) {
            mTitleBar.setTitle(getString(R.string.profile_questions_of, question.getUserInfo().getNickname()));
        }
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.QUESTIONS);
        mAdapter = new QuestionListAdapter(this, false, true, true);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is the question itself, so it is opened directly.
                Utils.startQuestionDetailActivity(ProfileQuestionsActivity.this, mAdapter.getItem(position));
            }
        });
        // Starts the first page load, which reaches loadData through the listener above.
        mPullDownView.firstUpdate();
    }

    private void loadData(int page) {
        // Sends both the viewer's id and the listed user's id; checkNetResult then gives the list
        // either the page or the error.
        new GetUserQuestionsTask(this, LoginUser.getId(), mUserId, page,
                new GetUserQuestionsTask.GetUserQuestionsTaskResult() {

                    @Override
                    public void onTaskResult(QuestionList result) {
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }
}
