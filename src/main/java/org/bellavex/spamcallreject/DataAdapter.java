/*
 * Keeps the block list, a log of screened calls and one row of settings in a SQLite database that
 * the nested open helper creates on first use. A caller builds the adapter, may call
 * createDatabase, then calls open, which sets mDb; every getter and setter below goes through mDb,
 * so it must come after open and before close. The setting methods read or update the single
 * tbl_setting row. The notification methods and getsetting also copy what they read or store into
 * Globalvar's static fields, where the rest of the app reads them.
 */
package org.bellavex.spamcallreject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The app's SQLite store: the block list, the call log and the one row of settings. Callers open
 * the database ("read" or "write") around the getters and setters, and close it afterwards.
 */
public class DataAdapter {
    private static final String TAG = "DataAdapter";
    private static final String DATABASE_NAME = "spamcallreject.db";
    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper mDbHelper;
    /**
     * Null until open is first called; after close it still refers to the closed database until
     * the next open.
     */
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table tbl_block (pkey integer primary key autoincrement, phone_number text, remark text)");
            db.execSQL("create table tbl_log (pkey integer primary key autoincrement, phone_number text, callername text, date text, blocked integer)");
            // notification stays null until it is stored once: that marks the first launch.
            db.execSQL("create table tbl_setting (exec_time integer, blockall integer, unknown integer, notification integer)");
            // Creates the single settings row that every setting method relies on.
            // saveSettingColumn updates with no where clause and getSettingColumn reads the first
            // row returned, so a second row would be changed along with this one.
            db.execSQL("insert into tbl_setting (exec_time, blockall, unknown) values (0, 0, 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DataAdapter(Context context) {
        // Using the application context keeps the helper from holding on to a short-lived
        // activity.
        mDbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /** Creates the tables on the first call. */
    public void createDatabase() {
        // Opening for write runs onCreate when the database file does not exist yet. Closing right
        // away leaves the caller to choose a mode with open.
        mDbHelper.getWritableDatabase();
        mDbHelper.close();
    }

    public void open(String mode) {
        if (Globalvar.DEBUG) Log.d(TAG, "open " + mode);
        // Any mode other than "write" gets the readable database. A null mode throws here.
        mDb = mode.equals("write") ? mDbHelper.getWritableDatabase() : mDbHelper.getReadableDatabase();
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getrecord(String sql) {
        return mDb.rawQuery(sql, null);
    }

    /**
     * The where text goes in as raw SQL with no arguments; a null where deletes every row of the
     * table.
     */
    public void deleterecord(String table, String where) {
        mDb.delete(table, where, null);
    }

    public void updaterow(String table, String where, ContentValues cv) {
        mDb.update(table, cv, where, null);
    }

    public void add_block(String number, String remark) {
        ContentValues cv = new ContentValues();
        cv.put("phone_number", number);
        cv.put("remark", remark);
        mDb.insert("tbl_block", null, cv);
    }

    public void save_block(Integer pkey, String number, String remark) {
        ContentValues cv = new ContentValues();
        cv.put("phone_number", number);
        cv.put("remark", remark);
        // pkey is bound as text; a null Integer becomes "null", which matches no row, so nothing
        // is updated.
        mDb.update("tbl_block", cv, "pkey=?", new String[]{String.valueOf(pkey)});
    }

    public void addlog(String number, String callername, String date, int blocked) {
        ContentValues cv = new ContentValues();
        cv.put("phone_number", number);
        cv.put("callername", callername);
        cv.put("date", date);
        cv.put("blocked", blocked);
        mDb.insert("tbl_log", null, cv);
    }

    public boolean checkBlockRecord(String number) {
        // Matches the stored text exactly, so "0911" and "+886 911" count as different numbers.
        Cursor row = mDb.rawQuery("select pkey from tbl_block where phone_number=?", new String[]{number});
        boolean found = row.moveToNext();
        row.close();
        return found;
    }

    private int getSettingColumn(String column) {
        // The column name is joined into the SQL and not bound, which is why only the fixed names
        // in this class pass through here.
        Cursor row = mDb.rawQuery("select " + column + " from tbl_setting", null);
        // With no settings row the value is 0.
        int value = row.moveToNext() ? row.getInt(0) : 0;
        row.close();
        return value;
    }

    private void saveSettingColumn(String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // A null where clause updates every row, which here is the single settings row.
        mDb.update("tbl_setting", cv, null, null);
    }

    public int getblocksetting() {
        return getSettingColumn("blockall");
    }

    public int getunknownsetting() {
        return getSettingColumn("unknown");
    }

    public int getnotificationsetting() {
        int notification = getSettingColumn("notification");
        // Any value other than 1 turns notifications off in Globalvar.
        Globalvar.show_notify = notification == 1;
        return notification;
    }

    public void save_block_setting(int blockall) {
        saveSettingColumn("blockall", blockall);
    }

    public void save_unknown_setting(int unknown) {
        saveSettingColumn("unknown", unknown);
    }

    public void save_notification_setting(int notification) {
        saveSettingColumn("notification", notification);
        Globalvar.show_notify = notification == 1;
    }

    /** Loads the launch counter, and whether the notification setting is still unset. */
    public void getsetting() {
        Cursor row = mDb.rawQuery("select exec_time, notification from tbl_setting", null);
        if (row.moveToNext()) {
            Globalvar.ad_time = row.getInt(0);
            // Stays true until save_notification_setting first stores a value, because onCreate
            // leaves notification null.
            Globalvar.first_time = row.isNull(1);
        }
        row.close();
    }
}
