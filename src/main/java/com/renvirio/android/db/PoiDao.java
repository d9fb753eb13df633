/*
 * Stores and loads Poi records in poi_table through the shared RenvirioSQLiteOpenHelper instance.
 * insert writes one record with replace, the two delete methods remove rows by a single id or by
 * each Poi in a list, and the two get methods turn cursor rows back into Poi objects column by
 * column. All methods are static and keep no state of their own. Each call fetches the database
 * from the helper and does nothing when it is not open. The column names written by insert must
 * match the ones get reads back.
 */
package com.renvirio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvirio.android.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiDao {

    /**
     * A null Poi or one with a null or empty id is ignored. Otherwise all twenty-three fields are
     * copied into ContentValues keyed by column name.
     */
    public static void insert(Context context, Poi poi) {
        if (poi == null || TextUtils.isEmpty(poi.getId())) {
            return;
        }

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            ContentValues cv = new ContentValues();

            cv.put("id", poi.getId());
            // The style must be set, because getValue() is called on it directly. get turns the
            // stored value back into a style with Poi.Style.getStyle.
            cv.put("style", poi.getStyle().getValue());
            cv.put("name_cn", poi.getNameCn());
            cv.put("name_en", poi.getNameEn());
            cv.put("name_local", poi.getNameLocal());
            cv.put("describes", poi.getDescribes());
            cv.put("add_pic", poi.getAddPic());
            cv.put("address", poi.getAddress());
            cv.put("ways", poi.getWays());
            cv.put("time", poi.getTime());
            cv.put("ticket", poi.getTicket());
            cv.put("url", poi.getUrl());
            cv.put("times", poi.getTimes());
            cv.put("styles", poi.getStyles());
            cv.put("telephone", poi.getTelephone());
            cv.put("tips", poi.getTips());
            cv.put("source", poi.getSource());
            cv.put("consume", poi.getConsume());
            cv.put("grade", poi.getGrade());
            cv.put("country", poi.getCountry());
            cv.put("city", poi.getCity());
            cv.put("lat", poi.getLat());
            cv.put("lng", poi.getLng());

            // replace runs INSERT OR REPLACE, so a row that conflicts on a unique constraint is
            // replaced instead of making the insert fail.
            db.replace("poi_table", null, cv);
        }

    }

    /**
     * Removes the row whose id equals the given value. A null or empty id returns without touching
     * the database.
     */
    public static void delete(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            String selection = "id=?";

            db.delete("poi_table", selection, new String[] {id});
        }
    }

    /**
     * Runs one delete per Poi inside a single transaction, so the deletes are committed together.
     * pois must not be null, and an empty list commits an empty transaction. String.valueOf turns
     * a null id into the text "null".
     */
    public static void delete(Context context, List<Poi> pois) {
        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        if (db.isOpen()) {
            db.beginTransaction();

            for (Poi poi : pois) {
                String selection = "id=?";

                db.delete("poi_table", selection, new String[] {String.valueOf(poi.getId())});
            }

            // Setting the transaction as successful before endTransaction is what commits it.
            // Without this call, endTransaction rolls every delete back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    /**
     * Returns the Poi with the given id, or null when the id is empty, the database is not open,
     * or no row matches.
     */
    public static Poi get(Context context, String id) {

        Poi poi = null;

        if (TextUtils.isEmpty(id)) {
            return poi;
        }

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen()) {
            String selection = "id=?";

            Cursor c = db.query("poi_table", null, selection, new String[] {id}, null, null, null);

            // isAfterLast is true for an empty cursor, so when no row matches, the loop never runs
            // and poi stays null.
            c.moveToFirst();

            // only the first matching row is read
            while (!c.isAfterLast()) {
                poi = new Poi();

                poi.setId(c.getString(c.getColumnIndex("id")));
                poi.setStyle(Poi.Style.getStyle(c.getString(c.getColumnIndex("style"))));
                poi.setNameCn(c.getString(c.getColumnIndex("name_cn")));
                poi.setNameEn(c.getString(c.getColumnIndex("name_en")));
                poi.setNameLocal(c.getString(c.getColumnIndex("name_local")));
                poi.setDescribes(c.getString(c.getColumnIndex("describes")));
                poi.setAddPic(c.getString(c.getColumnIndex("add_pic")));
                poi.setAddress(c.getString(c.getColumnIndex("address")));
                poi.setWays(c.getString(c.getColumnIndex("ways")));
                poi.setTime(c.getString(c.getColumnIndex("time")));
                poi.setTicket(c.getString(c.getColumnIndex("ticket")));
                poi.setUrl(c.getString(c.getColumnIndex("url")));
                poi.setTimes(c.getString(c.getColumnIndex("times")));
                poi.setStyles(c.getString(c.getColumnIndex("styles")));
                poi.setTelephone(c.getString(c.getColumnIndex("telephone")));
                poi.setTips(c.getString(c.getColumnIndex("tips")));
                poi.setSource(c.getString(c.getColumnIndex("source")));
                poi.setConsume(c.getString(c.getColumnIndex("consume")));
                // grade is read as a float, and lat and lng as doubles. Every other column is read
                // as text.
                poi.setGrade(c.getFloat(c.getColumnIndex("grade")));
                poi.setCountry(c.getString(c.getColumnIndex("country")));
                poi.setCity(c.getString(c.getColumnIndex("city")));
                poi.setLat(c.getDouble(c.getColumnIndex("lat")));
                poi.setLng(c.getDouble(c.getColumnIndex("lng")));

                break;
            }

            c.close();
        }
        return poi;
    }

    /**
     * Returns every Poi whose id is in ids, in the order the query yields them. Ids that match no
     * row are simply absent. An empty list returns without querying, and ids must not be null.
     */
    public static List<Poi> get(Context context, List<String> ids) {

        List<Poi> pois = new ArrayList<Poi>();

        if (ids.isEmpty()) {
            return pois;
        }

        SQLiteDatabase db =
                RenvirioSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        if (db.isOpen()) {

            // One placeholder per id keeps the values out of the SQL text. For ids [a, b, c] the
            // selection becomes "id=? OR id=? OR id=?" with args {a, b, c}.
            String[] selectionArgs = new String[ids.size()];
            selectionArgs[0] = String.valueOf(ids.get(0));

            StringBuilder selection =
                    new StringBuilder("id=?");

            for (int i = 1; i < ids.size(); i++) {
                selection.append(" OR ")
                        .append("id=?");
                selectionArgs[i] = String.valueOf(ids.get(i));
            }

            Cursor c = db.query("poi_table", null, selection.toString(), selectionArgs, null, null, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                Poi poi = new Poi();

                poi.setId(c.getString(c.getColumnIndex("id")));
                poi.setStyle(Poi.Style.getStyle(c.getString(c.getColumnIndex("style"))));
                poi.setNameCn(c.getString(c.getColumnIndex("name_cn")));
                poi.setNameEn(c.getString(c.getColumnIndex("name_en")));
                poi.setNameLocal(c.getString(c.getColumnIndex("name_local")));
                poi.setDescribes(c.getString(c.getColumnIndex("describes")));
                poi.setAddPic(c.getString(c.getColumnIndex("add_pic")));
                poi.setAddress(c.getString(c.getColumnIndex("address")));
                poi.setWays(c.getString(c.getColumnIndex("ways")));
                poi.setTime(c.getString(c.getColumnIndex("time")));
                poi.setTicket(c.getString(c.getColumnIndex("ticket")));
                poi.setUrl(c.getString(c.getColumnIndex("url")));
                poi.setTimes(c.getString(c.getColumnIndex("times")));
                poi.setStyles(c.getString(c.getColumnIndex("styles")));
                poi.setTelephone(c.getString(c.getColumnIndex("telephone")));
                poi.setTips(c.getString(c.getColumnIndex("tips")));
                poi.setSource(c.getString(c.getColumnIndex("source")));
                poi.setConsume(c.getString(c.getColumnIndex("consume")));
                poi.setGrade(c.getFloat(c.getColumnIndex("grade")));
                poi.setCountry(c.getString(c.getColumnIndex("country")));
                poi.setCity(c.getString(c.getColumnIndex("city")));
                poi.setLat(c.getDouble(c.getColumnIndex("lat")));
                poi.setLng(c.getDouble(c.getColumnIndex("lng")));

                pois.add(poi);

                // Advancing the cursor is what ends the loop once it passes the last row.
                c.moveToNext();
            }

            c.close();
        }
        return pois;
    }
}
