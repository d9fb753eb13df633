/*
 * Shows a search term in a footer row and opens SendActivity with that term when the jump label is
 * tapped. update stores the term and displays it; the click handler reads the stored copy.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.SendActivity;
import com.renvirio.android.util.Utils;

public class SearchFooterItemView extends RelativeLayout {

	private TextView mSearchTextTv;
	private TextView mSearchJumpTv;
	
	private String mSearchContent;

	public SearchFooterItemView(Context context) {
		super(context);
		init(context);
	}

	public SearchFooterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchFooterItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts 55 dp to pixels for the current screen density, so the row keeps the same
		// physical minimum height on every device.
		setMinimumHeight(Utils.dip2px(getContext(), 55.0f));
		setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
		
		View view = View.inflate(context, R.layout.item_search_footer, this);
		
		mSearchTextTv = (TextView) view.findViewById(R.id.tv_search_text);
		mSearchJumpTv = (TextView) view.findViewById(R.id.tv_search_jump);
		mSearchJumpTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null or empty content starts nothing, so tapping before update has been called
				// has no effect.
				if (!TextUtils.isEmpty(mSearchContent)) {
					Intent intent = new Intent(getContext(), SendActivity.class);
					// The receiving activity reads the term under the key "text".
					intent.putExtra("text", mSearchContent);
					getContext().startActivity(intent);
				}
			}
		});
	}

	public void update(String searchContent) {
		mSearchContent = searchContent;
		mSearchTextTv.setText(searchContent);
	}
}
