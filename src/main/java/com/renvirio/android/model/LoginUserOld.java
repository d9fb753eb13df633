/*
 * Reads a stored user profile and a chosen country back out of two separate private
 * SharedPreferences files, and can wipe either file. Each getter builds a new object and fills
 * every field from its key, using an empty string or 0 when the key is absent. It then returns
 * null when the record counts as absent. Nothing here writes values: they are only read and
 * cleared, and clearing one file leaves the other untouched.
 */
package com.renvirio.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LoginUserOld {
    private static final String USERINFO_SP = "userInfoSp";
    private static final String USERINFO_UID = "userInfoUid";
    /**
     * The key text must stay exactly as written, or values already saved under it will no longer
     * be found.
     */
    private static final String USERINFO_SCREEN_NAME = "userInfoSreenName";
    private static final String USERINFO_IMAGE = "userInfoImage";
    private static final String USERINFO_LOCATION = "userInfoLocation";
    private static final String USERINFO_LOGIN_SITE = "userInfoLoginSite";
    private static final String USERINFO_GENDER = "userinfogender";
    private static final String USERINFO_PHONE = "userinfophone";
    private static final String USERINFO_IDLE = "userinfoidle";
    private static final String USERINFO_DESCRIPTION = "userinfodescription";

    private static final String REGISTER_COUNTRY_STR = "register_country_str";
    /**
     * Despite the name, this key is read with getInt in getUserInfoFromSp.
     */
    private static final String REGISTER_IDENTITY_STR = "register_identity_str";

    private static final String USERINFO_POINTS = "userinfo_points";
    private static final String USERINFO_GOLD = "userinfo_gold";
    private static final String USERINFO_GROWTH = "userinfo_growth";

    private static final String CHANGE_COUNTRY_SP = "change_country_sp";
    private static final String CHANGE_COUNTRY_ID = "change_country_id";
    private static final String CHANGE_COUNTRY_NAME_CN = "change_country_name_cn";
    private static final String CHANGE_COUNTRY_NAME_EN = "change_country_name_en";
    private static final String CHANGE_COUNTRY_NAME_LOCAL = "change_country_name_local";
    private static final String CHANGE_COUNTRY_CODE = "change_country_code";
    private static final String CHANGE_COUNTRY_HOT = "change_country_hot";

    /**
     * Private so the class is used only through its static methods.
     */
    private LoginUserOld() {
    }

    /**
     * Whether a user exists is decided only by the stored uid. After clearUserInfo every key is
     * gone, so the id becomes "" and the result is null even if other fields once held values.
     */
    public static UserInfo getUserInfoFromSp(Context context) {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sp = context.getSharedPreferences(USERINFO_SP, Context.MODE_PRIVATE);
        userInfo.setFrom(sp.getString(USERINFO_LOGIN_SITE, ""));
        userInfo.setId(sp.getString(USERINFO_UID, ""));
        userInfo.setNickname(sp.getString(USERINFO_SCREEN_NAME, ""));
        userInfo.setAvatar(sp.getString(USERINFO_IMAGE, ""));
        userInfo.setGender(Gender.getFromValue(sp.getString(USERINFO_GENDER, "")));
        userInfo.setPhone(sp.getString(USERINFO_PHONE, ""));
        userInfo.setIdle(sp.getInt(USERINFO_IDLE, 0));
        userInfo.setDescription(sp.getString(USERINFO_DESCRIPTION, ""));

        userInfo.setLocation(sp.getString(USERINFO_LOCATION, ""));
        userInfo.setCountry(sp.getString(REGISTER_COUNTRY_STR, ""));
        userInfo.setIdentity(sp.getInt(REGISTER_IDENTITY_STR, 0));

        userInfo.setPoints(sp.getInt(USERINFO_POINTS, 0));
        userInfo.setGold(sp.getInt(USERINFO_GOLD, 0));
        userInfo.setMoney(sp.getInt(USERINFO_GROWTH, 0));

        // TextUtils.isEmpty treats both null and "" as empty, so a missing uid key also leads to
        // null.
        if (TextUtils.isEmpty(userInfo.getId())) {
            return null;
        } else {
            return userInfo;
        }

    }

    /**
     * Returns a Country unless no choice was ever stored.
     */
    public static Country getChangeCountryFromSp(Context context) {
        Country country = new Country();
        SharedPreferences sp = context.getSharedPreferences(CHANGE_COUNTRY_SP, Context.MODE_PRIVATE);

        country.setId(sp.getInt(CHANGE_COUNTRY_ID, 0));
        country.setCountryNameCn(sp.getString(CHANGE_COUNTRY_NAME_CN, ""));
        country.setCountryNameEn(sp.getString(CHANGE_COUNTRY_NAME_EN, ""));
        country.setCountryNameLocal(sp.getString(CHANGE_COUNTRY_NAME_LOCAL, ""));
        country.setCountryCode(sp.getString(CHANGE_COUNTRY_CODE, ""));
        country.setHot(sp.getInt(CHANGE_COUNTRY_HOT, 0));

        // Both checks must fail before null is returned. For example, id 0 with country code "CN"
        // still returns the object, and id 5 with an empty code does too.
        if (country.getId() == 0 && TextUtils.isEmpty(country.getCountryCode())) {
            return null;
        } else {
            return country;
        }
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO_SP, Context.MODE_PRIVATE);
        // commit writes synchronously, so a read that follows sees the cleared file. This also
        // drops the register and points keys, because they live in the same file.
        sp.edit().clear().commit();
    }

    public static void clearChangeCountry(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CHANGE_COUNTRY_SP, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
