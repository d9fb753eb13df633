package com.renvirio.android.model;

import android.content.Context;

import com.renvirio.android.R;

public enum Gender {
    MALE("m"), FEMALE("f"), UNKNOWN("");

    final String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getText(Context mContext) {
        return (this == MALE ? mContext
                .getString(R.string.profile_info_gender_male) : this == FEMALE ? mContext
                .getString(R.string.profile_info_gender_female) : "");
    }

    /**
     * Exact, case-sensitive match on the stored value. Unmatched or null input gives UNKNOWN.
     */
    public static Gender getFromValue(String geneder) {
        for (Gender g : values()) {
            if (g.value.equals(geneder)) {
                return g;
            }
        }

        return UNKNOWN;
    }

    /**
     * Matches against localized text, so the result depends on the current resource strings.
     */
    public static Gender getGenderFromText(Context context, String text) {
        for (Gender g : values()) {
            if (g.getText(context).equals(text)) {
                return g;
            }
        }

        return UNKNOWN;
    }
}
