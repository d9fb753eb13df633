/*
 * A user profile as a mutable bean: identity and sign-in source, profile text, counters and
 * balances, all carried across a Parcel field by field. writeToParcel and CREATOR must list the
 * twenty fields in the same order, and copy relies on that round trip to clone the object. The id
 * alone decides equals and hashCode.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of the app as the server describes it. gender is kept as its stored value ("m", "f").
 */
public class UserInfo extends NetBean implements Parcelable {

    private String id;
    private String from;
    private String nickname;
    private String avatar;
    private String gender;
    private String phone;
    private int idle;
    private String description;
    private String location;
    private String country;
    private int identity;
    private int points;
    private int gold;
    private int money;
    private String nation;
    private String occupation;
    private String trip;
    private int fans;
    private int followers_count;
    private int friends_count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order from id to friends_count is the contract with createFromParcel. A field
        // added or moved here must be changed there at the same position.
        dest.writeString(id);
        dest.writeString(from);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(phone);
        // Ints and strings alternate in this sequence, so swapping in a read of the other kind
        // misaligns every later field.
        dest.writeInt(idle);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeString(country);
        dest.writeInt(identity);
        dest.writeInt(points);
        dest.writeInt(gold);
        dest.writeInt(money);
        dest.writeString(nation);
        dest.writeString(occupation);
        dest.writeString(trip);
        dest.writeInt(fans);
        dest.writeInt(followers_count);
        dest.writeInt(friends_count);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

        @Override
        public UserInfo createFromParcel(Parcel source) {
            // Fields are assigned directly, so values come back exactly as stored, including the
            // gender string.
            UserInfo info = new UserInfo();
            info.id = source.readString();
            info.from = source.readString();
            info.nickname = source.readString();
            info.avatar = source.readString();
            info.gender = source.readString();
            info.phone = source.readString();
            info.idle = source.readInt();
            info.description = source.readString();
            info.location = source.readString();
            info.country = source.readString();
            info.identity = source.readInt();
            info.points = source.readInt();
            info.gold = source.readInt();
            info.money = source.readInt();
            info.nation = source.readString();
            info.occupation = source.readString();
            info.trip = source.readString();
            info.fans = source.readInt();
            info.followers_count = source.readInt();
            info.friends_count = source.readInt();
            return info;
        }
    };

    /**
     * A field by field copy, so that an edit can be thrown away.
     */
    public UserInfo copy() {
        // Parcel.obtain takes a parcel from Android's pool and recycle below returns it, so the
        // parcel must not be used after this method.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Writing leaves the position at the end; resetting it to 0 makes the reads start at the
        // first field.
        parcel.setDataPosition(0);
        // Every field is a string or an int, so the copy shares no mutable state with this object,
        // and edits to either leave the other unchanged.
        UserInfo copy = CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Gender getGender() {
        // Converts the stored string through Gender.getFromValue on every call.
        return Gender.getFromValue(gender);
    }

    public void setGender(Gender gender) {
        // Stores the enum's string form. A null gender argument throws NullPointerException here.
        this.gender = gender.getValue();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIdle(int idle) {
        this.idle = idle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    /**
     * 1 when the logged-in user follows this user, 0 when not.
     */
    public int getFans() {
        return fans;
    }

    public int getFollowersCount() {
        return followers_count;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public void setFriendsCount(int friendsCount) {
        this.friends_count = friendsCount;
    }

    /**
     * Users are the same user when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        // A null id matches nothing, so two users who both lack an id are not equal. An id of "42"
        // equals any UserInfo with "42", whatever its other fields.
        return o instanceof UserInfo && id != null && id.equals(((UserInfo) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise the hash is the id's string hash, which is consistent
        // with equals.
        return id == null ? 0 : id.hashCode();
    }
}
