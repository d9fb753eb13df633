/*
 * Picture entry of a blog body. It holds either a device-side MediaInfo or a server-side PicInfo,
 * and writes both to a Parcel.
 */
package com.renvirio.android.model;

import android.os.Parcel;

/**
 * A picture entry: a picture on the device (MediaInfo) while composing, a server picture
 * (PicInfo) once sent.
 */
public class RichMediaInfo extends RichInfo {

    private MediaInfo mediaInfo;
    private PicInfo picInfo;

    public RichMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public RichMediaInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    @Override
    public Type getType() {
        return Type.PIC;
    }

    @Override
    protected String getValue() {
        // The device media wins when both are set. At least one of the two must be non-null for
        // this to return a value.
        return mediaInfo != null ? mediaInfo.getMediaId() : picInfo.getId();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both slots are written, nulls included, and createFromParcel reads them back in this
        // same order.
        dest.writeParcelable(mediaInfo, flags);
        dest.writeParcelable(picInfo, flags);
    }

    public static final Creator<RichMediaInfo> CREATOR = new Creator<RichMediaInfo>() {

        @Override
        public RichMediaInfo[] newArray(int size) {
            return new RichMediaInfo[size];
        }

        @Override
        public RichMediaInfo createFromParcel(Parcel source) {
            // Uses the MediaInfo constructor even when the parcel held null for it, then fills
            // picInfo directly.
            RichMediaInfo info = new RichMediaInfo(
                    (MediaInfo) source.readParcelable(MediaInfo.class.getClassLoader()));
            info.picInfo = source.readParcelable(PicInfo.class.getClassLoader());
            return info;
        }
    };
}
