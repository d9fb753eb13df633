package com.renvirio.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renvirio.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 210;
    public static final String VERSION_NAME = "3.4.3";
}
