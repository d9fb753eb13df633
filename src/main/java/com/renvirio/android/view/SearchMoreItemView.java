/*
 * Renders a "see more" label for one search result type and reports taps on it together with that
 * type. update stores the type and picks the matching string resource; the click handler passes
 * the stored type to the listener. Types without a case get an empty label.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.SearchResult.Type;

public class SearchMoreItemView extends FrameLayout {

	private TextView mSearchMoreTv;

	/**
	 * Stays null until update is called, so a tap before that reports a null type to the listener.
	 */
	private Type mType;

	private OnSearchMoreListener mListener;

	public SearchMoreItemView(Context context) {
		super(context);
		init(context);
	}

	public SearchMoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchMoreItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setOnSearchMoreListener(OnSearchMoreListener listener) {
		mListener = listener;
	}

	private void init(Context context) {
		setBackgroundResource(android.R.color.white);

		View view = View.inflate(context, R.layout.item_search_more, this);
		mSearchMoreTv = (TextView) view.findViewById(R.id.tv_search_more);
		mSearchMoreTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the tap is ignored.
				if (mListener != null) {
					mListener.onSearchMore(SearchMoreItemView.this, mType);
				}
			}
		});
	}

	/**
	 * type must not be null, because switching on a null enum throws NullPointerException.
	 */
	public void update(Type type) {
		mType = type;
		switch (mType) {
		case QUESTION:
			mSearchMoreTv.setText(R.string.search_more_question);
			break;
		case RECHARGE:
			mSearchMoreTv.setText(R.string.search_more_recharge);
			break;
		case BLOG:
			mSearchMoreTv.setText(R.string.search_more_blog);
			break;
		case POI:
			mSearchMoreTv.setText(R.string.search_more_poi);
			break;
		default:
			mSearchMoreTv.setText("");
			break;
		}
	}
	
	public interface OnSearchMoreListener {
		void onSearchMore(SearchMoreItemView view, Type type);
	}
}
