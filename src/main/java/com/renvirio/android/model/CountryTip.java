package com.renvirio.android.model;

/**
 * The home screen tip of one country; as a Country it matches that country in AppInfo's lookup.
 */
public class CountryTip extends Country {

    private String tip;

    public String getTip() {
        return tip == null ? "" : tip;
    }
}
