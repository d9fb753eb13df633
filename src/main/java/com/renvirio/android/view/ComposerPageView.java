/*
 * Lays out its children on a two-column grid centred across the screen. The first row sits one
 * child height above the bottom of the screen and is then lifted by 150dp. Screen size is read
 * from the default display at construction and again on every size change. onLayout derives the
 * margins from that size and from the measured child sizes. The top, bottom and left margins and
 * the child width are kept in fields, so the getters return the values from the latest layout
 * pass.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renvirio.android.util.Utils;

public class ComposerPageView extends RelativeLayout {

    private Context context;

    private static final int ROW = 1;
    private static final int COLUMN = 2;
    public static final int CAPACITY = 1;

    // rotation screen
    private int screenWidth;
    private int screenHeight;

    /**
     * Set from the first child at the start of each layout, then overwritten with each child's
     * width as the loop runs. getChildViewWidth returns it.
     */
    private int childWidth;
    private int childViewWidth;
    private int marginTop;
    private int marginItemVertical;
    private int marginBottom;
    private int marginLeft;
    private int marginItemHorizontal;

    public ComposerPageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ComposerPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ComposerPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        // Vertical gap between rows, fixed at 40dp.
        marginItemVertical = Utils.dip2px(getContext(), 40f);
    }

    @Override
    protected int getSuggestedMinimumHeight() {

        int fullRows = getChildCount() / 2;
        int end = getChildCount() % 2 > 0 ? childViewWidth : 0;

        return childViewWidth * fullRows + end;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return screenWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        // The gap is sized for the first child, also on the first layout pass.
        if (childCount > 0) {
            childWidth = getChildAt(0).getMeasuredWidth();
        }
        // Splits the screen width left over after two children into three equal gaps, plus one
        // pixel. With a width of 1080 px and 400 px children that is (1080 - 800) / 3 + 1 = 94 px.
        marginItemHorizontal = (screenWidth - childWidth * 2) / 3 + 1;
        Log.e("childCount", childCount + "");
        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            int item;
            if ((i / 2) < 0) {
                item = 2;
            } else if (childCount % 2 == 0 || i < childCount - 1) {
                // 双数
                item = 2;
            } else {
                // The last child of an odd count gives item = 1, which centres a single column.
                // Full rows centre two columns and the gap between them.
                item = childCount % 2;
            }

            // Centres the row. Two 400 px columns on 1080 px with a 94 px gap give (1080 - 800 -
            // 94) / 2 = 93 px.
            marginLeft = (screenWidth - item * width - (item - 1) * marginItemHorizontal) / 2;
            // Starts the top at one child height above the bottom of the screen, before the lift
            // below.
            marginTop = (screenHeight - height * 1 - marginItemVertical * 0);

            int addSize = Utils.dip2px(getContext(), 150);
            // In portrait the 150dp lift is always applied, even if the top ends up above zero.
            if (screenHeight > screenWidth) {
                marginTop -= addSize;
            } else {
                // landscape: only shift up if it stays on screen
                if ((marginTop - addSize) >= 0) {
                    marginTop -= addSize;
                }
            }

            // 底部空间
            marginBottom = (screenHeight - (marginItemVertical + height) * 1)
                    - marginTop;

            // Even indexes go in the left column. Odd indexes sit one child width plus the gap to
            // the right. i / 2 picks the row, and each row is one child height plus 40dp lower.
            int childLeft = marginLeft + (i % 2 * (width + marginItemHorizontal));
            int childTop = marginTop + i / 2 * (height + marginItemVertical);
            int childRight = childLeft + width;
            int childBottom = childTop + height;

            getChildAt(i).layout(childLeft, childTop, childRight, childBottom);

            childWidth = width;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Reads the display size again so the next layout pass uses the new width and height, for
        // example after rotation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMaginLeft() {
        return marginLeft;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getChildViewWidth() {
        return childWidth;
    }
}
