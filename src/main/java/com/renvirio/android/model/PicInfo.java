package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A picture on the server: its id and URL.
 */
public class PicInfo extends NetBean implements Parcelable {

    /**
     * The size a picture is shown at; the server serves each size under the picture's URL with
     * the type's suffix.
     */
    public enum PicType {
        SMALL("_s"), MIDDLE("_m"), BIG("");

        private final String suffix;

        PicType(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    private String id;
    private String pic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pic);
    }

    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }

        @Override
        public PicInfo createFromParcel(Parcel source) {
            PicInfo info = new PicInfo();
            info.id = source.readString();
            info.pic = source.readString();
            return info;
        }
    };

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PicInfo && TextUtils.equals(((PicInfo) o).pic, pic);
    }

    @Override
    public int hashCode() {
        return pic == null ? 0 : pic.hashCode();
    }
}
