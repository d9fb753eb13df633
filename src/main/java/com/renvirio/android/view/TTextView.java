/*
 * Keeps the caller's text in mRawText and, while mPreReward is on, shows it after an ImageSpan of
 * the reward icon sized to the text. setPreReward redraws from the kept text, so switching back
 * and forth never stacks marks.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * A title that can start with the reward mark of a question that pays for its answer.
 */
public class TTextView extends TextView {

    private boolean mPreReward;
    private CharSequence mRawText;

    public TTextView(Context context) {
        super(context);
    }

    public TTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the text already set and on every later setText.
     */
    public void setPreReward(boolean preReward) {
        mPreReward = preReward;
        if (mRawText != null) {
            setText(mRawText);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mRawText = text;
        if (mPreReward && text != null) {
            // The span on 0..1 replaces the first of the two spaces with the icon, and the second
            // space keeps the icon apart from the text; getText then returns these two extra
            // characters as well.
            SpannableStringBuilder builder = new SpannableStringBuilder("  ").append(text);
            Drawable reward = getResources().getDrawable(R.drawable.view_icon_reward);
            reward.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
            builder.setSpan(new ImageSpan(reward, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(builder, BufferType.SPANNABLE);
        } else {
            super.setText(text, type);
        }
    }
}
