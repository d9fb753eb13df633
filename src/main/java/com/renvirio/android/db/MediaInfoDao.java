/*
 * Maps a local media id to the server's id in media_info_table, one row per local id. Every method
 * ignores a null or empty local id: update and delete do nothing, and getMediaId gives null.
 */
package com.renvirio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * The server id of each uploaded media, by the media's local id (MediaInfo.getId).
 */
public class MediaInfoDao {

    public static void update(Context context, String id, String mediaId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("media_id", mediaId);

            // replace overwrites the server id stored earlier for the same local id.
            db.replace("media_info_table", null, cv);
        }
    }

    /**
     * The stored server id, or null when the media was never uploaded.
     */
    public static String getMediaId(Context context, String id) {
        // Stays null when the database is not open or no row matches.
        String mediaId = null;

        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen() && !TextUtils.isEmpty(id)) {
            Cursor c = db.query("media_info_table", new String[] {"media_id"}, "id=?",
                    new String[] {id}, null, null, null);
            if (c.moveToFirst()) {
                // Null also comes back when a row was stored with a null media id.
                mediaId = c.getString(0);
            }
            c.close();
        }
        return mediaId;
    }

    public static void delete(Context context, String id) {
        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen() && !TextUtils.isEmpty(id)) {
            db.delete("media_info_table", "id=?", new String[] {id});
        }
    }
}
