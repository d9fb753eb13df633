/*
 * Displays the section heading above one group of search results. update maps the result type to a
 * heading string, and types without a case get an empty heading.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.SearchResult.Type;
import com.renvirio.android.util.Utils;

public class SearchTitleItemView extends LinearLayout {

	private TextView mSearchTitleTv;

	public SearchTitleItemView(Context context) {
		super(context);
		init(context);
	}

	public SearchTitleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchTitleItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(android.R.color.white);
		setOrientation(LinearLayout.HORIZONTAL);

		// Leaves 20 dp above the heading and 10 dp below it, converted to pixels for the screen
		// density.
		setPadding(0, Utils.dip2px(getContext(), 20.0f), 0, Utils.dip2px(getContext(), 10.0f));

		View view = View.inflate(context, R.layout.item_search_title, this);
		mSearchTitleTv = (TextView) view.findViewById(R.id.tv_search_title);
	}

	/**
	 * type must not be null, because switching on a null enum throws NullPointerException.
	 */
	public void update(Type type) {
		switch (type) {
		case QUESTION:
			mSearchTitleTv.setText(R.string.search_title_question);
			break;
		case RECHARGE:
			mSearchTitleTv.setText(R.string.search_title_recharge);
			break;
		case BLOG:
			mSearchTitleTv.setText(R.string.search_title_blog);
			break;
		case POI:
			mSearchTitleTv.setText(R.string.search_title_poi);
			break;
		default:
			mSearchTitleTv.setText("");
			break;
		}
	}
}
