/*
 * Opens tallanex.db at schema version 1 and, when the file is first created, makes two tables of
 * the same shape, InfoList and GroupInfo, each keyed by a text id.
 */
package com.tallanex.driver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TallaNexSqliteOpenHelper extends SQLiteOpenHelper {

    public TallaNexSqliteOpenHelper(Context context) {
        super(context, "tallanex.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        try {
            // Each table is created in its own try, so an error on the first does not stop the
            // second; IF NOT EXISTS makes a repeat run harmless.
            db.execSQL("CREATE TABLE IF NOT EXISTS InfoList ( name text,url text,id text PRIMARY KEY)");
        } catch (Exception e) {
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS GroupInfo ( name text,url text,id text PRIMARY KEY)");
        } catch (Exception e) {
        }

    }

    /**
     * Runs only when the version passed to the constructor rises above the stored one.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
