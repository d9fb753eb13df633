package com.renvirio.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A city of a country. initPinyin works out the sort key and index letter of the city lists.
 */
public class City extends NetBean implements Parcelable {

    private String id;
    private String city_name_cn;
    private String city_name_en;
    private int hot;

    private transient String pinyin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(city_name_cn);
        dest.writeString(city_name_en);
        dest.writeInt(hot);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }

        @Override
        public City createFromParcel(Parcel source) {
            City city = new City();
            city.id = source.readString();
            city.city_name_cn = source.readString();
            city.city_name_en = source.readString();
            city.hot = source.readInt();
            return city;
        }
    };

    public String getId() {
        return id;
    }

    public String getCityNameCn() {
        return city_name_cn == null ? "" : city_name_cn;
    }

    public boolean isHot() {
        return hot == 1;
    }

    /**
     * The key is the romanised name, the Chinese name where there is none.
     */
    public void initPinyin(Context context) {
        String name = TextUtils.isEmpty(city_name_en) ? getCityNameCn() : city_name_en;
        pinyin = name.toUpperCase(Locale.ENGLISH);
    }

    public String getPinyin() {
        if (pinyin == null) {
            initPinyin(null);
        }
        return pinyin;
    }

    /**
     * The index letter of the list: A to Z, or "#" for any other first character.
     */
    public String getLetter() {
        String key = getPinyin();
        char c = key.isEmpty() ? '#' : key.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && TextUtils.equals(((City) o).id, id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
