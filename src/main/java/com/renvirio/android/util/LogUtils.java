/*
 * Static wrappers over android.util.Log that default the tag to Renvirio and pass every message
 * through String.valueOf, so a null message is logged as the text null.
 */
package com.renvirio.android.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Renvirio";

    private LogUtils() {
    }

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logd(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logi(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void loge(Throwable e) {
        // The exception's message may be null, hence the same valueOf; the stack trace goes with
        // it.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void loge(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
