/*
 * Shows a short text notice that fades in and then fades out on its own. setContent always
 * replaces the text, but it only starts the cycle when no notice is showing: a 1 s fade-in, then
 * mFadeOutRunnable posted to run 3 s later. The runnable clears mVisible and fades the view to
 * transparent. The flag and the view's message queue are the only state the two share, and both
 * run on the UI thread.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.util.Utils;

public class HomeNotifyView extends LinearLayout {

    private TextView mNotifyTv;

    /**
     * True from the start of a fade-in until the fade-out runnable runs. While it is true,
     * setContent swaps the text without restarting the animation or extending the timer.
     */
    private boolean mVisible;

    private final int mDuration = 1 * 1000;
    /**
     * Counted from the start of the fade-in, so with a 1000 ms fade the text stays fully opaque
     * for about 2 s.
     */
    private final int mDelayed = 3 * 1000;

    public HomeNotifyView(Context context) {
        super(context);
        initView();
    }

    public HomeNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeNotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_home_notify);
        int padding = Utils.dip2px(getContext(), 12.0f);
        setPadding(padding, 0, padding, 0);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which is why findViewById on this view finds the text view.
        View.inflate(getContext(), R.layout.view_home_notify, this);
        mNotifyTv = (TextView) findViewById(R.id.tv_notiy);
    }

    public void setContent(String content) {

        mNotifyTv.setText(content);

        if (!mVisible) {
            mVisible = true;
            // Cancels any pending fade-out first, so the notice gets the full 3 s countdown.
            removeCallbacks(mFadeOutRunnable);

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(mDuration);
            animation.setFillAfter(true);
            startAnimation(animation);

            // Runs on the UI thread through this view's message queue.
            postDelayed(mFadeOutRunnable, mDelayed);
        }
    }

    private Runnable mFadeOutRunnable = new Runnable() {

        @Override
        public void run() {
            // Cleared before fading so the next setContent call starts a new fade-in from zero.
            mVisible = false;

            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(mDuration);
            // fillAfter keeps the view transparent once the fade ends; without it the view would
            // jump back to full opacity. Its visibility and layout space are left unchanged.
            animation.setFillAfter(true);
            startAnimation(animation);
        }
    };
}
