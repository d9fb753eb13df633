/*
 * Draws each Question into an item_question row. Three flags fixed at construction decide which
 * parts of the row show at all. Every part is set to visible or gone on every call, so a recycled
 * row never keeps the state of the question it showed before.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Question;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.PortraitView;

import java.util.Date;

/**
 * Paged list of questions: title, time, and a reward mark when the question pays. The flags show
 * the asker, a closed mark for questions that take no more answers, and the answer count.
 */
public class QuestionListAdapter extends TAdapter<Question> {

    private boolean mShowUser;
    private boolean mShowClosed;
    private boolean mShowAnswerNum;

    public QuestionListAdapter(Context context, boolean showUser, boolean showClosed,
            boolean showAnswerNum) {
        super(context);
        mShowUser = showUser;
        mShowClosed = showClosed;
        mShowAnswerNum = showAnswerNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.item_question, null)
                : convertView;
        Question question = getItem(position);

        PortraitView portraitPv = (PortraitView) view.findViewById(R.id.pv_portrait);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        portraitPv.setVisibility(mShowUser ? View.VISIBLE : View.GONE);
        nameTv.setVisibility(mShowUser ? View.VISIBLE : View.GONE);
        // Portrait and name are filled only while shown. A question without user info gets an
        // empty name.
        if (mShowUser) {
            Utils.setAvata(mContext, portraitPv, question.getUserInfo());
            nameTv.setText(question.getUserInfo() == null ? ""
                    : question.getUserInfo().getNickname());
        }

        ((TextView) view.findViewById(R.id.tv_title)).setText(question.getTitle());
        // created is in seconds.
        ((TextView) view.findViewById(R.id.tv_time)).setText(Utils.formatDate2(mContext,
                new Date(question.getCreated() * 1000L)));

        // Any reward above zero shows the mark; zero or less hides it.
        view.findViewById(R.id.tv_reward).setVisibility(question.getReward() > 0 ? View.VISIBLE
                : View.GONE);

        // The closed mark needs both the flag and a question whose isReply is false. With the flag
        // off it never shows.
        view.findViewById(R.id.tv_closed).setVisibility(mShowClosed && !question.isReply()
                ? View.VISIBLE : View.GONE);

        // The count text is written even when the flag hides it; only the visibility depends on
        // the flag.
        TextView answerNumTv = (TextView) view.findViewById(R.id.tv_answer_num);
        answerNumTv.setVisibility(mShowAnswerNum ? View.VISIBLE : View.GONE);
        answerNumTv.setText(mContext.getString(R.string.question_answer_num,
                question.getAnswerNum()));
        return view;
    }
}
