/*
 * Composes and sends either a new question or an answer to one, chosen once in onCreate by whether
 * mQuestion is set. Asking shows a title field and the price the server takes. Answering hides
 * those and shows an attached-blogs row, which a picker activity fills and its delete buttons
 * empty. The publish button runs send, which checks the login and then calls sendQuestion or
 * sendAnswer; mSending blocks a second send until the task's result comes back. On success both
 * broadcast to the app's own receivers and close the screen, and a question first opens its result
 * screen.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.model.SendQuestionResult;
import com.renvirio.android.task.SendAnswerTask;
import com.renvirio.android.task.SendQuestionTask;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogTipView;
import com.renvirio.android.view.BlogTipsView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;

/**
 * Asks a question in the user's country (a title, "text" prefills it, and details). With
 * composer_type SEND_ANSWER it answers the "question" instead, under the "title" given, with up to
 * Constants.BLOG_MAX_COUNT blogs of the user's country attached.
 */
public class SendActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private EditText mTitleEt;
    private EditText mDetailEt;
    private TextView mCostTv;
    private BlogTipsView mBlogTipsView;
    /**
     * The blogs to attach, used only when answering; the picker's result replaces the whole list
     * and the delete buttons edit it in place.
     */
    private ArrayList<Blog> mBlogs = new ArrayList<Blog>();

    // the question answered, null when asking one
    private Question mQuestion;

    /**
     * Set when a task starts and cleared in its callback before the outcome is checked, so a
     * failed send can be tried again.
     */
    private boolean mSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        // Any other composer_type, or none, leaves mQuestion null and the screen asks a question.
        if (getIntent().getIntExtra("composer_type", 0) == BaseComposer.ComposerType.SEND_ANSWER.getValue()) {
            mQuestion = getIntent().getParcelableExtra("question");
        }
        String title = getIntent().getStringExtra("title");

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // A "title" extra replaces the default question title in the bar.
        mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL,
                title == null ? getString(R.string.titlebar_send_question) : title, TitleBar.RightType.TEXT_PUBLISH);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });

        mTitleEt = (EditText) findViewById(R.id.et_title);
        mDetailEt = (EditText) findViewById(R.id.et_detail);
        mCostTv = (TextView) findViewById(R.id.tv_cost);

        if (mQuestion != null) {
            mTitleEt.setVisibility(View.GONE);
            findViewById(R.id.v_title_divider).setVisibility(View.GONE);
            mCostTv.setVisibility(View.GONE);
            mDetailEt.setHint(R.string.send_answer_hint);
            findViewById(R.id.lt_blogs).setVisibility(View.VISIBLE);
            mBlogTipsView = (BlogTipsView) findViewById(R.id.v_blog_tips);
            mBlogTipsView.setDeleteVisible(true);
            // The list is empty at this point, so the row starts with no tips.
            mBlogTipsView.update(mBlogs);
            mBlogTipsView.setOnBlogClickLisener(new BlogTipView.OnBlogClickLisener() {

                @Override
                public void onBlogDelete(BlogTipView v, Blog blog) {
                    mBlogs.remove(blog);
                    mBlogTipsView.update(mBlogs);
                }
            });
            findViewById(R.id.tv_attach_blogs).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SendActivity.this, BlogSelectListActivity.class);
                    intent.putExtra("max_count", Constants.BLOG_MAX_COUNT);
                    intent.putExtra("country", LoginUser.getCountry(SendActivity.this));
                    // The current selection goes to the picker so that it opens with those blogs
                    // already chosen.
                    intent.putParcelableArrayListExtra("blogs", mBlogs);
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            mTitleEt.setText(getIntent().getStringExtra("text"));
            // Puts the cursor after the prefilled text.
            mTitleEt.setSelection(mTitleEt.length());
            // The server charges its own price; this only tells it.
            int money = AppInfo.getInstance().getQuestiosnDecMoney();
            // A price of zero or less hides the cost line.
            mCostTv.setVisibility(money > 0 ? View.VISIBLE : View.GONE);
            mCostTv.setText(getString(R.string.send_question_cost, Utils.getMoney(money)));
        }
    }

    // The picker hands back its selection on confirm and on back alike.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one request is ever started, so the request code is not checked; with no data or no
        // "blogs" extra the current selection stays.
        if (data != null && data.hasExtra("blogs")) {
            mBlogs = data.getParcelableArrayListExtra("blogs");
            mBlogTipsView.update(mBlogs);
        }
    }

    private void send() {
        // Taps while a send is running are ignored.
        if (mSending) {
            return;
        }
        if (!LoginUser.isLogin(this)) {
            ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
            Utils.login(this);
            return;
        }
        // Both fields are trimmed, so whitespace alone counts as empty; in answer mode the hidden
        // title field is read but not used.
        String title = mTitleEt.getText().toString().trim();
        String detail = mDetailEt.getText().toString().trim();
        if (mQuestion == null) {
            sendQuestion(title, detail);
        } else {
            sendAnswer(detail);
        }
    }

    private void sendQuestion(String title, String detail) {
        if (TextUtils.isEmpty(title)) {
            ErrorToast.getInstance().showErrorMessage(R.string.send_question_title_empty);
            return;
        }
        mSending = true;
        showProgress(R.string.send_sending);
        new SendQuestionTask(this, LoginUser.getId(), LoginUser.getCountry(this), title, detail,
                new SendQuestionTask.SendQuestionTaskResult() {

                    @Override
                    public void onTaskResult(SendQuestionResult result) {
                        mSending = false;
                        dismissProgress();
                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            // The money in the result is broadcast for the signed-in user.
                            Utils.sendMoneyBroadcast(SendActivity.this, LoginUser.getId(), result.getMoney());
                            // setPackage limits these broadcasts to receivers inside this app.
                            sendBroadcast(new Intent("question_success").setPackage(getPackageName()));
                            sendBroadcast(new Intent("share_with_send_question").setPackage(getPackageName()));

                            Intent intent = new Intent(SendActivity.this, SendQuestionResultActivity.class);
                            // The result screen receives the result's notify number.
                            intent.putExtra(SendQuestionResultActivity.EXTRA_NOTIFY_NUM, result.getNotifyNum());
                            startActivity(intent);
                            finish();
                        }
                    }
                }).execute();
    }

    private void sendAnswer(String content) {
        if (TextUtils.isEmpty(content)) {
            ErrorToast.getInstance().showErrorMessage(R.string.send_answer_empty);
            return;
        }
        mSending = true;
        showProgress(R.string.send_sending);
        // The user id is read once, so the broadcast names the same user the answer was sent as.
        final String uid = LoginUser.getId();
        new SendAnswerTask(this, uid, mQuestion.getId(), content, mBlogs, new SendAnswerTask.SendAnswerTaskResult() {

            @Override
            public void onTaskResult(ResultBean result) {
                mSending = false;
                dismissProgress();
                if (ErrorToast.getInstance().checkNetResult(result)) {
                    sendBroadcast(new Intent("answer_success").setPackage(getPackageName())
                            .putExtra("user_id", uid).putExtra("question_id", mQuestion.getId()));
                    ErrorToast.getInstance().showErrorMessage(R.string.toast_send_answer_success);
                    finish();
                }
            }
        }).execute();
    }
}
