/*
 * Text entry of a blog body; the text is both its value and the whole content of its parcel.
 */
package com.renvirio.android.model;

import android.os.Parcel;

public class RichTextInfo extends RichInfo {

    /**
     * Starts as an empty string rather than null, so a new entry counts as blank for createText.
     */
    private String value = "";

    @Override
    public Type getType() {
        return Type.TEXT;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<RichTextInfo> CREATOR = new Creator<RichTextInfo>() {

        @Override
        public RichTextInfo[] newArray(int size) {
            return new RichTextInfo[size];
        }

        @Override
        public RichTextInfo createFromParcel(Parcel source) {
            RichTextInfo info = new RichTextInfo();
            // Assigned directly, bypassing setValue. A null written after setValue(null) reads
            // back as null.
            info.value = source.readString();
            return info;
        }
    };
}
