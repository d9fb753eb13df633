/*
 * Shows one blog, passed in the launching intent under "blog", as a list with a header view, a
 * rich-content adapter and a bottom bar of save, favorite and comment counters. Save and favorite
 * clicks start background tasks, and on success they send broadcasts through Utils. The receiver
 * registered in onCreate matches those broadcasts to this blog and adjusts mBlog's counters and
 * the favoriting-user list. Favoriting users and comments are fetched once at creation, and
 * comments are fetched again after a comment broadcast. Each of these paths ends in update, which
 * redraws the header, bottom bar and adapter from the current fields.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.adapter.BlogDetailAdapter;
import com.renvirio.android.adapter.BlogDetailWrapperAdapter;
import com.renvirio.android.center.ShareCenter;
import com.renvirio.android.dialog.ShareMenuDialog;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogComment;
import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.model.BlogFavUserInfo;
import com.renvirio.android.model.BlogFavUserInfoList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.model.RichInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.task.CancelFavoriteLocalTask;
import com.renvirio.android.task.CancelSaveLocalTask;
import com.renvirio.android.task.FavoriteLocalTask;
import com.renvirio.android.task.GetCommentTask;
import com.renvirio.android.task.GetFavoriteListTask;
import com.renvirio.android.task.SaveLocalTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogCommentResultItemView;
import com.renvirio.android.view.BlogDetailFavsView;
import com.renvirio.android.view.BlogDetailHeaderView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TListView mPullDownView;
    private BlogDetailHeaderView mBlogDetailHeaderView;

    private BlogDetailWrapperAdapter mAdapter;

    /**
     * Blog taken from the intent. The receiver and the error callbacks change its flags and
     * counters in place, and update reads only from it, so it is the single source for what is
     * drawn.
     */
    private Blog mBlog;
    /**
     * Id of mBlog, non-empty once onCreate gets past its checks. Every broadcast is matched
     * against it so that events for other blogs are ignored.
     */
    private String mBlogId;

    private ImageView mSaveIv;
    private TextView mSaveTv;

    private ImageView mFavIv;
    private TextView mFavNumTv;

    private ImageView mCommentIv;
    private TextView mCommentNumTv;

    /**
     * Stays null when onCreate finishes early, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Null until the favorite-list task returns a result or a favorite broadcast creates it. It is
     * passed to the adapter as-is, so the adapter receives null before loading.
     */
    private List<BlogFavUserInfo> mBlogFavUserInfos;
    /**
     * Null until the first comment load returns a result, then replaced wholesale by each later
     * load.
     */
    private List<BlogComment> mBlogComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);

        // A missing blog or one with an empty id ends the activity before any view, listener or
        // receiver is set up.
        mBlog = getIntent().getParcelableExtra("blog");

        if (mBlog == null) {
            finish();
            return;
        }

        mBlogId = mBlog.getId();

        if (TextUtils.isEmpty(mBlogId)) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_blog_detail,
                TitleBar.RightType.ICON_SHARE);

        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        mBlogDetailHeaderView = new BlogDetailHeaderView(this);

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        mPullDownView.setEnable(false);
        mPullDownView.addHeaderView(mBlogDetailHeaderView);

        mAdapter = new BlogDetailWrapperAdapter(this, new BlogDetailAdapter(this));
        mAdapter.setBlogDetailListener(new BlogDetailWrapperAdapter.BlogDetailListener() {

            @Override
            public void onPicClicked(RichMediaInfo richMediaInfo, int currentPosition) {
                // The clicked picture is looked up in the blog's full picture list so the gallery
                // opens on it. indexOf yields -1 when the picture is not in that list.
                int position = mBlog.getPicInfos().indexOf(richMediaInfo.getPicInfo());
                Utils.startPicImagesActivity(BlogDetailActivity.this, mBlog.getPicInfos(), position);
            }

            @Override
            public void onVideoClicked(RichVideoInfo richVideoInfo, int currentPosition) {
                Utils.startVideoActivity(BlogDetailActivity.this, richVideoInfo, mBlog,
                        mBlogDetailHeaderView.getIcon());
            }

            @Override
            public void onBlogFav(BlogDetailFavsView view, boolean fav) {
                // The flag is read as the current state, as favoriteBlog expects: true cancels the
                // favorite and false adds it.
                favoriteBlog(fav);
            }

            @Override
            public void onReplay(BlogCommentResultItemView view, BlogComment comment) {
                // Opens the comment list with the comment being replied to. The bottom comment
                // icon and count pass null instead.
                commentBlog(comment);
            }
        });

        mPullDownView.setAdapter(mAdapter, null);

        mSaveIv = (ImageView) findViewById(R.id.iv_bottom_save);
        mSaveIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current save state, so a click on a saved blog unsaves it and vice
                // versa. The icon and its count share this behaviour.
                saveBlog(mBlog.isSave());
            }
        });

        mSaveTv = (TextView) findViewById(R.id.tv_bottom_save);
        mSaveTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveBlog(mBlog.isSave());
            }
        });

        mFavIv = (ImageView) findViewById(R.id.iv_bottom_fav);
        mFavIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteBlog(mBlog.isFav());
            }
        });

        mFavNumTv = (TextView) findViewById(R.id.tv_bottom_fav_num);
        mFavNumTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteBlog(mBlog.isFav());
            }
        });

        mCommentIv = (ImageView) findViewById(R.id.iv_bottom_comment);
        mCommentIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentBlog(null);
            }
        });

        mCommentNumTv = (TextView) findViewById(R.id.tv_bottom_comment_num);
        mCommentNumTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentBlog(null);
            }
        });

        // Keeps counters and lists in sync with save/favorite/comment broadcasts for this blog
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each branch acts only when blog_id equals this blog's id. mBlogId is non-null
                // here, so a missing extra simply fails the match.
                if ("save_blog_success".equals(intent.getAction())) {
                    if (mBlogId.equals(intent.getStringExtra("blog_id"))) {
                        // Each broadcast moves the count by exactly one. For example, a save count
                        // of 4 becomes 5 and the icon switches to the saved drawable on the next
                        // update.
                        mBlog.setSaveNum(mBlog.getSaveNum() + 1);
                        mBlog.setSave(true);
                        update();
                    }
                } else if ("unsave_blog_success".equals(intent.getAction())) {
                    if (mBlogId.equals(intent.getStringExtra("blog_id"))) {
                        mBlog.setSaveNum(mBlog.getSaveNum() - 1);
                        mBlog.setSave(false);
                        update();
                    }
                } else if ("favorite_blog_success".equals(intent.getAction())) {
                    if (mBlogId.equals(intent.getStringExtra("blog_id"))) {
                        // Favorite changes are applied only while logged in, because the local
                        // list entry is built from the current user.
                        if (LoginUser.isLogin(BlogDetailActivity.this)) {
                            mBlog.setFavoriteNum(mBlog.getFavoriteNum() + 1);
                            mBlog.setFav(true);

                            if (mBlogFavUserInfos == null) {
                                mBlogFavUserInfos = new ArrayList<BlogFavUserInfo>();
                            }

                            BlogFavUserInfo blogFavUserInfo = new BlogFavUserInfo();
                            blogFavUserInfo.setId(mBlogId);
                            // Stored in seconds. For example, a millisecond time of 12345678
                            // becomes 12345.
                            blogFavUserInfo.setCreated(System.currentTimeMillis() / 1000);
                            blogFavUserInfo.setUserInfo(LoginUser.getUser(BlogDetailActivity.this));

                            // Inserted at index 0 so the newest favoriter is listed first.
                            mBlogFavUserInfos.add(0, blogFavUserInfo);

                            update();
                        }
                    }
                } else if ("unfavorite_blog_success".equals(intent.getAction())) {
                    if (mBlogId.equals(intent.getStringExtra("blog_id"))) {
                        if (LoginUser.isLogin(BlogDetailActivity.this)) {
                            mBlog.setFavoriteNum(mBlog.getFavoriteNum() - 1);
                            mBlog.setFav(false);

                            if (mBlogFavUserInfos == null) {
                                mBlogFavUserInfos = new ArrayList<BlogFavUserInfo>();
                            }

                            BlogFavUserInfo blogFavUserInfo = new BlogFavUserInfo();
                            blogFavUserInfo.setId(mBlogId);
                            blogFavUserInfo.setCreated(System.currentTimeMillis() / 1000);
                            blogFavUserInfo.setUserInfo(LoginUser.getUser(BlogDetailActivity.this));

                            // remove finds the entry through BlogFavUserInfo's equals, comparing
                            // this freshly built object against the list entries.
                            mBlogFavUserInfos.remove(blogFavUserInfo);

                            update();
                        }
                    }
                } else if ("comment_blog_success".equals(intent.getAction()) && mBlogId.equals(intent.getStringExtra("blog_id"))) {
                    // The count rises locally right away, and page 1 of the comments is then
                    // reloaded so the new comment appears in the list.
                    mBlog.setCommentNum(mBlog.getCommentNum() + 1);

                    update();

                    loadBlogComments();
                }
            }
        };

        // Lists exactly the five actions the receiver handles. An action missing here would never
        // reach onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("save_blog_success");
        intentFilter.addAction("unsave_blog_success");
        intentFilter.addAction("favorite_blog_success");
        intentFilter.addAction("unfavorite_blog_success");
        intentFilter.addAction("comment_blog_success");
        // Registered here and released in onDestroy. Both steps are skipped or guarded when
        // onCreate finishes early.
        registerReceiver(mReceiver, intentFilter);

        // The first draw uses only the intent's blog, with both lists null. The two loads redraw
        // again when their results arrive.
        update();

        loadBlogFavUsers();

        loadBlogComments();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate finished early, since registration was skipped in
        // that case.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Sets type, channel and local id on the shared ShareCenter instance before the dialog opens.
     * The blog itself also travels in the dialog's bundle.
     */
    private void showShareDialog() {
        if (mBlog != null) {

            ShareCenter.getInstance().setType("local");
            ShareCenter.getInstance().setChannel("");
            ShareCenter.getInstance().setLocalId(mBlog.getId());

            Bundle share = new Bundle();
            share.putParcelable("blog", mBlog);

            ShareMenuDialog dialog = new ShareMenuDialog(this, mBlog.getTitle(), mBlog.getDetail(),
                    mBlogDetailHeaderView.getIcon(), mBlog.getUrl(), 1, share);
            dialog.show();
        }
    }

    /**
     * Requests page 1 of favoriting users with the application context. A null result leaves the
     * previous list and display untouched.
     */
    private void loadBlogFavUsers() {
        GetFavoriteListTask task = new GetFavoriteListTask(RenvirioApplication.mContext, mBlogId,
                1, new GetFavoriteListTask.GetFavoriteListTaskResult() {

                    @Override
                    public void onTaskResult(BlogFavUserInfoList result) {
                        if (result != null) {
                            mBlogFavUserInfos = result.getList();
                            update();
                        }
                    }
                });
        task.execute();
    }

    /**
     * Requests page 1 of comments. A null result keeps the previous comments, and a result
     * replaces them entirely.
     */
    private void loadBlogComments() {
        GetCommentTask task = new GetCommentTask(RenvirioApplication.mContext, mBlogId, 1,
                new GetCommentTask.GetCommentTaskResult() {

                    @Override
                    public void onTaskResult(BlogCommentList result) {
                        if (result != null) {
                            mBlogComments = result.getList();
                            update();
                        }
                    }
                });
        task.execute();
    }

    /**
     * isSave is the current state: true runs the cancel task and false runs the save task. When
     * not logged in, a prompt is shown and login starts, with no task run. A blog without user
     * info does nothing.
     */
    private void saveBlog(boolean isSave) {
        if (!LoginUser.isLogin(this)) {
            ErrorToast.getInstance().showErrorMessage(R.string.pre_save_str);

            Utils.login(this);
            return;
        }

        if (mBlog.getUserInfo() != null) {
            final String uid = LoginUser.getId();
            if (isSave) {
                new CancelSaveLocalTask(getApplicationContext(), uid, mBlogId,
                        mBlog.getUserInfo().getId(),
                        new CancelSaveLocalTask.CancelSaveLocalTaskResult() {

                            @Override
                            public void onTaskResult(ResultBean result) {
                                // On success nothing is changed here. The counters change only
                                // when mReceiver handles the matching action.
                                if (ErrorToast.getInstance().checkNetResult(result)) {
                                    Utils.sendUnsaveBlogBroadcast(getApplicationContext(), uid,
                                            mBlogId);
                                }
                            }
                        }).execute();
            } else {
                new SaveLocalTask(getApplicationContext(), uid, mBlogId,
                        mBlog.getUserInfo().getId(),
                        new SaveLocalTask.SaveLocalTaskResult() {

                            @Override
                            public void onTaskResult(ResultBean result) {
                                if (ErrorToast.getInstance().checkNetResult(result,
                                        new ErrorToast.OnResultListener() {

                                            // On a network error the message is shown, the blog is
                                            // marked unsaved and the screen redrawn. The save
                                            // count is left as it was.
                                            @Override
                                            public void onNetError(String message) {
                                                ErrorToast.getInstance().showErrorMessage(message);

                                                mBlog.setSave(false);
                                                update();
                                            }
                                        })) {
                                    // Only a successful check sends the save broadcast, which in
                                    // turn raises the count by one in mReceiver.
                                    Utils.sendSaveBlogBroadcast(getApplicationContext(), uid,
                                            mBlogId);
                                }
                            }
                        }).execute();
            }
        }
    }

    /**
     * Follows the pattern of saveBlog, but it needs no user info on the blog and builds its tasks
     * with the application-wide context.
     */
    private void favoriteBlog(boolean isFav) {
        if (!LoginUser.isLogin(this)) {
            ErrorToast.getInstance().showErrorMessage(R.string.pre_zan_str);

            Utils.login(this);
            return;
        }

        final String uid = LoginUser.getId();
        if (isFav) {
            new CancelFavoriteLocalTask(RenvirioApplication.mContext, uid, mBlogId,
                    new CancelFavoriteLocalTask.CancelFavoriteLocalTaskResult() {

                        @Override
                        public void onTaskResult(ResultBean result) {
                            if (ErrorToast.getInstance().checkNetResult(result)) {
                                Utils.sendUnfavoriteBlogBroadcast(RenvirioApplication.mContext,
                                        uid, mBlogId);
                            }
                        }
                    }).execute();
        } else {
            new FavoriteLocalTask(RenvirioApplication.mContext, uid, mBlogId,
                    new FavoriteLocalTask.FavoriteLocalTaskResult() {

                        @Override
                        public void onTaskResult(ResultBean result) {
                            if (ErrorToast.getInstance().checkNetResult(result,
                                    new ErrorToast.OnResultListener() {

                                        @Override
                                        public void onNetError(String message) {
                                            ErrorToast.getInstance().showErrorMessage(message);

                                            // On a network error the blog is marked not favorited
                                            // and redrawn, while the favorite count and the user
                                            // list stay unchanged.
                                            mBlog.setFav(false);
                                            update();
                                        }
                                    })) {
                                Utils.sendFavoriteBlogBroadcast(RenvirioApplication.mContext, uid,
                                        mBlogId);
                            }
                        }
                    }).execute();
        }
    }

    /**
     * A null comment opens the list for a new comment. A non-null comment is passed along as the
     * one being replied to.
     */
    private void commentBlog(BlogComment blogComment) {
        Intent intent = new Intent(this, BlogCommentListActivity.class);
        intent.putExtra("blog", mBlog);
        intent.putExtra("blog_comment", blogComment);
        startActivity(intent);
    }

    /**
     * Redraws everything from mBlog and the two lists. It is called from onCreate, the receiver,
     * both loaders and the error callbacks.
     */
    private void update() {
        mBlogDetailHeaderView.update(mBlog);

        updateBottom(mBlog);

        List<RichInfo> richInfos = new ArrayList<RichInfo>();
        // Copying first leaves mBlog's own rich-info list untouched by the removal below.
        richInfos.addAll(mBlog.getRichInfos());

        // The first entry is dropped before the list goes to the adapter, so three entries become
        // two. The empty check avoids an IndexOutOfBoundsException for a blog without rich
        // content.
        if (!richInfos.isEmpty()) {
            richInfos.remove(0);
        }

        mAdapter.notifyData(richInfos, mBlog, mBlogFavUserInfos, mBlogComments);
    }

    /**
     * Icons follow the save and favorite flags. Counts are shown as plain decimals, so a favorite
     * count of 0 shows "0" and the save count appears in mSaveTv.
     */
    private void updateBottom(Blog blog) {
        if (blog.isSave()) {
            mSaveIv.setImageResource(R.drawable.icon_blog_detail_save);
        } else {
            mSaveIv.setImageResource(R.drawable.icon_blog_detail_unsave);
        }

        if (blog.isFav()) {
            mFavIv.setImageResource(R.drawable.icon_blog_detail_fav);
        } else {
            mFavIv.setImageResource(R.drawable.icon_blog_detail_unfav2);
        }

        mSaveTv.setText(String.valueOf(blog.getSaveNum()));
        mFavNumTv.setText(String.valueOf(blog.getFavoriteNum()));
        mCommentNumTv.setText(String.valueOf(blog.getCommentNum()));
    }
}
