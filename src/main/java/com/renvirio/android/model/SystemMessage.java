/*
 * Plain holder for a notice's title, description and timestamp, exposed read-only through getters.
 */
package com.renvirio.android.model;


/**
 * A system notice kept on the device. time is in milliseconds.
 */
public class SystemMessage extends NetBean {

    private String title;
    private String description;
    private long time;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }
}
