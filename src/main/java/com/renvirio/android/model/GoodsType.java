/*
 * Describes a goods category with a numeric id and two names, name_cn and name_en. It is
 * Parcelable, so it can pass between Android components.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsType extends NetBean implements Parcelable {

    private int id;
    private String name_cn;
    private String name_en;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first, then name_cn and name_en. createFromParcel reads in that same
        // order, so any new field must go in the same position in both methods.
        dest.writeInt(id);
        dest.writeString(name_cn);
        dest.writeString(name_en);
    }

    public static final Creator<GoodsType> CREATOR = new Creator<GoodsType>() {

        @Override
        public GoodsType[] newArray(int size) {
            return new GoodsType[size];
        }

        @Override
        public GoodsType createFromParcel(Parcel source) {
            GoodsType type = new GoodsType();
            // Reads must follow the write order exactly, or values land in the wrong fields.
            type.id= source.readInt();
            type.name_cn = source.readString();
            type.name_en = source.readString();
            return type;
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String nameCn) {
        this.name_cn = nameCn;
    }

    public String getNameEn() {
        return name_en;
    }

    public void setNameEn(String nameEn) {
        this.name_en = nameEn;
    }
}
