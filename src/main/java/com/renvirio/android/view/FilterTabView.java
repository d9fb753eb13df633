/*
 * Turns clicks on tab buttons into listener events that carry each button's integer tag.
 * setSelection marks one button as selected and slides a border view from the old button's left
 * edge to the new one. The listener is the only output. The current button decides whether a click
 * or a selection call does anything.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class FilterTabView extends LinearLayout implements View.OnClickListener
{

    /**
     * The button last passed to setSelection. Clicks on it produce no event, and selecting it
     * again does nothing.
     */
    private View                   mCurrentButton;
    private LinearLayout           mContainer;
    private View                   mButtonBorder;
    /**
     * Buttons are matched to ids through their Integer tags, both in onClick and in setSelection.
     */
    private View[]                 mButtons;
    private FilterTabViewListener  mListener;

    public FilterTabView(Context context)
    {
        super(context);
        initUI();
    }

    public FilterTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    private void initUI()
    {
    }

    public void setOnEventOccuredListener(FilterTabViewListener l)
    {
        mListener = l;
    }

    public void setButtons(ButtonData[] btnData)
    {
        if (btnData == null)
        {
            return;
        }

        int count = btnData.length;
        mButtons = new View[count];
        for (int i = 0; i < count; i++)
        {
            ButtonData data = btnData[i];
        }
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on the selected button or on a view without a tag are dropped. The tag must be an
        // Integer, or the cast throws.
        if (v != mCurrentButton)
        {
            if (mListener != null)
            {
                Object tag = v.getTag();
                if (tag != null)
                {
                    mListener.onEventOccured(new FilterTabViewEvent(v, ((Integer) tag).intValue()));
                }
            }
        }
    }

    /**
     * Picks the first button whose tag equals btnId. If none matches, the null view makes the
     * overload below return at once.
     */
    public void setSelection(int btnId, boolean anim)
    {
        View view = null;
        for (View v : mButtons)
        {
            Object tag = v.getTag();
            if (tag != null && btnId == ((Integer) tag).intValue())
            {
                view = v;
                break;
            }
        }

        setSelection(view, anim);
    }

    public void setSelection(View btn, boolean anim)
    {
        if (btn == null || btn == mCurrentButton)
        {
            return;
        }

        // With no button selected yet, the border starts from x = 0.
        int widthFrom = 0;
        if (mCurrentButton != null)
        {
            widthFrom = mCurrentButton.getLeft();
        }

        for (View b : mButtons)
        {
            b.setSelected(false);
        }

        btn.setSelected(true);
        mCurrentButton = btn;

        int widthTo = mCurrentButton.getLeft();
        // Skips the animation when both buttons share the same left edge; the selection has
        // already changed by then.
        if (widthTo == widthFrom)
        {
            return;
        }

        // A 0 ms duration still runs the animation, so the border jumps straight to the new spot.
        int duration = anim ? 300 : 0;
        animMoveBorder(widthFrom, widthTo, duration);
    }

    private void animMoveBorder(int fromX, int toX, int duration)
    {
        TranslateAnimation trans = new TranslateAnimation(fromX, toX, 0, 0);
        trans.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        // Fill-after keeps the border at the end point once the animation finishes.
        trans.setFillAfter(true);
        trans.setDuration(duration);
        // Clearing first stops a move that is still running before the new one starts.
        mButtonBorder.clearAnimation();
        mButtonBorder.startAnimation(trans);
    }

    public static interface FilterTabViewListener
    {
        public void onEventOccured(FilterTabViewEvent event);
    }

    /**
     * Event handed to the listener: the clicked view and its tag as the event code.
     */
    public static class FilterTabViewEvent
    {
        public View v;
        public int  event;

        public FilterTabViewEvent(View v, int e)
        {
            this.v = v;
            this.event = e;
        }
    }

    public static class ButtonData
    {
        public ButtonData(int iconResId, int textResId, int btnId)
        {
            this.picResId = iconResId;
            this.textResId = textResId;
            this.buttonId = btnId;
        }

        int picResId;
        int textResId;
        int buttonId;
    }
}
