/*
 * Shows one question row in search results: author portrait, title, creation time and answer
 * count. update must run before any tap, since both click handlers read the stored question.
 * Tapping the portrait opens the author's profile, and tapping anywhere else on the row opens the
 * question detail.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Question;
import com.renvirio.android.util.Utils;

import java.util.Date;

public class SearchQuestionItemView extends LinearLayout {

	private PortraitView mPvPortrait;
	private TextView mNameTv;
	private TextView mTimeTv;
	private TextView mAnswerNumTv;

	/**
	 * Set only by update; each click handler dereferences it, so a tap before update fails.
	 */
	private Question mQuestion;

	public SearchQuestionItemView(Context context) {
		super(context);
		init(context);
	}

	public SearchQuestionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchQuestionItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.bg_item);

		View view = View.inflate(context, R.layout.item_search_question, this);

		mPvPortrait = (PortraitView) view.findViewById(R.id.pv_portrait);
		mPvPortrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The portrait has its own listener, so a tap on it opens the profile instead of
				// the row's detail screen.
				Utils.startUserInfoActivity(getContext(), mQuestion.getUserInfo());
			}
		});
		mNameTv = (TextView) view.findViewById(R.id.tv_name);
		mTimeTv = (TextView) view.findViewById(R.id.tv_time);
		mAnswerNumTv = (TextView) view.findViewById(R.id.tv_answer_num);
		// The row itself is clickable and leads to the question detail screen.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startQuestionDetailActivity(getContext(), mQuestion);
			}
		});
	}

	public void update(Question question) {
		mQuestion = question;

		Utils.setAvata(getContext(), mPvPortrait, mQuestion.getUserInfo());

		mNameTv.setText(mQuestion.getTitle());
		// getCreated is read as seconds since the epoch and scaled to the milliseconds Date
		// expects, for example 1500000000 becomes 1500000000000; the long literal makes the
		// product use long arithmetic.
		mTimeTv.setText(Utils.formatDate2(getContext(), new Date(mQuestion.getCreated() * 1000L)));
		// String.valueOf turns the number into text, so setText(int) does not take it for a
		// resource id.
		mAnswerNumTv.setText(String.valueOf(mQuestion.getAnswerNum()));
	}
}
