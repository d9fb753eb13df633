/*
 * Stores each list as the bytes of a Parcel in cache_table, one row per key, and turns them back
 * into objects on read. The items must be writable by Parcel.writeList, and get needs their class
 * to find a class loader.
 */
package com.renvirio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.renvirio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of parcelable items (the first page of a list screen) kept under a key, so that a screen
 * can show them before the server answers.
 */
public class CacheDao {

    public static void put(Context context, String key, List<?> list) {
        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            // The Parcel goes back to the pool right after marshall, which has already copied its
            // bytes into the array.
            Parcel parcel = Parcel.obtain();
            parcel.writeList(list);

            ContentValues cv = new ContentValues();
            cv.put("cache_key", key);
            cv.put("data", parcel.marshall());
            parcel.recycle();

            // cache_key is the primary key, so a put under an existing key overwrites the old
            // list.
            db.replace("cache_table", null, cv);
        }
    }

    /**
     * The list kept under key, or an empty list when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> get(Context context, String key, Class<T> cls) {
        List<T> list = new ArrayList<T>();

        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        // When the database is not open, or no row has the key, the empty list is returned as is.
        if (db.isOpen()) {
            Cursor c = db.query("cache_table", new String[] {"data"}, "cache_key=?",
                    new String[] {key}, null, null, null);
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end, and reading from there would find
                // nothing.
                parcel.setDataPosition(0);
                try {
                    parcel.readList(list, cls.getClassLoader());
                } catch (RuntimeException e) {
                    // written by a version of the app whose models differ
                    LogUtils.loge(e);
                    // Drops items read before the failure, so a caller gets either the whole list
                    // or none.
                    list.clear();
                }
                parcel.recycle();
            }
            c.close();
        }
        return list;
    }
}
