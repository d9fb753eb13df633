/*
 * Answers questions about users, such as whether an id is the logged-in user's and which Identity
 * a UserInfo has, and turns tag, city and place lists into display or request strings. Identity
 * checks all go through getIdentity, so a missing user or an unmatched value always counts as
 * NORMAL.
 */
package com.renvirio.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.renvirio.android.R;
import com.renvirio.android.model.City;
import com.renvirio.android.model.Gender;
import com.renvirio.android.model.Identity;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.Tag;
import com.renvirio.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {

    /** Gender and identity of the app's own assistant, who speaks in chats as a user. */
    public static final Gender GENDER_PP = Gender.FEMALE;
    public static final Identity IDENTITY_PP = Identity.PP;

    private UserUtils() {
    }

    /**
     * Whether userId is the logged-in user's id; false when nobody is logged in.
     */
    public static boolean isMyself(String userId) {
        // The emptiness check comes first, so two missing ids never count as a match.
        return !TextUtils.isEmpty(userId) && userId.equals(LoginUser.getId());
    }

    public static boolean isDaren(UserInfo userInfo) {
        return getIdentity(userInfo) == Identity.DAREN;
    }

    /**
     * Service users are the platform's own staff, who speak as the assistant.
     */
    public static boolean isService(UserInfo userInfo) {
        return getIdentity(userInfo) == Identity.PP;
    }

    /**
     * The user's identity, NORMAL for no user or an unknown value.
     */
    static Identity getIdentity(UserInfo userInfo) {
        if (userInfo != null) {
            // A linear match of the stored int against each constant's value; the first equal
            // constant wins.
            for (Identity identity : Identity.values()) {
                if (identity.getValue() == userInfo.getIdentity()) {
                    return identity;
                }
            }
        }
        return Identity.NORMAL;
    }

    /**
     * The introduction, marked as verified for a daren; an empty one gives the default text when
     * useDefault is set.
     */
    public static String getVerifyInfo(Context context, UserInfo userInfo, boolean useDefault) {
        String intro = userInfo.getDescription();
        // Example: an empty description with useDefault false stays empty, and for a daren it is
        // still wrapped in the verified text.
        if (TextUtils.isEmpty(intro)) {
            intro = useDefault ? context.getString(R.string.util_intro_default) : "";
        }
        return isDaren(userInfo) ? context.getString(R.string.util_daren_verify, intro) : intro;
    }

    /**
     * The question's comma separated tags, as a list to read.
     */
    public static String getTags(Question question) {
        List<String> names = new ArrayList<String>();
        if (question.getTags() != null) {
            // Example: " a, ,b " splits into " a", " " and "b "; trimming drops the blank piece
            // and gives "a, b".
            for (String name : question.getTags().split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    names.add(name.trim());
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    public static String getTagsStringFromTags(List<Tag> tags) {
        List<String> names = new ArrayList<String>();
        // A null list throws here, as in the other join helpers; an empty list gives an empty
        // string.
        for (Tag tag : tags) {
            names.add(tag.getCategoryCn());
        }
        return TextUtils.join(", ", names);
    }

    public static String getTagsStringFromCities(List<City> cities) {
        return joinCities(cities, ", ");
    }

    /**
     * The cities in travel order, as a route.
     */
    public static String getTripsStringFromCities(List<City> cities) {
        return joinCities(cities, " - ");
    }

    /**
     * The ids of the places, comma separated, as the server takes them.
     */
    public static String getPois(List<Poi> pois) {
        // Joined with a bare comma, unlike the display joins, which use a comma and a space.
        List<String> ids = new ArrayList<String>();
        for (Poi poi : pois) {
            ids.add(poi.getId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Shared by the tag and route forms, which differ only in the separator: cities A and B give
     * "A, B" or "A - B".
     */
    private static String joinCities(List<City> cities, String separator) {
        List<String> names = new ArrayList<String>();
        for (City city : cities) {
            names.add(city.getCityNameCn());
        }
        return TextUtils.join(separator, names);
    }
}
