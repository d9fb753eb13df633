/*
 * Chains the blog-entry adapter with four extra row kinds, so one list shows the whole blog page.
 * Positions below the inner adapter's count go to that adapter, and later positions map to the
 * likes row, the comment row, the loaded comments and the more row. The view types of these rows
 * follow the inner adapter's types, so the two ranges never mix. Picture, video, like and reply
 * events from any row go to one BlogDetailListener, which must be set before any of them fire.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogComment;
import com.renvirio.android.model.BlogFavUserInfo;
import com.renvirio.android.model.RichInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.view.BlogCommentResultItemView;
import com.renvirio.android.view.BlogDetailCommentMoreView;
import com.renvirio.android.view.BlogDetailCommentView;
import com.renvirio.android.view.BlogDetailFavsView;
import com.renvirio.android.view.BlogDetailPicItemView;
import com.renvirio.android.view.BlogDetailVideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a blog page: the blog's entries from the wrapped BlogDetailAdapter, then the likes,
 * the comment entry, the loaded comments and, when the blog has more comments than those, a row
 * leading to all of them.
 */
public class BlogDetailWrapperAdapter extends TAdapter<Object> {

    public interface BlogDetailListener {
        void onPicClicked(RichMediaInfo richMediaInfo, int position);

        void onVideoClicked(RichVideoInfo richVideoInfo, int position);

        void onBlogFav(BlogDetailFavsView view, boolean isFav);

        void onReplay(BlogCommentResultItemView view, BlogComment comment);
    }

    /**
     * Offsets added to the inner adapter's type count. For example, if the inner adapter reports 4
     * types, the likes row is type 4 and the more row is type 7.
     */
    private static final int TYPE_FAVS = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_COMMENT_ITEM = 2;
    private static final int TYPE_COMMENT_MORE = 3;

    private BlogDetailAdapter mAdapter;
    private BlogDetailListener mListener;

    private Blog mBlog;
    private List<BlogFavUserInfo> mBlogFavUserInfos;
    /**
     * Never null: notifyData swaps a null list for an empty one, so counts and lookups can call
     * size on it.
     */
    private List<BlogComment> mBlogComments = new ArrayList<BlogComment>();

    public BlogDetailWrapperAdapter(Context context, BlogDetailAdapter adapter) {
        super(context);
        mAdapter = adapter;
        // These replace the inner adapter's click listeners and call mListener without a null
        // check, so it must be set before any tap.
        mAdapter.setOnPicClickListener(new BlogDetailPicItemView.OnPicClickListener() {

            @Override
            public void onPicClick(BlogDetailPicItemView view, RichMediaInfo richMediaInfo,
                    int position) {
                mListener.onPicClicked(richMediaInfo, position);
            }
        });
        mAdapter.setOnVideoClickListener(new BlogDetailVideoItemView.OnVideoClickListener() {

            @Override
            public void onVideoClick(BlogDetailVideoItemView view, RichVideoInfo richVideoInfo,
                    int position) {
                mListener.onVideoClicked(richVideoInfo, position);
            }
        });
    }

    public void setBlogDetailListener(BlogDetailListener listener) {
        mListener = listener;
    }

    /**
     * The like and comment lists may be null while they load.
     */
    public void notifyData(List<RichInfo> richInfos, Blog blog,
            List<BlogFavUserInfo> blogFavUserInfos, List<BlogComment> blogComments) {
        // The inner adapter is updated first, so the counts used below are already the new ones
        // when the list redraws.
        mAdapter.notifyData(richInfos);
        mBlog = blog;
        mBlogFavUserInfos = blogFavUserInfos;
        mBlogComments = blogComments == null ? new ArrayList<BlogComment>() : blogComments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until a blog is set, only the entries show: no likes, comment or more row.
        if (mBlog == null) {
            return mAdapter.getCount();
        }
        // For example, 5 entries and a blog counting 10 comments with 3 loaded give 5 + 2 + 3 + 1
        // = 11 rows; with all 10 loaded there are 17.
        boolean more = mBlog.getCommentNum() > mBlogComments.size();
        return mAdapter.getCount() + 2 + mBlogComments.size() + (more ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Subtracting the inner type count maps the extra rows to 0 to 3; a negative result means
        // the inner adapter owns the position.
        int type = getItemViewType(position) - mAdapter.getViewTypeCount();
        if (type < 0) {
            return mAdapter.getItem(position);
        }
        // Comments start two past the last entry; with 5 entries, position 7 is comment 0. The
        // likes, comment and more rows all return the blog.
        return type == TYPE_COMMENT_ITEM ? mBlogComments.get(position - mAdapter.getCount() - 2)
                : mBlog;
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mAdapter.getCount()) {
            return mAdapter.getItemViewType(position);
        }
        int index = position - mAdapter.getCount();
        // index counts from the first row after the entries: 0 is likes, 1 is the comment row, the
        // next mBlogComments.size() are comments, and anything after that is the more row.
        int type = index == 0 ? TYPE_FAVS : index == 1 ? TYPE_COMMENT
                : index < 2 + mBlogComments.size() ? TYPE_COMMENT_ITEM : TYPE_COMMENT_MORE;
        return mAdapter.getViewTypeCount() + type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same mapping as getItem. Any negative value falls to default, and the inner
        // adapter builds the row from a convertView of its own type.
        switch (getItemViewType(position) - mAdapter.getViewTypeCount()) {
        case TYPE_FAVS:
            BlogDetailFavsView favsView;
            if (convertView == null) {
                favsView = new BlogDetailFavsView(mContext);
                // Attached once, at creation, and calls mListener directly, so mListener must
                // already be set.
                favsView.setOnBlogFavLisener(new BlogDetailFavsView.OnBlogFavLisener() {

                    @Override
                    public void onBlogFav(BlogDetailFavsView view, boolean isFav) {
                        mListener.onBlogFav(view, isFav);
                    }
                });
            } else {
                favsView = (BlogDetailFavsView) convertView;
            }
            // mBlogFavUserInfos may still be null while likes load; it is passed on as it is.
            favsView.update(mBlog, mBlogFavUserInfos);
            return favsView;
        case TYPE_COMMENT:
            BlogDetailCommentView commentView = convertView == null
                    ? new BlogDetailCommentView(mContext) : (BlogDetailCommentView) convertView;
            commentView.update(mBlog);
            return commentView;
        case TYPE_COMMENT_ITEM:
            BlogCommentResultItemView itemView;
            if (convertView == null) {
                itemView = new BlogCommentResultItemView(mContext);
                itemView.setOnReplayListener(new BlogCommentResultItemView.OnReplayListener() {

                    @Override
                    public void onReplay(BlogCommentResultItemView view, BlogComment comment) {
                        mListener.onReplay(view, comment);
                    }
                });
            } else {
                itemView = (BlogCommentResultItemView) convertView;
            }
            // getItem returns the BlogComment at this position from mBlogComments.
            itemView.update((BlogComment) getItem(position));
            return itemView;
        case TYPE_COMMENT_MORE:
            BlogDetailCommentMoreView moreView = convertView == null
                    ? new BlogDetailCommentMoreView(mContext)
                    : (BlogDetailCommentMoreView) convertView;
            moreView.update(mBlog);
            return moreView;
        default:
            return mAdapter.getView(position, convertView, parent);
        }
    }
}
