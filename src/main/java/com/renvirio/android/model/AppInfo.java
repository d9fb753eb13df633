/*
 * Keeps one process-wide set of app settings: point and money amounts, a share reward, per-country
 * tips and a login hint. The private constructor seeds default numbers, so the getters return
 * values before any server data arrives. setAppInfo then swaps in parsed settings and broadcasts
 * the tip for the logged-in user's country. getInstance is synchronized, so concurrent first calls
 * share a single instance.
 */
package com.renvirio.android.model;

import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppInfo extends ResultBean {

    private Info result;

    private static AppInfo sInstance = null;

    private AppInfo() {
        // These defaults stay in use until setAppInfo replaces them; login_hint stays null until
        // then.
        result = new Info();
        result.questiosn_dec_money = 100;
        result.questiosn_dec_points = 10;
        result.translate_dec_points = 200;
        result.tripmanager_dec_points = 500;
        result.share_add_points = 50;
        result.country_tip = new ArrayList<CountryTip>();
    }

    public static synchronized AppInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfo();
        }

        return sInstance;
    }

    public int getQuestiosnDecMoney() {
        return result.questiosn_dec_money;
    }

    public int getQuestiosnDecPoints() {
        return result.questiosn_dec_points;
    }

    public int getTranslateDecPoints() {
        return result.translate_dec_points;
    }

    public int getTripmanagerDecPoints() {
        return result.tripmanager_dec_points;
    }

    public int getShareAddPoints() {
        return result.share_add_points;
    }

    public String getCountryTip(Country country) {

        String tip = "";

        // Returns an empty string when no tips are loaded or no entry matches. indexOf calls the
        // Country's equals against each CountryTip, so a match depends on that equals accepting a
        // CountryTip.
        if (result.country_tip != null && !result.country_tip.isEmpty()) {

            int index = result.country_tip.indexOf(country);
            if (index != -1) {
                tip = result.country_tip.get(index).getTip();
            }
        }

        return tip;
    }

    public String getLoginHint() {
        return result.login_hint;
    }

    public void setAppInfo(AppInfo appInfo) {
        // Only the inner settings object is taken, and it is shared with the passed AppInfo rather
        // than copied.
        result = appInfo.result;
        Utils.sendHomeNotifyBroadcast(RenvirioApplication.mContext,
                getCountryTip(LoginUser.getCountry(RenvirioApplication.mContext)));
    }

    public static class Info {
        private int questiosn_dec_money;
        private int questiosn_dec_points;
        private int translate_dec_points;
        private int tripmanager_dec_points;
        private int share_add_points;
        private List<CountryTip> country_tip;
        private String login_hint;
    }
}
