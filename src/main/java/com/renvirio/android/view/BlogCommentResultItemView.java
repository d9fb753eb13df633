/*
 * Shows one blog comment and turns taps into two actions. update stores the comment and fills in
 * the portrait, nickname, formatted time and text. A tap on the portrait opens the stored comment
 * author's profile. A tap anywhere else on the row hands this view and the comment to the
 * OnReplayListener, if one is set. Both click handlers read mComment, so each tap acts on whatever
 * comment the latest update bound.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.BlogComment;
import com.renvirio.android.util.Utils;

import java.util.Date;

/**
 * One comment of a blog: author portrait, name, time and text. The portrait opens the author's
 * profile; a tap on the row asks to reply to the comment.
 */
public class BlogCommentResultItemView extends LinearLayout {

    /**
     * Receives the tapped row and its comment; the view itself does nothing else with a row tap.
     */
    public interface OnReplayListener {
        void onReplay(BlogCommentResultItemView view, BlogComment comment);
    }

    private PortraitView mPortraitPv;
    private TextView mNameTv;
    private TextView mTimeTv;
    private TextView mCommentTv;

    /**
     * Shared by both click handlers and replaced on every update, so a reused row always reports
     * the comment it now shows.
     */
    private BlogComment mComment;

    private OnReplayListener mListener;

    public BlogCommentResultItemView(Context context) {
        super(context);
        init(context);
    }

    public BlogCommentResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnReplayListener(OnReplayListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_item);

        View view = View.inflate(context, R.layout.item_blog_comment_result, this);

        mPortraitPv = (PortraitView) view.findViewById(R.id.pv_portrait);
        mPortraitPv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the user info of the comment bound at the time of the tap, not at the time
                // of init.
                Utils.startUserInfoActivity(getContext(), mComment.getUserInfo());
            }
        });
        mNameTv = (TextView) view.findViewById(R.id.tv_name);
        mTimeTv = (TextView) view.findViewById(R.id.tv_time);
        mCommentTv = (TextView) view.findViewById(R.id.tv_comment);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReplay(BlogCommentResultItemView.this, mComment);
                }
            }
        });
    }

    public void update(BlogComment comment) {
        mComment = comment;

        Utils.setAvata(getContext(), mPortraitPv, comment.getUserInfo());
        // A comment without user info shows an empty name rather than text left from an earlier
        // bind.
        mNameTv.setText(comment.getUserInfo() == null ? "" : comment.getUserInfo().getNickname());
        // created is in seconds.
        mTimeTv.setText(Utils.formatDate2(getContext(), new Date(comment.getCreated() * 1000L)));
        mCommentTv.setText(comment.getComment());
    }
}
