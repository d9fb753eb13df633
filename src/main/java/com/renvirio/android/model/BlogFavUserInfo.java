/*
 * Records one user's favourite of a blog, with an id, a creation time and the user, and is
 * Parcelable so it can pass between components. Two entries count as equal when their users are
 * equal, so list lookups such as indexOf or contains find an entry by user alone, regardless of id
 * or time.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlogFavUserInfo extends NetBean implements Parcelable {

    private String local_id;
    private long created;
    private UserInfo userinfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(local_id);
        dest.writeLong(created);
        // The write order is id, created, user, and createFromParcel must read them in that same
        // order.
        dest.writeParcelable(getUserInfo(), flags);
    }

    public static final Creator<BlogFavUserInfo> CREATOR = new Creator<BlogFavUserInfo>() {

        @Override
        public BlogFavUserInfo[] newArray(int size) {
            return new BlogFavUserInfo[size];
        }

        @Override
        public BlogFavUserInfo createFromParcel(Parcel source) {
            BlogFavUserInfo info = new BlogFavUserInfo();
            info.local_id = source.readString();
            info.created = source.readLong();
            info.setUserInfo(source.readParcelable(UserInfo.class
                    .getClassLoader()));
            return info;
        }
    };

    public String getId() {
        return local_id;
    }

    public void setId(String id) {
        this.local_id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public boolean equals(Object o) {

        // Returns false for null, for other types, or for another entry without a user. This
        // entry's own user is passed to UserInfo.equals as the argument.
        if (o instanceof BlogFavUserInfo
                && ((BlogFavUserInfo) o).getUserInfo() != null
                && ((BlogFavUserInfo) o).getUserInfo().equals(userinfo)) {
            return true;
        }

        return false;
    }
}
