/*
 * Reuses PullDownView's pull and update behaviour and only adds a picture as the header
 * background; the header has zero height when idle, so the picture appears as the content is
 * pulled down.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A PullDownView whose header shows a cover picture, so pulling down uncovers the picture above
 * the content.
 */
public class PullDownCoverView extends PullDownView {

    public PullDownCoverView(Context context) {
        super(context);
    }

    public PullDownCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverDrawable(Drawable drawable) {
        mHeaderView.setBackground(drawable);
    }
}
