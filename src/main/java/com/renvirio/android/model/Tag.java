/*
 * Blog tag with an integer id and two category names. It is passed between components as a Parcel
 * and compared by id.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A blog tag; the fields are the columns of TagDao.
 */
public class Tag extends NetBean implements Parcelable {

    private int id;
    private String category_cn;
    private String category_en;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the read order in createFromParcel; changing one without the
        // other corrupts the copy.
        dest.writeInt(id);
        dest.writeString(category_cn);
        dest.writeString(category_en);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }

        @Override
        public Tag createFromParcel(Parcel source) {
            Tag item = new Tag();
            item.id = source.readInt();
            item.category_cn = source.readString();
            item.category_en = source.readString();
            return item;
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryCn() {
        return category_cn;
    }

    public void setCategoryCn(String category_cn) {
        this.category_cn = category_cn;
    }

    public String getCategoryEn() {
        return category_en;
    }

    public void setCategoryEn(String category_en) {
        this.category_en = category_en;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts. Two tags with id 3 are equal even if their names differ, and a
        // subclass instance can equal a Tag.
        return o instanceof Tag && ((Tag) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals, so tags work as set members and map
        // keys.
        return id;
    }
}
