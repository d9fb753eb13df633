/*
 * A user's trip to a country and a list of cities, with start and end times and a description. It
 * is carried between components as a Parcel.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A trip of a user: where, when (seconds) and what for.
 */
public class Trip extends NetBean implements Parcelable {

    private String id;
    private UserInfo userinfo;
    private Country country;
    private List<City> cities;
    private long start_time;
    private long end_time;
    private String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven fields in a fixed order; createFromParcel must read them in exactly this sequence.
        dest.writeString(id);
        dest.writeParcelable(userinfo, flags);
        dest.writeParcelable(country, flags);
        // The city list is written with writeList and read back by readArrayList, which yields an
        // ArrayList in the same order.
        dest.writeList(cities);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeString(desc);
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }

        @Override
        public Trip createFromParcel(Parcel source) {
            // Fields are set directly, because the class has no setters.
            Trip item = new Trip();
            item.id = source.readString();
            // The nested user and country are read with their own class loaders so that their
            // CREATORs can be found.
            item.userinfo = source.readParcelable(UserInfo.class.getClassLoader());
            item.country = source.readParcelable(Country.class.getClassLoader());
            // readArrayList returns a raw ArrayList, which is assigned unchecked to a List of
            // City.
            item.cities = source.readArrayList(City.class.getClassLoader());
            item.start_time = source.readLong();
            item.end_time = source.readLong();
            item.desc = source.readString();
            return item;
        }
    };

    public String getId() {
        return id;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public Country getCountry() {
        return country;
    }

    public List<City> getCities() {
        return cities;
    }

    public long getStartTime() {
        return start_time;
    }

    public long getEndTime() {
        return end_time;
    }

    public String getDescription() {
        return desc;
    }
}
