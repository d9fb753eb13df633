/*
 * Profile of a user signed in through QQ, mapping QQ's field names onto the shared User getters
 * and carried between components as a Parcelable. writeToParcel writes seven strings in a fixed
 * order, and CREATOR reads them back in that same order.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QqUser extends User {

    /**
     * This is the only gender value mapped to MALE; any other value, including null, yields
     * FEMALE.
     */
    private static final String QQ_MALE = "男";

    private String nickname;
    private String figureurl_qq_1;
    private String province;
    private String city;
    private String gender;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel exactly. Token and openid are inherited from User.
        dest.writeString(nickname);
        dest.writeString(figureurl_qq_1);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(gender);
        dest.writeString(token);
        dest.writeString(openid);
    }

    public static final Parcelable.Creator<QqUser> CREATOR = new Parcelable.Creator<QqUser>() {

        @Override
        public QqUser[] newArray(int size) {
            return new QqUser[size];
        }

        @Override
        public QqUser createFromParcel(Parcel source) {
            // The reads follow the write order; swapping any two of them puts values into the
            // wrong fields.
            QqUser infoBean = new QqUser();
            infoBean.nickname = source.readString();
            infoBean.figureurl_qq_1 = source.readString();
            infoBean.province = source.readString();
            infoBean.city = source.readString();
            infoBean.gender = source.readString();
            infoBean.token = source.readString();
            infoBean.openid = source.readString();

            return infoBean;
        }
    };

    @Override
    public String getFrom() {
        return FROM_QQ;
    }

    @Override
    public String getId() {
        // The QQ openid serves as the user id.
        return openid;
    }

    @Override
    public String getNickName() {
        return nickname;
    }

    @Override
    public String getAvatar() {
        return figureurl_qq_1;
    }

    @Override
    public String getLocation() {
        return getLocation(province, city);
    }

    @Override
    public String getGender() {
        return QQ_MALE.equals(gender) ? MALE : FEMALE;
    }

    @Override
    public String getDescription() {
        // QQ profiles supply no description or unionid here, so both getters return an empty
        // string.
        return "";
    }

    @Override
    public String getUnionid() {
        return "";
    }
}
