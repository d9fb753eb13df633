/*
 * Shows the empty state of a list in a centred, padded vertical layout. A Type picks the main
 * string and, optionally, a format for a second line. setType and setSimpleText switch between the
 * typed look with a picture and a plain line of text, and setTextBottom fills the second line.
 * Taps on the whole view reach the OnEmptyClickListener, and the view is clickable only while one
 * is set.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * What a list shows when a load ends with no items: a picture, a line saying what is missing and,
 * for some types, an action below it.
 */
public class TEmptyView extends LinearLayout {

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    public enum Type {
        BLOGS(R.string.view_empty_blogs, 0), COMMENTS(R.string.view_empty_comments, 0),
        DRAFTS(R.string.view_empty_drafts, 0), FANS(R.string.view_empty_fans, 0),
        FAV_USERS(R.string.view_empty_fav_users, 0), FRIENDS(R.string.view_empty_friends, 0),
        GROUPONS(R.string.view_empty_groupons, 0), GROUPS(R.string.view_empty_groups, 0),
        GROUP_MEMBERS(R.string.view_empty_group_members, 0), POIS(R.string.view_empty_pois, 0),
        QUESTIONS(R.string.view_empty_questions, 0), QUESTION_DETAIL(R.string.view_empty_answers, 0),
        SEARCH(R.string.view_empty_search, 0),
        SEARCH_QUESTION(R.string.view_empty_search, R.string.view_empty_search_question),
        TRIPS(R.string.view_empty_trips, 0);

        final int text;
        /** A format with one %1$s for the text given by setTextBottom, or 0. */
        final int bottom;

        Type(int text, int bottom) {
            this.text = text;
            this.bottom = bottom;
        }
    }

    private ImageView mIconIv;
    private TextView mTextTv;
    private TextView mBottomTv;

    private Type mType;
    private OnEmptyClickListener mListener;

    public TEmptyView(Context context) {
        super(context);
        init(context);
    }

    public TEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.view_empty_padding);
        setPadding(padding, padding, padding, padding);
        View view = View.inflate(context, R.layout.view_empty, this);
        mIconIv = (ImageView) view.findViewById(R.id.iv_empty);
        mTextTv = (TextView) view.findViewById(R.id.tv_empty);
        mBottomTv = (TextView) view.findViewById(R.id.tv_empty_bottom);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEmptyClick();
                }
            }
        });
        // setOnClickListener makes a View clickable, so clickability is switched back off here and
        // afterwards follows setOnEmptyClickListener; without a listener the view does not take
        // touches or show press feedback.
        setClickable(false);
    }

    public Type getType() {
        return mType;
    }

    /**
     * Restores the picture and hides the second line, so setTextBottom must come after setType for
     * its text to show; the picture itself is never changed here and is the same for every type.
     */
    public void setType(Type type) {
        mType = type;
        mIconIv.setVisibility(View.VISIBLE);
        mTextTv.setText(type.text);
        mBottomTv.setVisibility(View.GONE);
    }

    /**
     * Only a line of text, without picture or action.
     */
    public void setSimpleText(String text) {
        // Clearing the type also means setTextBottom applies no format, and TListView keeps an
        // empty view without a type hidden.
        mType = null;
        mIconIv.setVisibility(View.GONE);
        mBottomTv.setVisibility(View.GONE);
        mTextTv.setText(text);
    }

    /**
     * The line below, e.g. the searched words in "Ask “...” as a question".
     */
    public void setTextBottom(String text) {
        if (TextUtils.isEmpty(text)) {
            mBottomTv.setVisibility(View.GONE);
        } else {
            mBottomTv.setVisibility(View.VISIBLE);
            // With a format, as for SEARCH_QUESTION, the text fills its %1$s; otherwise the text
            // is shown as given. Null or empty text hides the line.
            mBottomTv.setText(mType != null && mType.bottom != 0
                    ? getResources().getString(mType.bottom, text) : text);
        }
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        mListener = listener;
        setClickable(listener != null);
    }
}
