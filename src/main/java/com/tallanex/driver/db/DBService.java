/*
 * Stores and reads user records (id, name, url) in the InfoList table of the local SQLite
 * database, at most one row per id since id is the primary key. getInstance hands out one shared
 * service built on the application context, though the public constructor can still create more.
 * save first calls getUserById and chooses insert or update by whether that lookup found a row.
 */
package com.tallanex.driver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tallanex.driver.model.UsreModel;

public class DBService {

    /**
     * Every call takes its readable or writable database from this helper.
     */
    private TallaNexSqliteOpenHelper dbHelper;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DBService instance;

    public DBService(Context context) {
        dbHelper = new TallaNexSqliteOpenHelper(context);
    }

    public static DBService getInstance(Context context) {
        if (instance == null) {
            // Bound to the application context, so passing an Activity does not tie the shared
            // instance to that Activity.
            instance = new DBService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns a UsreModel in every case that does not throw; when no row matches, its fields stay
     * as a new UsreModel has them, and save reads a null id as "not stored".
     */
    public UsreModel getUserById(String id) {
        UsreModel model = new UsreModel();
        Cursor db = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // The id is a bound argument; String.valueOf turns a null id into the text "null",
            // which is then searched for.
            db = database.rawQuery("select * from InfoList where id = ?",
                    new String[] {
                        String.valueOf(id)
                    });
            // Only the first row is read, which is enough because id is the table's primary key.
            if (db.moveToFirst()) {
                model.id = db.getString(db.getColumnIndex("id"));
                model.name = db.getString(db.getColumnIndex("name"));
                model.url = db.getString(db.getColumnIndex("url"));
            }
        } finally {
            // Runs even when the query throws, so the cursor is closed on every path.
            if (db != null) {
                db.close();
            }
        }
        return model;

    }

    public void save(UsreModel model) {
        // Only a missing row takes the insert path; an existing row is updated even when its
        // name is empty or null.
        if (getUserById(model.id).id == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", model.name);
            values.put("url", model.url);
            values.put("id", model.id);
            db.insert("InfoList", null, values);
        } else {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Bound values follow the placeholder order: name, url, then the id that selects
                // the row.
                db.execSQL("update InfoList set name = ?,url = ? where id = ?", new Object[] {
                        model.name, model.url, model.id
                });
            } finally {
            }
        }
    }
}
