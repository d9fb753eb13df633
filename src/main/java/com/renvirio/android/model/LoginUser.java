package com.renvirio.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The logged-in user and the country the user travels in, kept across restarts. init moves what
 * the old store (LoginUserOld) still holds into this one.
 */
public class LoginUser {

    private static final String SP_NAME = "login_user";
    private static final String KEY_USER = "user";
    private static final String KEY_COUNTRY = "country";

    private static UserInfo sUser;
    private static Country sCountry;

    private LoginUser() {
    }

    public static synchronized void init(Context context) {
        SharedPreferences sp = getSp(context);
        Gson gson = new Gson();
        if (!sp.contains(KEY_USER)) {
            UserInfo old = LoginUserOld.getUserInfoFromSp(context);
            if (old != null) {
                sp.edit().putString(KEY_USER, gson.toJson(old)).commit();
            }
            LoginUserOld.clearUserInfo(context);
        }
        if (!sp.contains(KEY_COUNTRY)) {
            Country old = LoginUserOld.getChangeCountryFromSp(context);
            if (old != null) {
                sp.edit().putString(KEY_COUNTRY, gson.toJson(old)).commit();
            }
            LoginUserOld.clearChangeCountry(context);
        }
        sUser = ModelFactory.getInstance().create(sp.getString(KEY_USER, null), UserInfo.class);
        sCountry = ModelFactory.getInstance().create(sp.getString(KEY_COUNTRY, null), Country.class);
    }

    public static synchronized boolean isLogin(Context context) {
        return sUser != null && !TextUtils.isEmpty(sUser.getId());
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public static synchronized UserInfo getUser(Context context) {
        return isLogin(context) ? sUser : null;
    }

    /**
     * The logged-in user's id, or "" when nobody is logged in.
     */
    public static synchronized String getId() {
        return sUser == null || sUser.getId() == null ? "" : sUser.getId();
    }

    public static synchronized void setUser(Context context, UserInfo user) {
        sUser = user;
        getSp(context).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    public static synchronized void logout(Context context) {
        sUser = null;
        getSp(context).edit().remove(KEY_USER).commit();
    }

    /**
     * The chosen country; before the user has chosen one, a blank country (id 0, no names), which
     * the server reads as no country.
     */
    public static synchronized Country getCountry(Context context) {
        return sCountry == null ? new Country() : sCountry;
    }

    public static synchronized void setCountry(Context context, Country country) {
        sCountry = country;
        getSp(context).edit().putString(KEY_COUNTRY, new Gson().toJson(country)).commit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
