/*
 * Reports the class name of the top activity of the most recent running task, asking the
 * ActivityManager for one task only.
 */
package com.renvirio.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

    /**
     * The class name of the activity on top of the app's task, or "" when there is none.
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // A null list, an empty list or a missing top activity all give "", so callers can compare
        // without a null check.
        return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? ""
                : tasks.get(0).topActivity.getClassName();
    }
}
