/*
 * Video entry of a blog body. It holds either a device-side MediaInfo before upload or a server
 * VideoInfo, and keeps both across a Parcel.
 */
package com.renvirio.android.model;

import android.os.Parcel;

/**
 * A video entry: a video on the device (MediaInfo) while composing, a server video
 * (VideoInfo) once sent.
 */
public class RichVideoInfo extends RichInfo {

    private MediaInfo mediaInfo;
    private VideoInfo videoInfo;

    public RichVideoInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public RichVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public Type getType() {
        return Type.VIDEO;
    }

    @Override
    protected String getValue() {
        // Prefers the device media's id. With only a VideoInfo, the server id is sent instead, and
        // one of the two must be set.
        return mediaInfo != null ? mediaInfo.getMediaId() : videoInfo.getId();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Setting a MediaInfo on an entry built from a VideoInfo makes the media id the value that is
     * sent.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: media first, then video.
        dest.writeParcelable(mediaInfo, flags);
        dest.writeParcelable(videoInfo, flags);
    }

    public static final Creator<RichVideoInfo> CREATOR = new Creator<RichVideoInfo>() {

        @Override
        public RichVideoInfo[] newArray(int size) {
            return new RichVideoInfo[size];
        }

        @Override
        public RichVideoInfo createFromParcel(Parcel source) {
            RichVideoInfo info = new RichVideoInfo(
                    (MediaInfo) source.readParcelable(MediaInfo.class.getClassLoader()));
            info.videoInfo = source.readParcelable(VideoInfo.class.getClassLoader());
            return info;
        }
    };
}
