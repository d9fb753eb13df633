/*
 * Forwards every onScrollChanged to a listener and detects the end of scrolling by polling. When a
 * touch ends it records scrollY and checks again 100 ms later. While the position keeps moving,
 * each check records the new value and reposts itself. The first check that sees no change reports
 * onScrollEnd once.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll step and the moment scrolling comes to rest.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollEnd(ObservableScrollView scrollView);
    }

    private static final int CHECK_DELAY = 100;

    private ScrollViewListener mScrollViewListener;
    /**
     * scrollY at the last check, compared with the current value to tell whether a fling is still
     * moving.
     */
    private int mLastScrollY;

    // After the finger lifts, a fling may go on: the end is reported once the position holds.
    private final Runnable mCheckScrollEnd = new Runnable() {

        @Override
        public void run() {
            if (mLastScrollY == getScrollY()) {
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollEnd(ObservableScrollView.this);
                }
            } else {
                mLastScrollY = getScrollY();
                // A fling that keeps moving is checked again every CHECK_DELAY ms until two reads
                // agree.
                postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = getScrollY();
            // A new touch end replaces the pending check, so each lifted gesture leads to one end
            // report.
            removeCallbacks(mCheckScrollEnd);
            postDelayed(mCheckScrollEnd, CHECK_DELAY);
        }
        // Only a touch ending starts the check, so scrolling set from code alone never reports an
        // end.
        return super.onTouchEvent(ev);
    }
}
