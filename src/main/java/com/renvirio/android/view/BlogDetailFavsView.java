/*
 * Shows the like control for a blog and a grid of users who favourited it. update stores the blog
 * and the favourite list, picks the liked or unliked icon and refreshes the grid. Taps on the like
 * icon or text go to the listener with the current like state; the toggle itself is left to the
 * caller. The grid holds at most seven cells, and with more than seven favourites the seventh cell
 * shows the total count and opens the full list instead of a portrait.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.BlogFavUserListActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogFavUserInfo;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.Utils;

import java.util.List;

public class BlogDetailFavsView extends LinearLayout {

    /**
     * isFav is the state before the tap, read from the stored blog.
     */
    public interface OnBlogFavLisener {
        void onBlogFav(BlogDetailFavsView view, boolean isFav);
    }

    /**
     * Limit on grid cells, and also the divisor used when the screen width is split into cells.
     */
    private static final int MAX_SIZE = 7;
    /**
     * Cached in a static field, so it is computed once from the first context and is not updated
     * if the window width later changes.
     */
    private static int sMaxItemSize;

    private static int getItemSize(Context context) {
        //宽度减去
        if (sMaxItemSize == 0) {
            // Subtracts a 10dp gap per cell, adds one and divides by seven with integer division.
            // For example, a 1080-pixel-wide screen where 10dp is 30 pixels gives (1080 - 210 + 1)
            // / 7 = 124.
            sMaxItemSize = (Utils.getWindowRect(context).widthPixels - Utils.dip2px(context, 10.0f) * MAX_SIZE + 1) / (MAX_SIZE);
        }
        return sMaxItemSize;
    }

    private ImageView mLikeIv;
    private TextView mLikeTv;
    private GridView mFavsGv;

    private BaseAdapter mAdapter;

    private OnBlogFavLisener mListener;

    private Blog mBlog;
    private List<BlogFavUserInfo> mBlogFavs;

    public BlogDetailFavsView(Context context) {
        super(context);
        init();
    }

    public BlogDetailFavsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlogDetailFavsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnBlogFavLisener(OnBlogFavLisener listener) {
        mListener = listener;
    }

    private void init() {

        setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(getContext(), R.layout.view_blog_detail_favs, this);

        mLikeIv = (ImageView) view.findViewById(R.id.iv_like);
        mLikeTv = (TextView) view.findViewById(R.id.tv_like);

        mLikeIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // mBlog must be set by update before a tap, since isFav is read from it.
                    mListener.onBlogFav(BlogDetailFavsView.this, mBlog.isFav());
                }
            }
        });

        mLikeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBlogFav(BlogDetailFavsView.this, mBlog.isFav());
                }
            }
        });

        mFavsGv = (GridView) view.findViewById(R.id.gv_favs);
        // The cells' layout params read sMaxItemSize directly.
        getItemSize(getContext());

        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View result;
                // Positions 0 to 5 always show a portrait. Position 6 is a portrait only when
                // there are exactly seven favourites and is otherwise the count cell; getCount
                // never goes past seven, so position 6 is the last.
                if (position < MAX_SIZE - 1) {
                    PortraitView portraitView = new PortraitView(getContext());
                    // Portrait cells are the computed item size plus the portrait margin in both
                    // width and height, and the portrait inside is sized from the same two values.
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                            sMaxItemSize + getResources().getDimensionPixelSize(R.dimen.portrait_item_margin),
                            sMaxItemSize + getResources().getDimensionPixelSize(R.dimen.portrait_item_margin));
                    portraitView.setLayoutParams(param);
                    portraitView.setPortraitSize(getItemSize(getContext()), getResources()
                            .getDimensionPixelSize(R.dimen.portrait_item_margin));
                    // Captured per cell so that a tap opens the profile of the user shown at that
                    // position.
                    final UserInfo userInfo = mBlogFavs.get(position).getUserInfo();
                    portraitView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utils.startUserInfoActivity(getContext(), userInfo);
                        }
                    });
                    Utils.setAvata(getContext(), portraitView, userInfo);
                    result = portraitView;
                } else if (mBlogFavs.size() == MAX_SIZE) {
                    PortraitView portraitView = new PortraitView(getContext());
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                            sMaxItemSize + getResources().getDimensionPixelSize(R.dimen.portrait_item_margin),
                            sMaxItemSize + getResources().getDimensionPixelSize(R.dimen.portrait_item_margin));
                    portraitView.setLayoutParams(param);
                    portraitView.setPortraitSize(getItemSize(getContext()), getResources()
                            .getDimensionPixelSize(R.dimen.portrait_item_margin));
                    final UserInfo userInfo = mBlogFavs.get(position).getUserInfo();
                    portraitView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utils.startUserInfoActivity(getContext(), userInfo);
                        }
                    });
                    Utils.setAvata(getContext(), portraitView, userInfo);
                    result = portraitView;
                } else {
                    // The count cell is the bare item size without the margin, and it shows the
                    // blog's favourite total rather than the list length.
                    TextView textView = new TextView(getContext());
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(sMaxItemSize,
                            sMaxItemSize);
                    textView.setLayoutParams(param);
                    textView.setBackgroundResource(R.color.tb_bg_white);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getResources().getColor(R.color.tb_light_grey));
                    textView.setTextSize(11.0f);
                    textView.setText(String.valueOf(mBlog.getFavoriteNum()));

                    textView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent favUserIntent = new Intent(getContext(), BlogFavUserListActivity.class);
                            // Only the blog id is passed here, whereas the comment views send the
                            // whole blog.
                            favUserIntent.putExtra("blog_id", mBlog.getId());
                            getContext().startActivity(favUserIntent);
                        }
                    });
                    result = textView;
                }

                return result;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public BlogFavUserInfo getItem(int position) {
                // Positions up to six read straight from the list; any position beyond that
                // returns null.
                return mBlogFavs.size() <= MAX_SIZE ? mBlogFavs.get(position)
                        : position <= MAX_SIZE - 1 ? mBlogFavs.get(position) : null;
            }

            @Override
            public int getCount() {
                // A null list, as before the first update, gives an empty grid. Otherwise the
                // count is the list size capped at seven; for example, 12 favourites give 7.
                return mBlogFavs == null ? 0 : (mBlogFavs.size() <= MAX_SIZE ? mBlogFavs
                        .size() : MAX_SIZE);
            }
        };

        mFavsGv.setAdapter(mAdapter);
    }

    public void update(Blog blog, List<BlogFavUserInfo> blogFavs) {

        mBlog = blog;
        mBlogFavs = blogFavs;

        if (mBlog.isFav()) {
            mLikeIv.setImageResource(R.drawable.icon_blog_detail_fav);
        } else {
            mLikeIv.setImageResource(R.drawable.icon_blog_detail_unfav2);
        }

        // Rebuilds the grid from the new list; getView creates new cells each time rather than
        // reusing convertView.
        mAdapter.notifyDataSetChanged();
    }
}
