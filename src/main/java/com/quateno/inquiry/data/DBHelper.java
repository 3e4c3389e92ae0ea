/*
 * Creates the app's local SQLite schema when the database is first opened. It builds a user table,
 * a single-row config table of flags, and tables for organizations, their detail text, lookup
 * history, help links, parameter names and received notices. AppModel opens it through
 * getWritableDatabase and runs all reads and writes against it.
 */
package com.quateno.inquiry.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored; null is always passed up.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is dropped before it is created, so running onCreate wipes whatever rows a
        // table already held.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("CREATE TABLE user (phone text," + "name text,"
                + "pwd text," + "gender text," + "couponsNum text,"
                + "created text," + "status text," + "description text,"
                + "image text,"
                + "id text PRIMARY KEY)");

        db.execSQL("DROP TABLE IF EXISTS config");
        db.execSQL("CREATE TABLE config (id text," + "cid text,"
                + "isfirstrun text," + "isnotice text)");

        // Seeds the only config row. AppModel updates config without a where clause and so relies
        // on this being one row. The middle value is isfirstrun, which isFirstRun compares with
        // "0".
        Object[] objects = new Object[] { '1', '0', '1' };
        db.execSQL(
                "insert into config(id,isfirstrun,isnotice) values(?,?,?)",
                objects);

        db.execSQL("DROP TABLE IF EXISTS organs");
        db.execSQL("CREATE TABLE organs (organName text,organNo text,telephone text,website text,paramNum text,organPinyin text,firstword text,accesscount integer default 0,PRIMARY KEY(organNo))");

        db.execSQL("DROP TABLE IF EXISTS organshow");
        db.execSQL("CREATE TABLE organshow (organNo text,organdetail text, PRIMARY KEY(organNo))");

        db.execSQL("DROP TABLE IF EXISTS history");
        // gemCertUrl is the key here, so two history rows cannot share a certificate url.
        db.execSQL("CREATE TABLE history (organName text,organNo text,paramName text,param1 text,param2 text,gemCertUrl text,webUrl text,shareUrl text,state text,mark text,imgPath text, PRIMARY KEY(gemCertUrl))");

        db.execSQL("DROP TABLE IF EXISTS help");
        db.execSQL("CREATE TABLE help (organNo text,url text, PRIMARY KEY(organNo))");

        db.execSQL("DROP TABLE IF EXISTS param");
        db.execSQL("CREATE TABLE param (organNo text,paramName1 text,paramName2 text,PRIMARY KEY(organNo))");

        db.execSQL("DROP TABLE IF EXISTS notice");
        // No key: every push adds a row, duplicates included.
        db.execSQL("CREATE TABLE notice (message text,date text,gemCertUrl text,organName text,param1name text,param1value text,imgurl text)");
    }

    /**
     * With an empty body, raising DB_VERSION keeps existing tables and data as they are; only a
     * fresh database runs onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
