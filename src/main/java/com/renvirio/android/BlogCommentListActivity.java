/*
 * Shows the comments of a blog in a paged list and sends either a new comment or a reply to an
 * existing one. The blog comes from the "blog" extra. An optional "blog_comment" extra opens the
 * screen with a reply to that comment under way. mReplayComment holds the comment being answered.
 * replayComment and updateReplayComment set it and the input hint, and a scroll can clear it.
 * addComment chooses AddCommentTask or AddReCommentTask from it. Both results go to onSendResult,
 * which appends the new comment to the adapter and sends a broadcast.
 */
package com.renvirio.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.renvirio.android.adapter.BlogCommentResultListAdapter;
import com.renvirio.android.adapter.BlogCommentResultListAdapter.CommentListener;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.dialog.TMenuDialog.TMenuItem;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogComment;
import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.model.BlogCommentResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.AddCommentTask;
import com.renvirio.android.task.AddCommentTask.AddCommentTaskResult;
import com.renvirio.android.task.AddReCommentTask;
import com.renvirio.android.task.AddReCommentTask.AddReCommentTaskResult;
import com.renvirio.android.task.GetCommentTask;
import com.renvirio.android.task.GetCommentTask.GetCommentTaskResult;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView.Type;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;
import com.renvirio.android.view.TitleBar.LeftType;
import com.renvirio.android.view.TitleBar.RightType;

public class BlogCommentListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private TListView mPullDownView;

    private BlogCommentResultListAdapter mAdapter;

    private EditText mCommentEt;

    private ImageView mSendIv;

    private Blog mBlog;

    private InputMethodManager mInputMethodManager;

    /**
     * Set while a send task is in flight so repeated taps on Send are ignored; each task callback
     * clears it.
     */
    private boolean mTaskRunning;

    /**
     * When non-null, the next send is a reply to this comment and the input hint names its author.
     */
    private BlogComment mReplayComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog_commentlist);

        mBlog = getIntent().getParcelableExtra("blog");

        // Read before the blog check; the delayed reply setup at the end of onCreate uses it.
        mReplayComment = getIntent().getParcelableExtra("blog_comment");
        
        // With no blog or an empty blog id, the screen closes at once, since every load and send
        // needs that id.
        if (mBlog == null || TextUtils.isEmpty(mBlog.getId())) {
            finish();
            return;
        }

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(LeftType.ICON_BACK, R.string.titlebar_comment, RightType.NONE);
        mTitleBar.setLeftClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(Type.COMMENTS);
        mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.tb_divider_height));

        mAdapter = new BlogCommentResultListAdapter(this);
        mAdapter.setCommentListener(new CommentListener() {

            @Override
            public void onCommentReplay(BlogComment data) {
                replayComment(data);
            }
        });

        // The list asks for pages through loadData; firstUpdate at the end of onCreate starts the
        // first load.
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll movement hides the keyboard. The reply target is dropped only when
                // the input is empty, so a typed reply keeps its target.
                if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                    setInputMethodVisibility(false);
                    if (mReplayComment != null
                            && TextUtils.isEmpty(mCommentEt.getText())) {
                        updateReplayComment(null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        mCommentEt = (EditText) findViewById(R.id.et_comment);
        mCommentEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setInputMethodVisibility(true);
                }
            }
        });
        mSendIv = (ImageView) findViewById(R.id.iv_send);
        mSendIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        mPullDownView.firstUpdate();
        
        // The reply setup runs 200 ms after onCreate returns, posted on the input field, through
        // the same path a tap on a comment's reply action takes.
        if(mReplayComment != null){
            mCommentEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replayComment(mReplayComment);
                }
            }, 200);
        }
    }

    /**
     * Hands the page result to ErrorToast together with the list view; nothing else is done with
     * it here.
     */
    private void loadData(int page) {
        new GetCommentTask(this, mBlog.getId(), page, new GetCommentTaskResult() {

            @Override
            public void onTaskResult(BlogCommentList result) {
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }).execute();
    }

    /**
     * Checks run in order: empty text shows an error, a logged-out user is sent to login, and a
     * blog with no author info or a send still in flight returns without a message.
     */
    private void addComment() {
        if (TextUtils.isEmpty(mCommentEt.getText().toString())) {
            ErrorToast.getInstance().showErrorMessage(R.string.blog_comment_input_empty);
            return;
        }

        if (!LoginUser.isLogin(this)) {
            ErrorToast.getInstance().showErrorMessage(R.string.pre_login_str);
            Utils.login(this);
            return;
        }

        if (mBlog.getUserInfo() == null || mTaskRunning) {
            return;
        }

        // Read from LoginUser once and captured, so the callback broadcasts with the same id that
        // was sent.
        mTaskRunning = true;
        final String uid = LoginUser.getId();
        if (mReplayComment == null) {
            new AddCommentTask(RenvirioApplication.mContext, uid, mCommentEt.getText().toString(), mBlog.getId(),
                    mBlog.getUserInfo().getId(), new AddCommentTaskResult() {

                        @Override
                        public void onTaskResult(BlogCommentResult result) {
                            mTaskRunning = false;
                            onSendResult(uid, result);
                        }
                    }).execute();
        } else {
            // A reply's text is the answer_content format filled with the replied-to author's
            // nickname and the typed text. The task also gets that author's id and the blog
            // owner's id.
            String content = getString(R.string.answer_content,
                    mReplayComment.getUserInfo().getNickname(), mCommentEt.getText().toString());

            new AddReCommentTask(RenvirioApplication.mContext, uid, content, mBlog.getId(), mBlog.getUserInfo().getId(),
                    mReplayComment.getUserInfo().getId(), new AddReCommentTaskResult() {

                        @Override
                        public void onTaskResult(BlogCommentResult result) {
                            mTaskRunning = false;
                            onSendResult(uid, result);
                        }
                    }).execute();
        }
    }
    
    /**
     * Only a result that ErrorToast accepts hides the keyboard, clears the input, appends the
     * returned comment and sends the comment broadcast for this user and blog.
     */
    private void onSendResult(String uid, BlogCommentResult result){
        if (ErrorToast.getInstance().checkNetResult(result)) {
            setInputMethodVisibility(false);

            mCommentEt.setText("");

            mAdapter.add(result.getBlogComment());

            Utils.sendCommentBlogBroadcast(RenvirioApplication.mContext, uid, mBlog.getId());
        }
    }

    private void setInputMethodVisibility(boolean isOpen) {
        if (mInputMethodManager != null && mCommentEt != null) {
            if (isOpen) {
              mInputMethodManager.showSoftInput(mCommentEt, 0);
            } else {
                if (mInputMethodManager.isActive(mCommentEt)) {
                    mInputMethodManager.hideSoftInputFromWindow(mCommentEt.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
    
    /**
     * Comments without user info are ignored, because both the hint and the reply text need the
     * author's nickname.
     */
    private void replayComment(final BlogComment comment){
        if(comment.getUserInfo() != null){
            if (TextUtils.isEmpty(mCommentEt.getText().toString())) {
                setInputMethodVisibility(true);
                updateReplayComment(comment);
            } else {
                // When a draft is already typed, the target is not switched at once. A menu item
                // naming the new author asks first, and the typed text stays when the user agrees.
                setInputMethodVisibility(false);

                TMenuItem item = new TMenuItem(getString(R.string.hint_send_reanswer_detail,
                        comment.getUserInfo().getNickname()), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setInputMethodVisibility(true);
                        updateReplayComment(comment);
                    }
                });
                new TMenuDialog(BlogCommentListActivity.this, item).show();
            }
        }
    }
    
    /**
     * Passing null goes back to a plain comment and the default hint.
     */
    private void updateReplayComment(BlogComment comment){
        mReplayComment = comment;
        if(mReplayComment == null){
            mCommentEt.setHint(R.string.blog_comment_hint);
        }else{
            mCommentEt.setHint(getString(R.string.hint_send_reanswer_detail, mReplayComment
                    .getUserInfo().getNickname()));
        }
    }
}
