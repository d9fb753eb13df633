/*
 * Tracks one segment's file and its wall-clock recording span; the wrapper calls start and stop
 * around the recorder, and getDuration reads either the finished span or the running one.
 */
package com.renvirio.android.camera;

/**
 * One piece of a video, recorded while the record button was held, in its own file.
 */
public class VideoPart {

    /**
     * Marked for removal by the delete button; the next press removes it.
     */
    public boolean remove;

    final String mPath;
    // the recorder's orientation hint, in degrees
    int mOrientation;

    private long mStartTime;
    private long mEndTime;
    private boolean mRecording;

    VideoPart(String path) {
        mPath = path;
    }

    void start() {
        mStartTime = System.currentTimeMillis();
        mRecording = true;
    }

    void stop() {
        mEndTime = System.currentTimeMillis();
        mRecording = false;
    }

    /**
     * In milliseconds; while recording, up to now.
     */
    public int getDuration() {
        // Gives 0 before start; the int cast holds spans under about 24 days.
        return (int) ((mRecording ? System.currentTimeMillis() : mEndTime) - mStartTime);
    }
}
