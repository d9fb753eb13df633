/*
 * Inflates the search box layout into itself in either constructor and adds no behaviour, so taps
 * reach whatever click listener the owner sets on this frame.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renvirio.android.R;

/**
 * A search box at the top of a list; it only takes taps, which the owner turns into the search
 * screen.
 */
public class SearchHeaderView extends FrameLayout {

    public SearchHeaderView(Context context) {
        super(context);
        View.inflate(context, R.layout.view_search_header, this);
    }

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_search_header, this);
    }
}
