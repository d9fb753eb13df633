/*
 * Shows one blog as a selectable row: cover picture, title, author nickname and a check icon. Only
 * the check icon is clickable; it passes this view and the stored blog to the OnBlogClickListener,
 * which may then call setBlogChecked. The checked flag here only drives the icon and
 * isBlogChecked. update overwrites it each time the row is bound, so the caller keeps the real
 * selection.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Blog;
import com.renvirio.android.util.Utils;

/**
 * A blog row with a check mark. Tapping the mark reports the blog; the listener decides whether
 * the check state changes.
 */
public class BlogSelectItemView extends RelativeLayout {

    /**
     * Called for a tap on the check icon only; the row body has no click handler.
     */
    public interface OnBlogClickListener {
        void onBlogClick(BlogSelectItemView view, Blog blog);
    }

    private ImageView mPicIv;
    private TextView mTitleTv;
    private TextView mNameTv;
    private ImageView mCheckIv;

    private Blog mBlog;
    /**
     * Mirrors the icon; only update and setBlogChecked change it, never a tap.
     */
    private boolean mChecked;

    private OnBlogClickListener mListener;

    public BlogSelectItemView(Context context) {
        super(context);
        init(context);
    }

    public BlogSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnBlogClickListener(OnBlogClickListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.bg_item);

        View view = View.inflate(context, R.layout.item_blog_select, this);

        mPicIv = (ImageView) view.findViewById(R.id.iv_pic);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mNameTv = (TextView) view.findViewById(R.id.tv_name);
        mCheckIv = (ImageView) view.findViewById(R.id.iv_check);
        mCheckIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The tap does not flip the check itself; the listener decides and calls
                    // setBlogChecked if it wants the change.
                    mListener.onBlogClick(BlogSelectItemView.this, mBlog);
                }
            }
        });
    }

    public void update(Blog blog, boolean checked) {
        mBlog = blog;

        Utils.setBlogItemPic(getContext(), mPicIv, blog.getCoverPic());
        mTitleTv.setText(blog.getTitle());
        // Missing user info gives an empty name rather than a stale one.
        mNameTv.setText(blog.getUserInfo() == null ? "" : blog.getUserInfo().getNickname());
        setBlogChecked(checked);
    }

    public boolean isBlogChecked() {
        return mChecked;
    }

    public void setBlogChecked(boolean checked) {
        // Changes only the flag and the icon and calls no listener, so the listener may call this
        // from its own callback without a loop.
        mChecked = checked;
        mCheckIv.setImageResource(checked ? R.drawable.icon_item_checked
                : R.drawable.icon_item_unchecked);
    }
}
