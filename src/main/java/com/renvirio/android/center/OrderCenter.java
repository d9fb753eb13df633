/*
 * Writes one row into order_table through the app's shared SQLite helper on each call, tagged with
 * the logged-in user and the time.
 */
package com.renvirio.android.center;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.android.db.RenvirioSQLiteOpenHelper;
import com.renvirio.android.model.LoginUser;

/**
 * Records on the device each order the user closes.
 */
public class OrderCenter {

    private static OrderCenter sInstance;

    public static synchronized OrderCenter getInstance() {
        if (sInstance == null) {
            sInstance = new OrderCenter();
        }
        return sInstance;
    }

    public void insertOrder(Context context, String type) {
        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        // If the database is not open, nothing is recorded and no error is reported.
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("uid", LoginUser.getId());
            cv.put("type", type);
            // Seconds since the epoch, not milliseconds.
            cv.put("created", System.currentTimeMillis() / 1000L);

            db.insert("order_table", null, cv);
        }
    }
}
