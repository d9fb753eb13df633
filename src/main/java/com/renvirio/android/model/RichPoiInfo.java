/*
 * Poi entry of a blog body, wrapping one Poi whose id is the value sent to the server.
 */
package com.renvirio.android.model;

import android.os.Parcel;

public class RichPoiInfo extends RichInfo {

    private Poi poi;

    public RichPoiInfo(Poi poi) {
        this.poi = poi;
    }

    @Override
    public Type getType() {
        return Type.POI;
    }

    @Override
    protected String getValue() {
        // Needs a non-null poi, because createText calls this for every entry.
        return poi.getId();
    }

    public Poi getPoi() {
        return poi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single Poi is the whole content of the parcel; the constructor in CREATOR reads it
        // back.
        dest.writeParcelable(poi, flags);
    }

    public static final Creator<RichPoiInfo> CREATOR = new Creator<RichPoiInfo>() {

        @Override
        public RichPoiInfo[] newArray(int size) {
            return new RichPoiInfo[size];
        }

        @Override
        public RichPoiInfo createFromParcel(Parcel source) {
            return new RichPoiInfo(source.readParcelable(Poi.class.getClassLoader()));
        }
    };
}
