/*
 * Activity that only logs a canceled QQ login and closes itself in onCreate.
 */
package com.renvirio.android.share;

import android.app.Activity;
import android.os.Bundle;

import com.renvirio.android.util.LogUtils;

/**
 * A short-lived screen for QQ login. No QQ SDK is on this build, so the login ends as a cancel,
 * as on a phone without QQ: the screen finishes and no user is handed on.
 */
public class GetTencentUserInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logd("qq login canceled");
        // finish runs right after super.onCreate and no layout is ever set, so nothing is drawn
        // before the screen closes.
        finish();
    }
}
