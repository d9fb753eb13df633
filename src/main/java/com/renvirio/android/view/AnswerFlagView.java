/*
 * Shows one of two mutually exclusive markers inside an inflated layout: a top badge layout or a
 * quick-answer text, chosen by update. All three constructors inflate the same layout, so the
 * child lookups are ready before any update call.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;

public class AnswerFlagView extends FrameLayout {

    public static enum Flag {
        TOP, QUCKLY
    }

    private LinearLayout mTopLt;
    private TextView mQuicklyContentTv;

    public AnswerFlagView(Context context) {
        super(context);
        init();
    }

    public AnswerFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        View view = View.inflate(getContext(), R.layout.view_answer_flag, this);

        mTopLt = (LinearLayout) view.findViewById(R.id.lt_top);
        mQuicklyContentTv = (TextView) view.findViewById(R.id.tv_quickly_content);
    }

    public void update(Flag flag) {

        // Each branch shows one child and hides the other with GONE, so the hidden one takes no
        // space. A null flag matches neither branch and leaves visibility as it was.
        if (flag == Flag.TOP) {
            mTopLt.setVisibility(VISIBLE);
            mQuicklyContentTv.setVisibility(GONE);
        } else if (flag == Flag.QUCKLY) {
            mTopLt.setVisibility(GONE);
            mQuicklyContentTv.setVisibility(VISIBLE);
        }
    }
}
