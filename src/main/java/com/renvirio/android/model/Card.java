package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card attached to a composed post, kept by its id.
 */
public class Card extends NetBean implements Parcelable {

    private String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }

        @Override
        public Card createFromParcel(Parcel source) {
            Card item = new Card();
            item.id = source.readString();
            return item;
        }
    };

    public String getId() {
        return id;
    }
}
