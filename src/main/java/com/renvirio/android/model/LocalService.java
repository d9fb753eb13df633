package com.renvirio.android.model;

/**
 * A service a master offers in a country, such as a guided day or a translation.
 */
public class LocalService extends Recharge {

    private String detail;
    private LocalServiceType service_type;
    private Country country;

    public String getDetail() {
        return detail;
    }

    public Country getCountry() {
        return country;
    }
}
