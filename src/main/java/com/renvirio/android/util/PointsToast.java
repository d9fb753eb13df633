/*
 * Shows a long, centred toast naming earned gold or credit. The text is built on the calling
 * thread from app resources, and the toast is always posted to the main looper, even from the main
 * thread.
 */
package com.renvirio.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;

/**
 * The toast that tells the user what was earned; it may be called from any thread.
 */
public class PointsToast {

    private PointsToast() {
    }

    /**
     * type 1 is gold, counted in units; any other type is credit, an amount in cents.
     */
    public static void show(int type, int num) {
        Context context = RenvirioApplication.mContext;
        // Example: show(2, 150) formats Utils.getMoney(150), "1.50", into the money text; show(1,
        // 150) puts 150 into the gold text.
        final String text = type == 1 ? context.getString(R.string.util_points_gold, num)
                : context.getString(R.string.util_points_money, Utils.getMoney(num));
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(RenvirioApplication.mContext, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
