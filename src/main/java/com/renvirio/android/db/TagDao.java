/*
 * Keeps the tag list in tag_table. insert adds tags in one transaction, delete empties the table,
 * and the two get methods read either all tags or only those with the given ids. Each call gets
 * the shared database from RenvirioSQLiteOpenHelper and skips its work when the database is not
 * open.
 */
package com.renvirio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.android.model.Tag;
import com.renvirio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TagDao {
    /**
     * Inserts every tag inside one transaction. insertOrThrow raises SQLException for a row that
     * fails, for example on a constraint conflict. That row is logged and skipped, and the
     * remaining rows are still committed. A null or empty list does nothing.
     */
    public static void insert(Context context, List<Tag> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            db.beginTransaction();

            for (Tag tag : tags) {
                ContentValues cv = new ContentValues();

                cv.put("id", tag.getId());
                cv.put("category_cn", tag.getCategoryCn());
                cv.put("category_en", tag.getCategoryEn());

                try {
                    db.insertOrThrow(
                            "tag_table", null, cv);
                } catch (SQLException e) {
                    LogUtils.loge("Error inserting " + cv, e);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * A null where clause deletes every row in tag_table.
     */
    public static void delete(Context context) {
        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            db.delete("tag_table", null, null);
        }
    }

    /**
     * Returns all stored tags in query order. The list is empty when the table is empty or the
     * database is not open.
     */
    public static List<Tag> get(Context context) {
        List<Tag> tags = new ArrayList<Tag>();

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen()) {

            Cursor c = db.query("tag_table", null, null, null, null, null, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                Tag tag = new Tag();
                tag.setId(c.getInt(c.getColumnIndex("id")));
                tag.setCategoryCn(c.getString(c.getColumnIndex("category_cn")));
                tag.setCategoryEn(c.getString(c.getColumnIndex("category_en")));

                tags.add(tag);
                c.moveToNext();
            }

            c.close();
        }
        return tags;
    }

    /**
     * Uses the same placeholder scheme as PoiDao: ids ["3", "7"] produce "id=? OR id=?" with args
     * {"3", "7"}. An empty list returns at once, and ids must not be null.
     */
    public static List<Tag> get(Context context, List<String> ids) {

        List<Tag> tags = new ArrayList<Tag>();

        if (ids.isEmpty()) {
            return tags;
        }

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen()) {
            String[] selectionArgs = new String[ids.size()];
            selectionArgs[0] = String.valueOf(ids.get(0));

            StringBuilder selection =
                    new StringBuilder("id=?");

            for (int i = 1; i < ids.size(); i++) {
                selection.append(" OR ")
                        .append("id=?");
                selectionArgs[i] = String.valueOf(ids.get(i));
            }

            Cursor c = db.query("tag_table", null, selection.toString(), selectionArgs, null, null, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                Tag tag = new Tag();
                tag.setId(c.getInt(c.getColumnIndex("id")));
                tag.setCategoryCn(c.getString(c.getColumnIndex("category_cn")));
                tag.setCategoryEn(c.getString(c.getColumnIndex("category_en")));

                tags.add(tag);
                c.moveToNext();
            }

            c.close();
        }
        return tags;
    }
}
