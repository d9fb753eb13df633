package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country the user travels in; countries are equal when their ids match.
 */
public class Country extends NetBean implements Parcelable {

    private int id;
    private String country_name_cn;
    private String country_name_en;
    private String country_name_local;
    private String country_code;
    private int hot;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(country_name_cn);
        dest.writeString(country_name_en);
        dest.writeString(country_name_local);
        dest.writeString(country_code);
        dest.writeInt(hot);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }

        @Override
        public Country createFromParcel(Parcel source) {
            Country country = new Country();
            country.id = source.readInt();
            country.country_name_cn = source.readString();
            country.country_name_en = source.readString();
            country.country_name_local = source.readString();
            country.country_code = source.readString();
            country.hot = source.readInt();
            return country;
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryNameCn() {
        return country_name_cn == null ? "" : country_name_cn;
    }

    public void setCountryNameCn(String countryNameCn) {
        this.country_name_cn = countryNameCn;
    }

    public String getCountryNameEn() {
        return country_name_en == null ? "" : country_name_en;
    }

    public void setCountryNameEn(String countryNameEn) {
        this.country_name_en = countryNameEn;
    }

    public void setCountryNameLocal(String countryNameLocal) {
        this.country_name_local = countryNameLocal;
    }

    public String getCountryCode() {
        return country_code == null ? "" : country_code;
    }

    public void setCountryCode(String countryCode) {
        this.country_code = countryCode;
    }

    public boolean isHot() {
        return hot == 1;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Country && ((Country) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
