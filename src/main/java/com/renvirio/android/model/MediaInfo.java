package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A picture (type 0) or video (type 1) on the device that is to be sent. id is its row in
 * MediaInfoDao; mediaId is the server's id once it is uploaded.
 */
public class MediaInfo extends NetBean implements Parcelable {

    private String id = UUID.randomUUID().toString();
    private String path;
    private int type;
    private String mediaId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(mediaId);
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }

        @Override
        public MediaInfo createFromParcel(Parcel source) {
            MediaInfo info = new MediaInfo();
            info.id = source.readString();
            info.path = source.readString();
            info.type = source.readInt();
            info.mediaId = source.readString();
            return info;
        }
    };

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * The same file is the same media.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaInfo && TextUtils.equals(((MediaInfo) o).path, path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
