/*
 * Count limits for blogs, selections and trips, gathered in one holder that cannot be
 * instantiated.
 */
package com.renvirio.android.util;

public class Constants {

    /** Pictures (and places) one blog can hold. */
    public static final int PIC_MAX_COUNT = 9;

    /** Places one selection can hold. */
    public static final int POI_MAX_COUNT = 9;

    /** Blogs one selection can hold. */
    public static final int BLOG_MAX_COUNT = 3;

    /** Cities one trip can hold. */
    public static final int TRIP_CITY_MAX_COUNT = 5;

    private Constants() {
    }
}
