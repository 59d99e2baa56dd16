/*
 * Stores alarm subscription rules as uid and content rows in SQLite, with one table for each login
 * mode read from CloudEyeAPP.mLoginModel. Every read or write picks its table from that mode at
 * call time, so changing the mode switches which rule set callers see. The data methods use the
 * cached mReadDB and mWriteDB handles directly. Callers therefore open the matching handle with
 * openReadDB or openWriteDB first. Calling a data method or a close method before its open method
 * hits a null handle.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;

import java.util.ArrayList;

public class DataBase4AlarmRuleUtil extends SQLiteOpenHelper {
    /**
     * Schema version passed by the first two constructors; onUpgrade compares the stored version
     * against this value.
     */
    static int mVersion = 200430;
    private final String mAlarmRuleTable = "alarm_subscribe_table";
    private final String mLocalAlarmRuleTable = "localalarm_subscribe_table";
    private final String mDirectAlarmRuleTable = "directalarm_subscribe_table";
    private final String mAlarmRuleId = "id";
    private final String mAlarmRuleUid = "uid";
    private final String mAlarmRuleContent = "content";
    /**
     * All three tables share the same columns: an autoincrement id, a uid of up to 48 characters
     * and free-text content. IF NOT EXISTS lets onUpgrade rerun these statements on a database
     * that already has the tables without error.
     */
    private final String CREATE_ALARMSUB_TABLE = "CREATE TABLE IF NOT EXISTS " + mAlarmRuleTable +
            " (" + mAlarmRuleId + " INTEGER PRIMARY KEY AUTOINCREMENT," + mAlarmRuleUid + " varchar(48)," + mAlarmRuleContent + " TEXT)";
    private final String CREATE_LOCALALARMSUB_TABLE = "CREATE TABLE IF NOT EXISTS " + mLocalAlarmRuleTable +
            " (" + mAlarmRuleId + " INTEGER PRIMARY KEY AUTOINCREMENT," + mAlarmRuleUid + " varchar(48)," + mAlarmRuleContent + " TEXT)";
    private final String CREATE_DIRECTALARMSUB_TABLE = "CREATE TABLE IF NOT EXISTS " + mDirectAlarmRuleTable +
            " (" + mAlarmRuleId + " INTEGER PRIMARY KEY AUTOINCREMENT," + mAlarmRuleUid + " varchar(48)," + mAlarmRuleContent + " TEXT)";

    /**
     * Both handles stay null until openWriteDB or openReadDB assigns them.
     */
    SQLiteDatabase mWriteDB = null;
    SQLiteDatabase mReadDB = null;

    public DataBase4AlarmRuleUtil(Context context) {
        super(context, "AlarmRuleDB", null, mVersion);
    }

    /**
     * Uses the same schema version as the default constructor.
     */
    public DataBase4AlarmRuleUtil(Context context, String name) {
        super(context, name, null, mVersion);
    }

    /**
     * With an explicit version, the framework calls onUpgrade whenever the stored version is below
     * it, but the check inside onUpgrade still compares against mVersion.
     */
    public DataBase4AlarmRuleUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public DataBase4AlarmRuleUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBase4AlarmRuleUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh database gets all three tables at once.
        sqLiteDatabase.execSQL(CREATE_ALARMSUB_TABLE);
        sqLiteDatabase.execSQL(CREATE_LOCALALARMSUB_TABLE);
        sqLiteDatabase.execSQL(CREATE_DIRECTALARMSUB_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the local and direct tables are created here; existing tables and their rows are
        // left as they are. For example, old version 200101 creates both tables. Old version
        // 200430, opened with a constructor version of 200500, creates nothing.
        if(oldVersion < mVersion){
            sqLiteDatabase.execSQL(CREATE_LOCALALARMSUB_TABLE);
            sqLiteDatabase.execSQL(CREATE_DIRECTALARMSUB_TABLE);
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public ArrayList<PullAlarmRuleRecord> getAlarmRuleRecords() {
        String table = "";
        // Mode 1 selects the first table, 2 the local table and 3 the direct table. Any other mode
        // leaves the name empty, so the query fails and is caught below.
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                table = mAlarmRuleTable;
                break;
            case 2:
                table = mLocalAlarmRuleTable;
                break;
            case 3:
                table = mDirectAlarmRuleTable;
                break;
        }
        ArrayList<PullAlarmRuleRecord> pullAlarmRecordList = new ArrayList<PullAlarmRuleRecord>();
        Cursor cursor = null;
        try {
            // Reads every row with no filter and no ordering.
            cursor = mReadDB.query(table,
                    new String[]{mAlarmRuleId, mAlarmRuleUid, mAlarmRuleContent},
                    null,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PullAlarmRuleRecord pullAlarmRecord = new PullAlarmRuleRecord();
                    pullAlarmRecord.setId(cursor.getInt(cursor.getColumnIndex(mAlarmRuleId)));
                    pullAlarmRecord.setUid(cursor.getString(cursor.getColumnIndex(mAlarmRuleUid)));
                    pullAlarmRecord.setContent(cursor.getString(cursor.getColumnIndex(mAlarmRuleContent)));
                    pullAlarmRecordList.add(pullAlarmRecord);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure is printed, including a null mReadDB. The rows read so far are still
            // returned, so the result is empty rather than null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pullAlarmRecordList;
    }

    public PullAlarmRuleRecord getAlarmRuleRecord(String key) {
        // Loads the whole table for the current mode and filters it in memory.
        ArrayList<PullAlarmRuleRecord> pullAlarmRecordList = getAlarmRuleRecords();

        // getAlarmRuleRecords always returns a list, so null here only means no row matched.
        if (pullAlarmRecordList != null) {
            for (int i = 0; i < pullAlarmRecordList.size(); i++) {
                // Matches an equal uid, or a direct device's "uid:ip:port" row by its bare uid as
                // the device reports it, and returns the first row that matches. Rows come back
                // in query order with no sort. A null uid in a row throws here.
                if (pullAlarmRecordList.get(i).getUid().equals(key) || pullAlarmRecordList.get(i).getUid().startsWith(key + ":")) {
                    return pullAlarmRecordList.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }


    /**
     * Inserts without checking for an existing uid, so repeated calls create duplicate rows;
     * checkAlarmRuleRecord can be used first. The content is trimmed, so null content throws. The
     * id assigned by the database is not written back, and the returned record is the argument
     * itself.
     */
    public PullAlarmRuleRecord addAlarmRuleRecord(PullAlarmRuleRecord pullAlarmRecord) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                table = mAlarmRuleTable;
                break;
            case 2:
                table = mLocalAlarmRuleTable;
                break;
            case 3:
                table = mDirectAlarmRuleTable;
                break;
        }
        ContentValues contentValue = new ContentValues();
        contentValue.put(mAlarmRuleUid, pullAlarmRecord.getUid());
        // Trimming happens only on insert; updateAlarmRuleRecord stores content as given.
        contentValue.put(mAlarmRuleContent, pullAlarmRecord.getContent().trim());
        mWriteDB.insert(table, null, contentValue);
        return pullAlarmRecord;
    }

    public int updateAlarmRuleRecord(String Uid, String content) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                table = mAlarmRuleTable;
                break;
            case 2:
                table = mLocalAlarmRuleTable;
                break;
            case 3:
                table = mDirectAlarmRuleTable;
                break;
        }
        ContentValues contentValue = new ContentValues();
        contentValue.put(mAlarmRuleContent, content);
        // Matches the uid exactly, not by the "uid:" prefix that getAlarmRuleRecord accepts.
        // Returns the number of rows changed, 0 when none match, and updates every duplicate.
        return mWriteDB.update(table, contentValue, mAlarmRuleUid + "=?", new String[]{Uid});
    }

    public int delAlarmRuleRecord(String Uid) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                table = mAlarmRuleTable;
                break;
            case 2:
                table = mLocalAlarmRuleTable;
                break;
            case 3:
                table = mDirectAlarmRuleTable;
                break;
        }
        // Removes every row whose uid matches exactly and returns how many were removed.
        return mWriteDB.delete(table, mAlarmRuleUid + "=?", new String[]{Uid});
    }

    public boolean checkAlarmRuleRecord(String Uid) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                table = mAlarmRuleTable;
                break;
            case 2:
                table = mLocalAlarmRuleTable;
                break;
            case 3:
                table = mDirectAlarmRuleTable;
                break;
        }
        boolean bExists = false;
        // Uses a bound parameter for the uid; the table name comes only from the fixed constants
        // chosen above.
        String command = "SELECT " + mAlarmRuleId + " FROM " + table +
                " WHERE " + mAlarmRuleUid + "=?";
        Cursor cursor = null;

        try {
            cursor = mReadDB.rawQuery(command, new String[]{Uid});
            if (cursor != null) {
                // Any matching row counts, so duplicates still give true.
                if (cursor.getCount() > 0) {
                    bExists = true;
                } else {
                    bExists = false;
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On any failure the method falls through and returns false, the same as when no row
            // exists.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bExists;
    }

    public void openWriteDB() {
        // Reopening replaces the cached reference without closing the previous one.
        mWriteDB = this.getWritableDatabase();
    }

    public void closeWriteDB() {
        mWriteDB.close();
    }

    public void openReadDB() {
        mReadDB = this.getReadableDatabase();
    }

    public void closeReadDB() {
        // After closing, the read methods fail until openReadDB is called again; their exceptions
        // are caught and printed, so they return empty results.
        mReadDB.close();
    }
}
