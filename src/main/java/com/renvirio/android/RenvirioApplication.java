/*
 * Sets up process-wide state when the application starts. It stores the application context in a
 * static field and initialises the static hxSDKHelper and LoginUser with it, then fetches AppInfo
 * in the background.
 */
package com.renvirio.android;

import android.app.Application;
import android.content.Context;

import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.task.GetAppInfoTask;

public class RenvirioApplication extends Application {

    public static Context mContext;
    public static RenvirioHXSDKHelper hxSDKHelper = new RenvirioHXSDKHelper();

    @Override
    public void onCreate() {

        super.onCreate();

        mContext = getApplicationContext();

        hxSDKHelper.onInit(mContext);

        LoginUser.init(mContext);

        // The task runs asynchronously, so AppInfo may still be unset when the first screens
        // start. A null result leaves the AppInfo singleton unchanged.
        new GetAppInfoTask(mContext, new GetAppInfoTask.GetAppInfoTaskResult() {

            @Override
            public void onTaskResult(AppInfo result) {

                if (result != null) {
                    AppInfo.getInstance().setAppInfo(result);
                }
            }
        }).execute();
    }
}
