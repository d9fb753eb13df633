/*
 * Counts down a fixed number of seconds with a Runnable that reposts itself on the view's queue.
 * start cancels any earlier run, resets the counter and fires the first tick at once. Each tick
 * reports the seconds left, counts down by one and reposts itself a second later. The tick that
 * finds zero clears the running flag and reports the end.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that counts down the seconds until a verify code may be asked for again.
 */
public class CountDownView extends TextView {

    public interface OnCountDownTickListener {
        void onCountDownBegin(CountDownView tickView);

        /** Each second, with the seconds left. */
        void onCountDown(CountDownView tickView, long resumeTime);

        void onCountDownTick(CountDownView tickView);

        void onCountDownEnd(CountDownView tickView);
    }

    private static final long COUNT_DOWN_SECONDS = 60;

    private OnCountDownTickListener mListener;
    private long mResumeTime;
    private boolean mRunning;

    /**
     * With 60 seconds the reports run 60, 59, … 1, one per second, and the end arrives about 60
     * seconds after start.
     */
    private final Runnable mTick = new Runnable() {

        @Override
        public void run() {
            if (mResumeTime > 0) {
                if (mListener != null) {
                    mListener.onCountDown(CountDownView.this, mResumeTime);
                    mListener.onCountDownTick(CountDownView.this);
                }
                mResumeTime--;
                postDelayed(this, 1000);
            } else {
                mRunning = false;
                if (mListener != null) {
                    mListener.onCountDownEnd(CountDownView.this);
                }
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownTickListener(OnCountDownTickListener listener) {
        mListener = listener;
    }

    public void start() {
        // Without this, a second start would leave two ticks posted and the count would drop twice
        // a second.
        removeCallbacks(mTick);
        mRunning = true;
        mResumeTime = COUNT_DOWN_SECONDS;
        if (mListener != null) {
            mListener.onCountDownBegin(this);
        }
        // Runs on the caller's thread, so the first onCountDown arrives before start returns.
        mTick.run();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        // Stopping here calls no onCountDownEnd, so isRunning turns false without any callback.
        mRunning = false;
        super.onDetachedFromWindow();
    }
}
