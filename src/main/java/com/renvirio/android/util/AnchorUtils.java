/*
 * Thin static wrappers over MobclickAgent, so screens record sign-ins and counted actions by
 * method name rather than by event id. The private constructor keeps the class from being
 * instantiated.
 */
package com.renvirio.android.util;

import android.app.Activity;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Analytics anchors: the user actions that are counted.
 */
public class AnchorUtils {

    private AnchorUtils() {
    }

    /**
     * Records the sign-in with the user's getFrom() value as the provider and the user's id; a
     * null userInfo throws.
     */
    public static void login(Activity activity, UserInfo userInfo) {
        MobclickAgent.onProfileSignIn(userInfo.getFrom(), userInfo.getId());
    }

    /**
     * Counts the country the user travels in as they log in.
     */
    public static void selectCountry(Activity activity, UserInfo userInfo, Country country) {
        MobclickAgent.onEvent(activity, "select_country", country.getCountryNameEn());
    }

    public static void homeCity(Activity activity) {
        MobclickAgent.onEvent(activity, "home_city");
    }

    /**
     * All three third-party logins share the login_third event and differ only in its label.
     */
    public static void loginWeixin(Activity activity) {
        MobclickAgent.onEvent(activity, "login_third", "weixin");
    }

    public static void loginQq(Activity activity) {
        MobclickAgent.onEvent(activity, "login_third", "qq");
    }

    public static void loginWeibo(Activity activity) {
        MobclickAgent.onEvent(activity, "login_third", "weibo");
    }
}
