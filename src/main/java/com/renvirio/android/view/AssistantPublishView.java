/*
 * Shows the points cost of a trip manager request beside the user's points and tells callers
 * whether the user can afford it. update stores the points and refills both texts, and
 * isLackingPoints compares that stored value with the cost read from the AppInfo singleton.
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
 * The form for asking a trip manager to plan a journey: what it costs and the points the user
 * has.
 */
public class AssistantPublishView extends LinearLayout {

    private TextView mIntroTv;
    private TextView mPointsTv;

    /**
     * Points from the last update call; zero before any update, so lacking is reported whenever
     * the cost is above zero.
     */
    private int mPoints;

    public AssistantPublishView(Context context) {
        super(context);
        init(context);
    }

    public AssistantPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = View.inflate(context, R.layout.view_publish, this);
        mIntroTv = (TextView) view.findViewById(R.id.tv_publish_intro);
        mPointsTv = (TextView) view.findViewById(R.id.tv_publish_points);
    }

    public void update(int points) {
        mPoints = points;
        mIntroTv.setText(getResources().getString(R.string.view_publish_assistant,
                AppInfo.getInstance().getTripmanagerDecPoints()));
        // For example, 30 points against a cost of 50 picks the lacking string; 50 or more picks
        // the plain one.
        mPointsTv.setText(getResources().getString(isLackingPoints()
                ? R.string.view_publish_points_lacking : R.string.view_publish_points, points));
    }

    public boolean isLackingPoints() {
        return mPoints < AppInfo.getInstance().getTripmanagerDecPoints();
    }
}
