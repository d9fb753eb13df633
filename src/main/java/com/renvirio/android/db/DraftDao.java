/*
 * Keeps composers in draft_table as parcel bytes, with the id as primary key and the uid in a
 * column to filter by. save writes through writeParcelable, so the class name goes ahead of the
 * composer's own data. get reads it back with readParcelable, which ends in BaseComposer.CREATOR.
 */
package com.renvirio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved composers (drafts), each stored as its parcel under its id.
 */
public class DraftDao {

    public static void save(Context context, BaseComposer composer) {
        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(composer, 0);

            ContentValues cv = new ContentValues();
            cv.put("id", composer.getId());
            // The uid is stored beside the blob so that get can select one user's drafts without
            // unparcelling the others.
            cv.put("uid", composer.getUid());
            cv.put("data", parcel.marshall());
            parcel.recycle();

            // replace gives the row a new rowid, so the latest saved comes first in get
            db.replace("draft_table", null, cv);
        }
    }

    public static void delete(Context context, String id) {
        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            // An id with no row deletes nothing.
            db.delete("draft_table", "id=?", new String[] {id});
        }
    }

    /**
     * The drafts of user uid, the latest saved first.
     */
    public static List<BaseComposer> get(Context context, String uid) {
        List<BaseComposer> composers = new ArrayList<BaseComposer>();

        SQLiteDatabase db = RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen()) {
            Cursor c = db.query("draft_table", new String[] {"data"}, "uid=?",
                    new String[] {uid}, null, null, "rowid DESC");
            while (c.moveToNext()) {
                byte[] data = c.getBlob(0);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                // Rewinds after unmarshall, which leaves the position at the end.
                parcel.setDataPosition(0);
                try {
                    // A blob that fails to read is skipped but stays in the table, so it is tried
                    // again, and skipped again, on every call.
                    composers.add((BaseComposer) parcel.readParcelable(
                            BaseComposer.class.getClassLoader()));
                } catch (RuntimeException e) {
                    // written by a version of the app whose composers differ
                    LogUtils.loge(e);
                }
                parcel.recycle();
            }
            c.close();
        }
        return composers;
    }
}
