/*
 * Creates and versions the SQLite database behind the DAOs, handed out as one shared helper.
 * onCreate makes every table, and an upgrade drops them all and creates them again. A version
 * change therefore erases every stored row, drafts included.
 */
package com.renvirio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: places and tags read from the server, the server ids of uploaded media,
 * saved composers, cached list pages and closed orders.
 */
public class RenvirioSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "renvirio.db";
    /**
     * Raising this runs onUpgrade on the next open, which wipes the database.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * This must name every table onCreate makes. A table left out would survive the drop, and its
     * CREATE TABLE in onCreate would then fail because the table already exists.
     */
    private static final String[] TABLES = {"poi_table", "tag_table", "media_info_table",
            "draft_table", "cache_table", "order_table"};

    private static RenvirioSQLiteOpenHelper sInstance;

    private RenvirioSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized RenvirioSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the shared helper never holds on to an activity.
            sInstance = new RenvirioSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE poi_table (id TEXT PRIMARY KEY, style TEXT, name_cn TEXT, "
                + "name_en TEXT, name_local TEXT, describes TEXT, add_pic TEXT, address TEXT, "
                + "ways TEXT, time TEXT, ticket TEXT, url TEXT, times TEXT, styles TEXT, "
                + "telephone TEXT, tips TEXT, source TEXT, consume TEXT, grade REAL, "
                + "country TEXT, city TEXT, lat REAL, lng REAL)");
        db.execSQL("CREATE TABLE tag_table (id INTEGER PRIMARY KEY, category_cn TEXT, "
                + "category_en TEXT)");
        db.execSQL("CREATE TABLE media_info_table (id TEXT PRIMARY KEY, media_id TEXT)");
        db.execSQL("CREATE TABLE draft_table (id TEXT PRIMARY KEY, uid TEXT, data BLOB)");
        db.execSQL("CREATE TABLE cache_table (cache_key TEXT PRIMARY KEY, data BLOB)");
        // This table has no primary key, so the same uid, type and created may be stored more than
        // once.
        db.execSQL("CREATE TABLE order_table (uid TEXT, type TEXT, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
