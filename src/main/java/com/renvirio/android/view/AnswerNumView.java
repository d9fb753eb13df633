/*
 * Shows a question's answer count and save count in two text views from a layout inflated into
 * this LinearLayout. Both constructors run init first, so update can write into the looked-up
 * views.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Question;

/**
 * The bar above a question's answers: how many answers it has and how many saved it.
 */
public class AnswerNumView extends LinearLayout {

    private TextView mAnswerNumTv;
    private TextView mSaveNumTv;

    public AnswerNumView(Context context) {
        super(context);
        init(context);
    }

    public AnswerNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_answer_num, this);
        mAnswerNumTv = (TextView) view.findViewById(R.id.tv_answer_num);
        mSaveNumTv = (TextView) view.findViewById(R.id.tv_save_num);
    }

    /**
     * Each count is formatted into its own string resource, keeping the surrounding wording in
     * resources; calling again overwrites both texts.
     */
    public void update(Question question) {
        mAnswerNumTv.setText(getResources().getString(R.string.view_answer_num, question.getAnswerNum()));
        mSaveNumTv.setText(getResources().getString(R.string.view_save_num, question.getSaveNum()));
    }
}
