/*
 * Shows a read-only preview of a blog post that is still being composed, before it is published.
 * The composer arrives as a parcelable intent extra and is wrapped in a LocalBlog. A single update
 * pass feeds that LocalBlog to the header view, the bottom bar and the list adapter. Only the
 * title bar's back and publish actions and taps on videos or pictures do anything. Paging,
 * replies, favourites and the bottom-bar buttons are disabled or left empty.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.adapter.BlogDetailAdapter;
import com.renvirio.android.adapter.BlogDetailWrapperAdapter;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogComment;
import com.renvirio.android.model.LocalBlog;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogCommentResultItemView;
import com.renvirio.android.view.BlogDetailFavsView;
import com.renvirio.android.view.BlogDetailHeaderView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class BlogPreviewActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private BlogDetailHeaderView mBlogDetailHeaderView;

    private BlogDetailWrapperAdapter mAdapter;

    private TListView mPullDownView;

    private ImageView mSaveIv;
    private TextView mSaveTv;
    private ImageView mFavIv;
    private TextView mFavNumTv;
    private ImageView mCommentIv;
    private TextView mCommentNumTv;

    private SendBlogComposer mComposer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_preview);

        // Without a composer there is nothing to preview, so the activity closes before any view
        // is bound; later code uses mComposer without null checks.
        mComposer = getIntent().getParcelableExtra("composer");
        if (mComposer == null) {
            finish();
            return;
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.main_tab_bloglist,
                TitleBar.RightType.TEXT_PUBLISH);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Publishing is handed to the composer, with this activity passed in so the
                // composer has a context to work from.
                mComposer.publish(BlogPreviewActivity.this);
            }

        });

        mBlogDetailHeaderView = new BlogDetailHeaderView(this);

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // The preview content is already local, so pulling to load more pages is turned off.
        mPullDownView.setEnable(false);
        mPullDownView.addHeaderView(mBlogDetailHeaderView);
        mAdapter = new BlogDetailWrapperAdapter(this, new BlogDetailAdapter(this));
        mAdapter.setBlogDetailListener(new BlogDetailWrapperAdapter.BlogDetailListener() {

            @Override
            public void onVideoClicked(RichVideoInfo richVideoInfo, int position) {
                Utils.startVideoActivity(BlogPreviewActivity.this, richVideoInfo);
            }

            // Left empty, so replying to comments does nothing in the preview.
            @Override
            public void onReplay(BlogCommentResultItemView view, BlogComment blogComment) {

            }

            @Override
            public void onPicClicked(RichMediaInfo richMediaInfo, int position) {
                // The gallery opens over the composer's full media list, starting at the tapped
                // item's position; if its media info is not in the list, indexOf gives -1 and that
                // value is passed on unchanged.
                int index = mComposer.getMediaInfos().indexOf(richMediaInfo.getMediaInfo());

                Utils.startMediaImagesActivity(BlogPreviewActivity.this,
                        mComposer.getMediaInfos(), index);
            }

            // Left empty, so favouriting does nothing in the preview.
            @Override
            public void onBlogFav(BlogDetailFavsView view, boolean isFav) {

            }
        });

        // No page listener is given, which matches the disabled paging above.
        mPullDownView.setAdapter(mAdapter, null);

        mSaveIv = (ImageView) findViewById(R.id.iv_bottom_save);
        // The bottom bar only displays state here; each icon and label is made non-clickable so it
        // cannot trigger save, favourite or comment actions.
        mSaveIv.setClickable(false);
        mSaveTv = (TextView) findViewById(R.id.tv_bottom_save);
        mSaveTv.setClickable(false);
        mFavIv = (ImageView) findViewById(R.id.iv_bottom_fav);
        mFavIv.setClickable(false);
        mFavNumTv = (TextView) findViewById(R.id.tv_bottom_fav_num);
        mFavNumTv.setClickable(false);
        mCommentIv = (ImageView) findViewById(R.id.iv_bottom_comment);
        mCommentIv.setClickable(false);
        mCommentNumTv = (TextView) findViewById(R.id.tv_bottom_comment_num);
        mCommentNumTv.setClickable(false);

        update();
    }

    private void update() {
        // A fresh LocalBlog is built on every call, so the views reflect the composer's state at
        // the moment update runs.
        Blog blog = new LocalBlog(mComposer);

        mBlogDetailHeaderView.update(blog);

        updateBottom(blog);

        mAdapter.notifyData(blog.getRichInfos(), blog, null, null);
    }

    private void updateBottom(Blog blog) {
        // Each flag picks between two drawables: filled when set and unfilled when not.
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
        // The counts are shown as plain decimal strings, for example 0 becomes "0".
        mSaveTv.setText(String.valueOf(blog.getSaveNum()));
        mFavNumTv.setText(String.valueOf(blog.getFavoriteNum()));
        mCommentNumTv.setText(String.valueOf(blog.getCommentNum()));
    }
}
