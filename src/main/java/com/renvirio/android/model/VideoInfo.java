/*
 * Server record of a video: its id, URL and cover picture, carried between components as a Parcel.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video on the server: its id, its URL and its cover picture.
 */
public class VideoInfo extends NetBean implements Parcelable {

    private String id;
    private String url;
    private PicInfo pic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, url, pic, and createFromParcel reads them in the same order.
        dest.writeString(id);
        dest.writeString(url);
        // The cover is nested as its own parcelable and may be null.
        dest.writeParcelable(pic, flags);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }

        @Override
        public VideoInfo createFromParcel(Parcel source) {
            // Fields are set directly, because the class has no setters.
            VideoInfo info = new VideoInfo();
            info.id = source.readString();
            info.url = source.readString();
            // PicInfo's class loader lets the parcel find the cover's CREATOR.
            info.pic = source.readParcelable(PicInfo.class.getClassLoader());
            return info;
        }
    };

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public PicInfo getPic() {
        return pic;
    }
}
