/*
 * Lists, page by page, the answers that one user gave, sending the logged-in user's id along with
 * the requested one. The TListView asks for each page through loadPageData, and loadData fetches
 * it with GetUserAnswersTask. checkNetResult then hands the page, or the error, back to the list.
 * A tap opens the detail screen of the tapped answer's question.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.AnswerResultListAdapter;
import com.renvirio.android.model.AnswerList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.GetUserAnswersTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

/**
 * The answers that "user_id" gave; each opens the question it answers.
 */
public class ProfileAnswersActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private AnswerResultListAdapter mAdapter;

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

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // The title depends on whether the listed user is the logged-in one.
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, UserUtils.isMyself(mUserId) ? R.string.titlebar_my_answers
                : R.string.titlebar_other_answers, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.QUESTION_DETAIL);
        // Each answer carries its own question.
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
                Utils.startQuestionDetailActivity(ProfileAnswersActivity.this, mAdapter.getItem(position).getQuestion());
            }
        });
        // Starts the first page load, which reaches loadData through the listener above.
        mPullDownView.firstUpdate();
    }

    private void loadData(int page) {
        // Sends both the viewer's id and the listed user's id.
        new GetUserAnswersTask(this, LoginUser.getId(), mUserId, page, new GetUserAnswersTask.GetUserAnswersTaskResult() {

            @Override
            public void onTaskResult(AnswerList result) {
                // checkNetResult gives the list either the page or the error for it to show.
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }).execute();
    }
}
