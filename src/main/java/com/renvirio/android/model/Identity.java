package com.renvirio.android.model;

/**
 * What a user is on the platform; the int value is the "identity" of the user JSON.
 */
public enum Identity {
    NORMAL(0), DAREN(1), OTHER(2), PP(3);

    private final int value;

    Identity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
