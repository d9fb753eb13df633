/*
 * Makes a vertical LinearLayout into a pull-to-update container: init adds a zero-height header as
 * child 0, and the content is expected as child 1. Touch handling claims a downward drag only when
 * the content is already at its top. It then grows the header with the finger through STATE_PULL
 * and STATE_RELEASE, and letting go in STATE_RELEASE enters STATE_UPDATING and calls the
 * UpdateHandle. setState keeps the header text, spinner, update time and height in step with the
 * state, and endUpdate is the owner's way back to STATE_IDLE.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.util.Utils;

import java.util.Date;

/**
 * A header above one content view: pulling the content down from its top opens the header, and
 * letting go past the header's height starts an update through the UpdateHandle.
 */
public class PullDownView extends LinearLayout {

    public interface UpdateHandle {
        void onUpdate();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_UPDATING = 3;

    protected View mHeaderView;
    private TextView mHeaderTv;
    private TextView mHeaderTimeTv;
    private ProgressBar mHeaderPb;

    private UpdateHandle mUpdateHandle;
    private boolean mEnable = true;
    private int mState = STATE_IDLE;
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private Date mUpdateDate;

    public PullDownView(Context context) {
        super(context);
        init(context);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mHeaderView = View.inflate(context, R.layout.view_pull_down_header, null);
        mHeaderTv = (TextView) mHeaderView.findViewById(R.id.tv_pull_state);
        mHeaderTimeTv = (TextView) mHeaderView.findViewById(R.id.tv_pull_time);
        mHeaderPb = (ProgressBar) mHeaderView.findViewById(R.id.pb_pull);
        // Height 0 keeps the header hidden until a drag or an update opens it.
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.view_pull_header_height);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The view placed after the header, by a layout or by a subclass.
     */
    public View getContentView() {
        return getChildAt(1);
    }

    public void setUpdateHandle(UpdateHandle handle) {
        mUpdateHandle = handle;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * Shows the header in its updating state without asking the handle; the caller loads.
     */
    public void update() {
        // While disabled this does nothing; otherwise it opens the header to full height with the
        // spinner showing.
        if (mEnable) {
            setState(STATE_UPDATING);
        }
    }

    /**
     * Stores the time that later header text shows, drops any drag still running and closes the
     * header; a null date hides the time line.
     */
    public void endUpdate(Date date) {
        mUpdateDate = date;
        mDragging = false;
        setState(STATE_IDLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or updating, touches pass to the content, so a second pull cannot start
        // an update over a running one.
        if (!mEnable || mState == STATE_UPDATING) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
            View content = getContentView();
            // A drag is claimed only after the finger has moved down more than the touch slop and
            // the content cannot scroll further up; e.g. with a slop of 16 px, a 20 px downward
            // move over a list at its top intercepts, while the same move over a scrolled list
            // does not.
            mDragging = ev.getY() - mDownY > mTouchSlop
                    && (content == null || !content.canScrollVertically(-1));
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed drag this view behaves like a plain LinearLayout.
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header follows the finger at half speed.
                int height = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                setHeaderHeight(height);
                // e.g. a finger 300 px below mDownY gives a 150 px header, which counts as
                // released once it reaches mHeaderHeight.
                setState(height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Only a release past full height starts an update; a shorter pull springs back to
                // idle.
                if (mState == STATE_RELEASE) {
                    setState(STATE_UPDATING);
                    if (mUpdateHandle != null) {
                        mUpdateHandle.onUpdate();
                    }
                } else {
                    setState(STATE_IDLE);
                }
                break;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // setLayoutParams is skipped when the height is unchanged, which avoids a layout request
        // on every move event.
        if (params.height != height) {
            params.height = height;
            mHeaderView.setLayoutParams(params);
        }
    }

    private void setState(int state) {
        mState = state;
        mHeaderPb.setVisibility(state == STATE_UPDATING ? View.VISIBLE : View.GONE);
        if (state == STATE_RELEASE) {
            mHeaderTv.setText(R.string.view_pull_release);
        } else if (state == STATE_UPDATING) {
            mHeaderTv.setText(R.string.view_pull_updating);
        } else {
            mHeaderTv.setText(R.string.view_pull_down);
        }
        if (mUpdateDate != null) {
            mHeaderTimeTv.setVisibility(View.VISIBLE);
            mHeaderTimeTv.setText(getResources().getString(R.string.view_pull_time,
                    Utils.formatDate2(getContext(), mUpdateDate)));
        } else {
            mHeaderTimeTv.setVisibility(View.GONE);
        }
        // In PULL and RELEASE the finger sets the height; only IDLE and UPDATING fix it here.
        if (state == STATE_IDLE) {
            setHeaderHeight(0);
        } else if (state == STATE_UPDATING) {
            setHeaderHeight(mHeaderHeight);
        }
    }
}
