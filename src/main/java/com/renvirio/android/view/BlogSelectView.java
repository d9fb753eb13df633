/*
 * Shows a horizontal strip of selected blogs with a confirm button, and hides itself when there
 * are none. update stores the list and refreshes the adapter. The adapter builds BlogTipView items
 * whose delete icons report through OnBlogSelectListener, while tapping an item opens that blog's
 * detail page. The confirm button reports onOk with no data, and the strip changes only when
 * update is called again.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Blog;
import com.renvirio.android.util.Utils;

import java.util.List;

public class BlogSelectView extends RelativeLayout {

    private HorizontalListView mListView;

    private BaseAdapter        mAdapter;

    /**
     * Shared by the adapter and the item-click handler; null means no items.
     */
    private List<Blog>         mBlogs;

    private TextView           mOkTv;

    private OnBlogSelectListener mListener;

    public BlogSelectView(Context context) {
        super(context);

        init();
    }

    public BlogSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BlogSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setOnBlogSelectListener(
            OnBlogSelectListener listener) {
        mListener = listener;
    }

    private void init() {
        View contentView = View.inflate(getContext(), R.layout.view_poi_select,
                this);

        // 防止点击事件穿透
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mListView = (HorizontalListView) contentView
                .findViewById(R.id.listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Opens the detail page of the blog at the tapped position in the current list.
                Utils.startBlogDetailActivity(getContext(), mBlogs.get(position));
            }
        });

        mAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final BlogTipView view;
                if (convertView == null) {
                    view = new BlogTipView(getContext());
                    // Clears the clickable state that the tip set for itself when it installed its
                    // own body click listener.
                    view.setClickable(false);
                    view.setDeleteVisible(true); // 设置右侧删除按钮显示

                    // 固定tip最大宽度，按一屏3个计算
                    int maxWidth = (Utils.getWindowRect(getContext()).widthPixels 
                            - Utils.dip2px(getContext(), 30) // listview的左右padding
                            - Utils.dip2px(getContext(), 10) * 2) / 3; // tip margin值
                    // Example: a 1080 px window where 30 dp is 90 px and 10 dp is 30 px gives
                    // (1080 - 90 - 60) / 3 = 310 px. setDeleteVisible must run first, because
                    // setMaxWidth reserves room for the delete icon only when the flag is already
                    // set.
                    view.setMaxWidth(maxWidth);

                    // Set once per new view. The tip passes the blog from its latest update, so
                    // recycled views report the item they show now.
                    view.setOnBlogClickLisener(new BlogTipView.OnBlogClickLisener() {
                        @Override
                        public void onBlogDelete(BlogTipView v, Blog blog) {
                            if (mListener != null) {
                                mListener.onBlogDel(blog);
                            }
                        }
                    });
                } else {
                    view = (BlogTipView) convertView;
                }

                // Rebinding on every call makes a recycled tip show the item at this position.
                view.update(getItem(position));

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Blog getItem(int position) {
                return mBlogs.get(position);
            }

            @Override
            public int getCount() {
                // A null list counts as empty, so the adapter works before the first update.
                return mBlogs == null ? 0 : mBlogs.size();
            }
        };

        mListView.setAdapter(mAdapter);

        mOkTv = (TextView) contentView.findViewById(R.id.tv_ok);
        mOkTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOk();
                }
            }
        });
    }

    public void update(List<Blog> blogs) {
        mBlogs = blogs;
        mAdapter.notifyDataSetChanged();

        // A null or empty list hides the whole strip; otherwise the confirm label is formatted
        // with the number of blogs.
        if (mBlogs == null || mBlogs.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mOkTv.setText(getContext().getString(R.string.poi_ok, mBlogs.size()));
        }
    }

    /**
     * onBlogDel carries the blog whose delete icon was tapped; onOk signals the confirm button.
     */
    public interface OnBlogSelectListener {
        public void onBlogDel(Blog blog);
        public void onOk();
    }

}
