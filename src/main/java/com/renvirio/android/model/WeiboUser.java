/*
 * Holds a Weibo profile and implements User by returning its fields directly, with getFrom fixed
 * to FROM_WEIBO and an empty union id. writeToParcel and CREATOR must write and read the same
 * eight strings in the same order (the six profile fields, then token, then openid), or values
 * land in the wrong fields.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboUser extends User {

    private String id;

    private String screen_name;

    private String profile_image_url;

    private String location;

    private String gender;

    private String description;

    /**
     * Rebuilds the object with the no-arg constructor and assigns fields directly, which works
     * because the anonymous class sits inside WeiboUser and can reach its private fields; token
     * and openid are the inherited protected fields.
     */
    public static final Parcelable.Creator<WeiboUser> CREATOR = new Parcelable.Creator<WeiboUser>() {

        @Override
        public WeiboUser[] newArray(int size) {
            return new WeiboUser[size];
        }

        @Override
        public WeiboUser createFromParcel(Parcel source) {
            WeiboUser user = new WeiboUser();

            user.id = source.readString();
            user.screen_name = source.readString();
            user.profile_image_url = source.readString();

            user.location = source.readString();
            user.gender = source.readString();
            user.description = source.readString();

            user.token = source.readString();

            user.openid = source.readString();

            return user;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(screen_name);
        dest.writeString(profile_image_url);

        dest.writeString(location);
        dest.writeString(gender);
        dest.writeString(description);

        dest.writeString(token);

        dest.writeString(openid);
    }

    @Override
    public String getFrom() {
        return FROM_WEIBO;
    }
    
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getNickName() {
        return screen_name;
    }

    @Override
    public String getAvatar() {
        return profile_image_url;
    }

    @Override
    public String getLocation() {
        return location;
    }

    /**
     * Returns the stored value as is, not mapped to MALE or FEMALE.
     */
    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUnionid() {
        return "";
    }
}
