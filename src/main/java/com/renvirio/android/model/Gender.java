/*
 * Converts gender between the codes m and f, localized display text and enum values. Anything else
 * falls back to UNKNOWN.
 */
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

    public String getText(Context context) {
        return (this == MALE ? context
                .getString(R.string.profile_info_gender_male) : this == FEMALE ? context
                .getString(R.string.profile_info_gender_female) : "");
    }

    public static Gender getFromValue(String gender) {
        for (Gender g : values()) {
            // The comparison is case-sensitive. A null input matches nothing and gives UNKNOWN,
            // and an empty string matches UNKNOWN's value.
            if (g.value.equals(gender)) {
                return g;
            }
        }

        return UNKNOWN;
    }

    public static Gender getGenderFromText(Context context, String text) {
        for (Gender g : values()) {
            // UNKNOWN's text is empty, so an empty string maps to UNKNOWN as well.
            if (g.getText(context).equals(text)) {
                return g;
            }
        }

        return UNKNOWN;
    }
}
