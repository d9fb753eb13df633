/*
 * Lays out every adapter item in one horizontal row and moves them by an offset of its own instead
 * of View scrolling. Each layout pass first moves all current children into mRecycled. It then
 * asks the adapter for every position, passing a recycled view as convertView, measures each item
 * at its wanted width and places it left to right, shifted by mScrollX. Drags reported by the
 * GestureDetector go through scrollItems, which clamps the offset and shifts the existing children
 * directly. A data change only asks for a new layout; an invalidation or a new adapter also resets
 * the offset to zero.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * An AdapterView that puts its items in one row, left to right, and scrolls them sideways under
 * the finger. A tap on an item that does not take the tap itself reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row has moved left; scrollItems keeps it between 0 and mMaxScroll.
     */
    private int mScrollX;
    /**
     * How much wider the content is than the inner width, or 0 when it fits; set at the end of
     * each layout.
     */
    private int mMaxScroll;
    /**
     * Set by the first onScroll of a gesture and cleared by the next down; it decides both
     * interception and whether a lift counts as a tap.
     */
    private boolean mScrolling;
    /**
     * Views waiting to go back to the adapter as convertView; onMeasure and onLayout fill it, and
     * the end of onLayout empties it.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mScrollX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                mScrolling = false;
                // Returning true on down lets the detector go on to report scrolls for this
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrolling = true;
                // distanceX is the finger's last move reversed, so a drag to the left gives a
                // positive value and raises mScrollX.
                scrollItems((int) distanceX);
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Keeps the old adapter from calling requestLayout on this view after it is replaced.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        // Drops the old adapter's views without recycling them, since they were made by a
        // different adapter.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the item at position to the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        // Child index equals adapter position, because onLayout adds every item in order.
        if (position >= 0 && position < getChildCount()) {
            // Example: paddingLeft 10, mScrollX 40 and an item 200 px into the content put its
            // left at 170; dx is 160 and mScrollX becomes 200, unless mMaxScroll is smaller.
            scrollItems(getChildAt(position).getLeft() - getPaddingLeft());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height is taken as given; otherwise the height wraps the tallest item.
        if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            int childHeight = 0;
            // Before the first layout there are no children, so item 0 alone is measured as a
            // sample and parked in mRecycled for onLayout to reuse.
            if (getChildCount() == 0) {
                View child = mAdapter.getView(0, mRecycled.poll(), this);
                // Without an AT_MOST limit the bound is a quarter of Integer.MAX_VALUE, which is
                // large yet still fits a MeasureSpec's size bits.
                measureItem(child, mode == MeasureSpec.AT_MOST ? height : Integer.MAX_VALUE >> 2);
                childHeight = child.getMeasuredHeight();
                mRecycled.add(child);
            }
            for (int i = 0; i < getChildCount(); i++) {
                childHeight = Math.max(childHeight, getChildAt(i).getMeasuredHeight());
            }
            childHeight += getPaddingTop() + getPaddingBottom();
            // Example: AT_MOST 500, tallest item 120 and padding 8 top and bottom give 136; with
            // UNSPECIFIED, 136 is taken as is.
            height = mode == MeasureSpec.AT_MOST ? Math.min(height, childHeight) : childHeight;
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int maxHeight) {
        LayoutParams params = child.getLayoutParams();
        // A fixed layout height is kept exactly; otherwise the item may be as tall as maxHeight.
        int heightSpec = params != null && params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        // Items without a fixed width are measured with no limit, so each takes its natural width.
        int widthSpec = params != null && params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every pass rebuilds the row from scratch, and the current children become convertViews
        // for the adapter.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        int total = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, mRecycled.poll(), this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Adding inside layout with preventRequestLayout set avoids asking for yet another
            // layout pass.
            addViewInLayout(child, -1, params, true);
            measureItem(child, innerHeight);
            // Centres the item vertically: an inner height of 100 and a 60 px item give top =
            // paddingTop + 20.
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            int left = getPaddingLeft() + total - mScrollX;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            total += child.getMeasuredWidth();
        }
        mRecycled.clear();
        // Example: items totalling 900 px in a 400 px wide view with 20 px padding on each side
        // give 900 - 360 = 540.
        mMaxScroll = Math.max(0, total - (r - l - getPaddingLeft() - getPaddingRight()));
        if (mScrollX > mMaxScroll) {
            // After items shrink or go away, this pulls the offset back so the last item ends at
            // the right edge.
            scrollItems(mMaxScroll - mScrollX);
        }
    }

    private void scrollItems(int dx) {
        // Example: mMaxScroll 300, mScrollX 250 and dx 100 clamp to 300; the children move by -50.
        int scrollX = Math.max(0, Math.min(mMaxScroll, mScrollX + dx));
        for (int i = 0; i < getChildCount(); i++) {
            // Moves the views already placed instead of laying out again, so a drag does not call
            // the adapter.
            getChildAt(i).offsetLeftAndRight(mScrollX - scrollX);
        }
        mScrollX = scrollX;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees each event before any child does, so mScrolling is current when
        // deciding.
        mGestureDetector.onTouchEvent(ev);
        // Once the finger moves sideways the row takes the touch from the item under it.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Only a touch that no item took itself comes here, so a tap here is an item click.
        if (ev.getAction() == MotionEvent.ACTION_UP && !mScrolling) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only x is compared, since all items share one row.
                if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                    performItemClick(child, i, mAdapter.getItemId(i));
                    break;
                }
            }
        }
        // Always claiming the touch keeps the rest of the gesture coming here.
        return true;
    }
}
