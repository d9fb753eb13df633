/*
 * Draws the camera screen's recording bar from a VideoObject. Every onDraw lays the parts out left
 * to right, each as wide as its share of CameraActivity.MAX_RECORD_TIME and separated by
 * view_progress_gap, then the minimum-length mark while the total is short, then the cursor. start
 * and stop switch between recording and waiting. The RecordingCallback hears which of the two held
 * at each redraw, and while waiting the view redraws itself every BLINK_INTERVAL.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.renvirio.android.CameraActivity;
import com.renvirio.android.R;
import com.renvirio.android.camera.VideoObject;
import com.renvirio.android.camera.VideoPart;

/**
 * The bar over the camera preview: one segment per recorded part on the scale of the longest
 * recording, parts marked for deletion in another colour, a mark at the shortest allowed length
 * and a blinking cursor while waiting.
 */
public class ProgressView extends View {

    public interface RecordingCallback {
        void onWaiting();

        void onRecording();
    }

    private static final int BLINK_INTERVAL = 500;

    private final Paint mPaint = new Paint();
    private VideoObject mVideoObject;
    private RecordingCallback mCallback;
    private boolean mRecording;
    private int mGap;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGap = getResources().getDimensionPixelSize(R.dimen.view_progress_gap);
        setBackgroundResource(R.color.view_progress_bg);
    }

    public void setData(VideoObject videoObject) {
        mVideoObject = videoObject;
        invalidate();
    }

    public void setRecordingCallback(RecordingCallback callback) {
        mCallback = callback;
    }

    public void start() {
        mRecording = true;
        invalidate();
    }

    public void stop() {
        mRecording = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float left = 0;
        if (mVideoObject != null) {
            for (VideoPart part : mVideoObject.getPartList()) {
                // Width is proportional to duration and capped at the bar's end; e.g. if
                // MAX_RECORD_TIME were 10000 and a part lasted 2500, on a 1000-pixel bar the part
                // would span 250 pixels.
                float right = Math.min(width, left + (float) part.getDuration() * width / CameraActivity.MAX_RECORD_TIME);
                mPaint.setColor(getResources().getColor(part.remove ? R.color.view_progress_delete : R.color.view_progress_part));
                canvas.drawRect(left, 0, right, height, mPaint);
                // The next part starts one gap after this one, so after the loop left is where the
                // cursor goes.
                left = right + mGap;
            }
        }
        // The mark disappears once the recorded total reaches MIN_RECORD_TIME.
        if (mVideoObject == null || mVideoObject.getDuration() < CameraActivity.MIN_RECORD_TIME) {
            float min = (float) CameraActivity.MIN_RECORD_TIME * width / CameraActivity.MAX_RECORD_TIME;
            mPaint.setColor(getResources().getColor(R.color.view_progress_min));
            canvas.drawRect(min, 0, min + mGap, height, mPaint);
        }
        if (mRecording) {
            if (mCallback != null) {
                mCallback.onRecording();
            }
        } else {
            // The blink depends on time alone: at an uptime of 1200 ms the quotient is 2 and the
            // cursor shows, at 1700 ms it is 3 and the cursor is hidden.
            if ((SystemClock.uptimeMillis() / BLINK_INTERVAL) % 2 == 0) {
                mPaint.setColor(getResources().getColor(R.color.view_progress_cursor));
                canvas.drawRect(left, 0, left + mGap * 2, height, mPaint);
            }
            if (mCallback != null) {
                mCallback.onWaiting();
            }
            // This keeps the bar redrawing while waiting; while recording nothing here schedules a
            // redraw, so new frames come from setData, start, stop or other invalidations.
            postInvalidateDelayed(BLINK_INTERVAL);
        }
    }
}
