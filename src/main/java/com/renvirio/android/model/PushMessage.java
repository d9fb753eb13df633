package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The custom content of a pushed notice; type tells what it is about (0 a system message, 1 a question, ...).
 */
public class PushMessage extends NetBean implements Parcelable {

    private int type;
    private String uid;
    private String nickname;
    private String avata;
    private String country;
    private String group_id;
    private String order_id;
    private int order_type;
    private String question_id;
    private String title;
    private String description;
    private long time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avata);
        dest.writeString(country);
        dest.writeString(group_id);
        dest.writeString(order_id);
        dest.writeInt(order_type);
        dest.writeString(question_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(time);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }

        @Override
        public PushMessage createFromParcel(Parcel source) {
            PushMessage item = new PushMessage();
            item.type = source.readInt();
            item.uid = source.readString();
            item.nickname = source.readString();
            item.avata = source.readString();
            item.country = source.readString();
            item.group_id = source.readString();
            item.order_id = source.readString();
            item.order_type = source.readInt();
            item.question_id = source.readString();
            item.title = source.readString();
            item.description = source.readString();
            item.time = source.readLong();
            return item;
        }
    };

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvata() {
        return avata;
    }

    public String getCountry() {
        return country;
    }

    public String getGroupId() {
        return group_id;
    }

    public String getOrderId() {
        return order_id;
    }

    public int getOrderType() {
        return order_type;
    }

    public String getQuestionId() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
