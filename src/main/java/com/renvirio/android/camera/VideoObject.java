/*
 * Keeps the ordered part list that VideoCameraWrapper appends to and trims; the durations, the
 * output path and deletion all derive from that list and the directory.
 */
package com.renvirio.android.camera;

import java.io.File;
import java.util.LinkedList;

/**
 * A video being recorded: its parts, in order, and the file that they are joined into, all in one
 * directory of its own.
 */
public class VideoObject {

    private File mDir;
    private LinkedList<VideoPart> mParts = new LinkedList<VideoPart>();

    VideoObject(File dir) {
        mDir = dir;
    }

    VideoPart buildPart() {
        // Named by the current time in milliseconds and added at the end, so list order is
        // recording order.
        VideoPart part = new VideoPart(new File(mDir, System.currentTimeMillis() + ".mp4").getPath());
        mParts.add(part);
        return part;
    }

    public LinkedList<VideoPart> getPartList() {
        return mParts;
    }

    public VideoPart getPart(int index) {
        return mParts.get(index);
    }

    /**
     * The last part, or null when there is none.
     */
    public VideoPart getCurrentPart() {
        return mParts.isEmpty() ? null : mParts.getLast();
    }

    /**
     * Of all parts, in milliseconds.
     */
    public int getDuration() {
        int duration = 0;
        for (VideoPart part : mParts) {
            // A part that is still recording counts up to now, so the total grows while recording.
            duration += part.getDuration();
        }
        return duration;
    }

    public void removePart(VideoPart part, boolean deleteFile) {
        mParts.remove(part);
        if (deleteFile) {
            // The file is deleted even when the part was not in the list.
            new File(part.mPath).delete();
        }
    }

    public String getOutputVideoPath() {
        return new File(mDir, "video.mp4").getPath();
    }

    /**
     * Deletes the parts and the joined video.
     */
    public void delete() {
        mParts.clear();
        // Removes the files one level down, then the directory; listFiles gives null when the
        // directory is gone.
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mDir.delete();
    }
}
