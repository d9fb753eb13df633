/*
 * Shows what calling a translator costs and how many points the user has, and picks a warning text
 * when the points fall short. update must run before isLackingPoints means anything, because
 * mPoints stays 0 until then. Both methods read the cost from AppInfo at call time, so they agree
 * only while that cost does not change between the calls.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.AppInfo;

/**
 * The form for calling a translator in the user's country: what it costs and the points the user
 * has.
 */
public class TranslatePublishView extends LinearLayout {

    private TextView mIntroTv;
    private TextView mPointsTv;

    /**
     * Points passed to the last update; isLackingPoints compares against this value, not against
     * the shown text.
     */
    private int mPoints;

    public TranslatePublishView(Context context) {
        super(context);
        init(context);
    }

    public TranslatePublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // findViewById on the returned view finds them.
        View view = View.inflate(context, R.layout.view_publish, this);
        mIntroTv = (TextView) view.findViewById(R.id.tv_publish_intro);
        mPointsTv = (TextView) view.findViewById(R.id.tv_publish_points);
    }

    public void update(String countryName, int points) {
        mPoints = points;
        mIntroTv.setText(getResources().getString(R.string.view_publish_translate, countryName,
                AppInfo.getInstance().getTranslateDecPoints()));
        // Example: with a cost of 50 and 30 points the lacking text is chosen; with exactly 50
        // points the normal text is chosen, since the test is strictly less than.
        mPointsTv.setText(getResources().getString(isLackingPoints()
                ? R.string.view_publish_points_lacking : R.string.view_publish_points, points));
    }

    public boolean isLackingPoints() {
        return mPoints < AppInfo.getInstance().getTranslateDecPoints();
    }
}
