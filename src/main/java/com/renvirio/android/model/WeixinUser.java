/*
 * Holds a Weixin profile plus any error code and message from the same response, adapting it to
 * User. openid doubles as the id, province and city form the location, and the sex value becomes
 * MALE or FEMALE. Parceling writes eight strings in a fixed order that CREATOR reads back in the
 * same order; errcode and errmsg are not included, so an unparceled copy has both null.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WeixinUser extends User {

    private static final String WEIXIN_MALE = "1";

    private String errcode;

    private String errmsg;

    // 微信用户信息
    private String nickname;

    private String headimgurl;

    private String province;

    private String city;

    private String sex;

    private String unionid;

    public static final Parcelable.Creator<WeixinUser> CREATOR = new Parcelable.Creator<WeixinUser>() {

        @Override
        public WeixinUser[] newArray(int size) {
            return new WeixinUser[size];
        }

        @Override
        public WeixinUser createFromParcel(Parcel source) {
            WeixinUser user = new WeixinUser();

            user.nickname = source.readString();
            user.headimgurl = source.readString();

            user.province = source.readString();
            user.city = source.readString();
            user.sex = source.readString();

            user.unionid = source.readString();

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
        dest.writeString(nickname);
        dest.writeString(headimgurl);

        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(sex);

        dest.writeString(unionid);

        dest.writeString(token);

        dest.writeString(openid);
    }

    @Override
    public String getFrom() {
        return FROM_WEIXIN;
    }

    @Override
    public String getId() {
        return openid;
    }

    @Override
    public String getNickName() {
        return nickname;
    }

    @Override
    public String getAvatar() {
        return headimgurl;
    }

    @Override
    public String getLocation() {
        // Example: province "A" and city "B" give "A B".
        return getLocation(province, city);
    }

    @Override
    public String getGender() {
        // Any sex value other than WEIXIN_MALE, including null, yields FEMALE.
        if (WEIXIN_MALE.equals(sex)) {
            return MALE;
        } else {
            return FEMALE;
        }
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getUnionid() {
        return unionid;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * True only when no error code is present and an openid arrived; a non-empty errcode fails
     * even when openid is set, and a response without openid fails too.
     */
    public boolean isSuccessful() {
        return TextUtils.isEmpty(errcode) && !TextUtils.isEmpty(openid);
    }

}
