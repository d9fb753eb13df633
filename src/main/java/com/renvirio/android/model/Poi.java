package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A point of interest; the fields are the columns of PoiDao. Pois are equal when their ids match.
 */
public class Poi extends NetBean implements Parcelable {

    private String id;
    private Style style;
    private String name_cn;
    private String name_en;
    private String name_local;
    private String describes;
    private String add_pic;
    private String address;
    private String ways;
    private String time;
    private String ticket;
    private String url;
    private String times;
    private String styles;
    private String telephone;
    private String tips;
    private String source;
    private String consume;
    private float grade;
    private String country;
    private String city;
    private double lat;
    private double lng;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(style == null ? null : style.getValue());
        dest.writeString(name_cn);
        dest.writeString(name_en);
        dest.writeString(name_local);
        dest.writeString(describes);
        dest.writeString(add_pic);
        dest.writeString(address);
        dest.writeString(ways);
        dest.writeString(time);
        dest.writeString(ticket);
        dest.writeString(url);
        dest.writeString(times);
        dest.writeString(styles);
        dest.writeString(telephone);
        dest.writeString(tips);
        dest.writeString(source);
        dest.writeString(consume);
        dest.writeFloat(grade);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }

        @Override
        public Poi createFromParcel(Parcel source) {
            Poi item = new Poi();
            item.id = source.readString();
            item.style = Style.getStyle(source.readString());
            item.name_cn = source.readString();
            item.name_en = source.readString();
            item.name_local = source.readString();
            item.describes = source.readString();
            item.add_pic = source.readString();
            item.address = source.readString();
            item.ways = source.readString();
            item.time = source.readString();
            item.ticket = source.readString();
            item.url = source.readString();
            item.times = source.readString();
            item.styles = source.readString();
            item.telephone = source.readString();
            item.tips = source.readString();
            item.source = source.readString();
            item.consume = source.readString();
            item.grade = source.readFloat();
            item.country = source.readString();
            item.city = source.readString();
            item.lat = source.readDouble();
            item.lng = source.readDouble();
            return item;
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getNameEn() {
        return name_en;
    }

    public void setNameEn(String name_en) {
        this.name_en = name_en;
    }

    public String getNameLocal() {
        return name_local;
    }

    public void setNameLocal(String name_local) {
        this.name_local = name_local;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getAddPic() {
        return add_pic;
    }

    public void setAddPic(String add_pic) {
        this.add_pic = add_pic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWays() {
        return ways;
    }

    public void setWays(String ways) {
        this.ways = ways;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getStyles() {
        return styles;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * The name to show: the Chinese name, else the local one, else the English one.
     */
    public String getName() {
        return !TextUtils.isEmpty(name_cn) ? name_cn : !TextUtils.isEmpty(name_local) ? name_local
                : name_en;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Poi && TextUtils.equals(((Poi) o).id, id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * The kind of a poi; the order is the order of the tabs of the poi list.
     */
    public enum Style {
        @SerializedName("food")
        FOOD("food"),
        @SerializedName("scenic")
        SCENIC("scenic"),
        @SerializedName("shop")
        SHOP("shop"),
        @SerializedName("activity")
        ACTIVITY("activity");

        private final String value;

        Style(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * null for a value that names no style.
         */
        public static Style getStyle(String value) {
            for (Style style : values()) {
                if (style.value.equals(value)) {
                    return style;
                }
            }
            return null;
        }
    }
}
