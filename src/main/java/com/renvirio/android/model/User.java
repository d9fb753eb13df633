/*
 * Defines the common profile shape for users from an external sign-in source, made Parcelable so
 * it can be passed between components. Subclasses map each provider's fields onto the abstract
 * getters, while the token and openid shared by all of them live here.
 */
package com.renvirio.android.model;

import android.os.Parcelable;

public abstract class User implements Parcelable {

    /**
     * Gender codes; WeixinUser maps its sex value onto these.
     */
    public static final String MALE = "m";
    public static final String FEMALE = "f";
    
    /**
     * Source labels that getFrom implementations return.
     */
    public static final String FROM_PHONE = "phone";
    public static final String FROM_EMAIL = "email";
    public static final String FROM_WEIBO = "weibo";
    public static final String FROM_WEIXIN = "weixin";
    public static final String FROM_QQ = "QQ";
    
    protected String token;

    protected String openid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public abstract String getFrom();

    public abstract String getId();

    public abstract String getNickName();

    public abstract String getAvatar();

    public abstract String getLocation();

    public abstract String getGender();

    public abstract String getDescription();
    
    public abstract String getUnionid();

    /**
     * Joins the two parts with one space; a null part prints as "null", so (null, "X") gives "null
     * X".
     */
    protected static String getLocation(String province, String city) {
        return province + " " + city;
    }

}
