/*
 * Stores alarm records in SQLite across three identically shaped tables (auto-increment id, text
 * content, integer read flag). The static login mode in CloudEyeAPP picks the table that every
 * query, insert, update and delete uses. Reads go through mReadDB and writes through mWriteDB,
 * which stay null until openReadDB and openWriteDB run, so those calls must come first. Batch
 * inserts prune the active table once it holds more than 2000 rows. Both bulk-delete paths also
 * remove the capture and template image files whose paths sit inside each record's comma-separated
 * content.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;

import java.util.ArrayList;

public class DataBase4AlarmDataUtil extends SQLiteOpenHelper {

    /**
     * Schema version used by the one- and two-argument constructors, and the threshold onUpgrade
     * compares the stored version against.
     */
    static int mVersion = 200430;

    private final String mAlarmTable = "alarmdata_table";
    private final String mLoaclAlarmTable = "localalarmdata_table";
    private final String mDirectAlarmTable = "directalarmdata_table";

    private final String mAlarmId = "id";
    private final String mAlarmContent = "content";
    private final String mAlarmReadFlag = "readflag";

    /**
     * The three CREATE statements differ only in table name, and IF NOT EXISTS lets onUpgrade run
     * them again without failing on tables that are already there.
     */
    private final String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + mAlarmTable + " (" +
            mAlarmId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            mAlarmContent + " TEXT," +
            mAlarmReadFlag + " INTEGER(2)" +
            ")";

    private final String CREATE_LOACLALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + mLoaclAlarmTable + " (" +
            mAlarmId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            mAlarmContent + " TEXT," +
            mAlarmReadFlag + " INTEGER(2)" +
            ")";

    private final String CREATE_DIRECTALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + mDirectAlarmTable + " (" +
            mAlarmId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            mAlarmContent + " TEXT," +
            mAlarmReadFlag + " INTEGER(2)" +
            ")";

    /**
     * Handles cached by openWriteDB and openReadDB; every data method dereferences one of them
     * without a null check.
     */
    SQLiteDatabase mWriteDB = null;
    SQLiteDatabase mReadDB = null;

    public DataBase4AlarmDataUtil(Context context) {
        // Uses the fixed database name "AlarmDataDB" with the current schema version.
        super(context, "AlarmDataDB", null, mVersion);
    }

    public DataBase4AlarmDataUtil(Context context, String name) {
        super(context, name, null, mVersion);
    }

    /**
     * With a caller-chosen version, onUpgrade still compares the old version against mVersion, not
     * against this argument.
     */
    public DataBase4AlarmDataUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public DataBase4AlarmDataUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBase4AlarmDataUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install creates all three tables at once.
        db.execSQL(CREATE_ALARM_TABLE);
        db.execSQL(CREATE_LOACLALARM_TABLE);
        db.execSQL(CREATE_DIRECTALARM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An older database already has the main alarm table, so only the two later tables are
        // added. Example: a database stored at a version below 200430 gains localalarmdata_table
        // and directalarmdata_table, and its existing rows are untouched.
        if (oldVersion < mVersion) {
            db.execSQL(CREATE_LOACLALARM_TABLE);
            db.execSQL(CREATE_DIRECTALARM_TABLE);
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

    // 获取所有报警信息
    public ArrayList<AlarmRecord> getAlarmRecords() {

        String tableName = "";
        // Login mode 1, 2 and 3 map to the main, local and direct tables; any other value leaves
        // tableName empty. Every method below repeats this mapping.
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        ArrayList<AlarmRecord> mAlarmRecordList = new ArrayList<AlarmRecord>();
        Cursor cs = null;
        try {
            // No selection or ordering clause is given, so every row of the table is returned in
            // whatever order SQLite yields.
            cs = mReadDB.query(tableName
                    , new String[]{mAlarmId
                            , mAlarmContent
                            , mAlarmReadFlag}
                    , null, null
                    , null, null, null);
            if (cs != null) {
                while (cs.moveToNext()) {
                    AlarmRecord mAlarmRecord = new AlarmRecord();
                    mAlarmRecord.setId(cs.getInt(cs.getColumnIndex(mAlarmId)));
                    mAlarmRecord.setContent(cs.getString(cs.getColumnIndex(mAlarmContent)));
                    mAlarmRecord.setReadFlag(cs.getInt(cs.getColumnIndex(mAlarmReadFlag)));
                    mAlarmRecordList.add(mAlarmRecord);
                }
                // The finally block closes the cursor again, so it is released even when reading a
                // row throws.
                cs.close();
            }
            return mAlarmRecordList;
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, the rows collected before the failure are returned rather than an
            // empty list.
            return mAlarmRecordList;
        } finally {
            if (cs != null) cs.close();
        }
    }

    // 添加一条报警记录
    public AlarmRecord addAlarmRecord(AlarmRecord m_AlarmRecord) {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        ContentValues mContentValues = new ContentValues();
        // The content is trimmed before storage, so it must be non-null. The read flag is stored
        // as given.
        mContentValues.put(mAlarmContent, m_AlarmRecord.getContent().trim());
        mContentValues.put(mAlarmReadFlag, m_AlarmRecord.getReadFlag());
        mWriteDB.insert(tableName, null, mContentValues);
        // The row id returned by insert is discarded, so the returned record is the caller's
        // object with its id unchanged.
        return m_AlarmRecord;
    }

    // 批量添加报警记录
    public void addAlarmRecord(AlarmRecord[] m_AlarmRecords) {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // 如果记录数大于2000则清除，先清已读
        if (new Long(getAlarmRecordCount()).intValue() > 2000) {
            // Pruning runs before the insert, using the count of the active table. Example: 2500
            // rows of which 300 are read drop to 2200, which is still above 2000, so the 1000
            // lowest ids go too, leaving 1200 before the batch is added.
            delAlarmRecord4Read();
            if (new Long(getAlarmRecordCount()).intValue() > 2000) {
                delAlarmRecord4Id();
            }
        }

        try {
            // All inserts share one transaction, so an exception skips setTransactionSuccessful
            // and endTransaction rolls the whole batch back.
            mWriteDB.beginTransaction();
            for (int i = 0; i < m_AlarmRecords.length; i++) {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put(mAlarmContent, m_AlarmRecords[i].getContent().trim());
                mContentValues.put(mAlarmReadFlag, m_AlarmRecords[i].getReadFlag());
                mWriteDB.insert(tableName, null, mContentValues);
            }
            mWriteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWriteDB.endTransaction();
        }
    }

    // 获取未阅读的报警记录数
    public long getCount4NoRead() {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // Counts only rows whose flag is exactly 0. A row holding any other value counts as
        // neither unread here nor read in delAlarmRecord4Read.
        String cmd4Count = "SELECT COUNT(*) FROM " + tableName + " WHERE " + mAlarmReadFlag + "=0";
        Cursor cs = null;
        long result = 0;
        try {
            // If the query throws, the count stays at its initial 0 and is returned from the catch
            // block.
            cs = mReadDB.rawQuery(cmd4Count, null);
            if (cs != null) {
                cs.moveToFirst();
                result = cs.getLong(0);
                cs.close();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (cs != null)
                cs.close();
        }
    }

    // 根据表ID更新阅读标志位
    public int updateReadFlag(int id) {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        ContentValues mContentValues = new ContentValues();
        mContentValues.put(mAlarmReadFlag, 1);

        // Returns the number of rows changed: 1 when the id exists, 0 otherwise.
        return mWriteDB.update(tableName, mContentValues, mAlarmId + "=?", new String[]{Integer.toString(id)});
    }

    // 将全部报警记录标记为已读
    public void updateReadFlags() {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // Sets every row whose flag is not 1 to 1, including values other than 0.
        String cmd = "UPDATE " + tableName + " SET " + mAlarmReadFlag + " = 1 WHERE " + mAlarmReadFlag + " != 1";
        mWriteDB.execSQL(cmd);
    }

    // 根据表ID批量更新阅读标志位
    public void updateReadFlags(ArrayList<Integer> m_AlarmIds) {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        try {
            // The per-id updates run in one transaction, so a failure part-way rolls back the ids
            // already marked. Missing ids simply update nothing.
            mWriteDB.beginTransaction();
            for (int i = 0; i < m_AlarmIds.size(); i++) {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put(mAlarmReadFlag, 1);
                mWriteDB.update(tableName, mContentValues, mAlarmId + "=?", new String[]{m_AlarmIds.get(i).toString()});
            }
            mWriteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWriteDB.endTransaction();
        }
    }

    // 根据表ID删除一条报警记录
    public int delAlarmRecord(int id) {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // Returns the number of rows removed, which is 0 when no row has that id. Image files are
        // left in place here.
        return mWriteDB.delete(tableName, mAlarmId + "=?", new String[]{Integer.toString(id)});
    }

    // 删除全部报警记录
    public int delAlarmRecords() {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // A null where-clause deletes every row of the active table and returns how many there
        // were. No image files are removed.
        return mWriteDB.delete(tableName, null, null);
    }

    // 根据表ID批量删除报警记录
    public void delAlarmRecords(ArrayList<Integer> m_AlarmIds) {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }
        try {
            // Deletes run in one transaction, so an exception rolls back every id in the list.
            mWriteDB.beginTransaction();
            for (int i = 0; i < m_AlarmIds.size(); i++) {
                mWriteDB.delete(tableName, mAlarmId + "=?", new String[]{m_AlarmIds.get(i).toString()});
            }
            mWriteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWriteDB.endTransaction();
        }
    }

    // 删除全部已读报警记录及其图片文件
    public int delAlarmRecord4Read() {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // Loads every record of the active table through the application-wide database accessor,
        // then filters for read rows in memory.
        ArrayList<AlarmRecord> mAlarmRecordList = CloudEyeAPP.getAlarmDataDB().getAlarmRecords();


        for (int i = 0; i < mAlarmRecordList.size(); i++) {
            if (mAlarmRecordList.get(i).getReadFlag() == 1) {
                // Content is a comma-separated record. Field 9 holds the capture image path of a
                // face alarm (type 26) and field 11 its template image path; types 10, 34 and 38
                // keep their capture at field 6 (7 or 8 fields).
                String[] mContents = mAlarmRecordList.get(i).getContent().split(",");
                String capturePath = "";
                String templatePath = "";
                // Field choice by field count: 10 or more fields take the capture path from index
                // 9, and 7 to 9 fields take it from index 6. Example: a 12-field record yields
                // capture index 9 and template index 11, while an 8-field record yields capture
                // index 6 and no template.
                if (mContents.length >= 10) {
                    capturePath = mContents[9];
                } else if (mContents.length >= 7) {
                    capturePath = mContents[6];
                }
                if (mContents.length >= 12) {
                    templatePath = mContents[11];
                }
                // 删除原始图片
                if (!TextUtils.isEmpty(capturePath) && capturePath.contains("capture")) {
                    // A file is deleted only when the path also contains the substring "capture"
                    // (or "template" below), so other values at those positions are skipped.
                    AppUtil.deletefile(capturePath);
                }
                // 删除模板图片
                if (!TextUtils.isEmpty(templatePath) && templatePath.contains("template")) {
                    AppUtil.deletefile(templatePath);
                }
            }
        }

        // The rows go in one statement after the file pass, and the number of deleted rows is
        // returned.
        return mWriteDB.delete(tableName, mAlarmReadFlag + "=1", null);
    }

    // 删除ID最小的1000条报警记录及其图片文件
    public void delAlarmRecord4Id() {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // AUTOINCREMENT ids only grow, so the lowest 1000 ids are the earliest inserted rows.
        // Their image files are removed first, using the same field rules as delAlarmRecord4Read.
        String sql = "SELECT * FROM  " + tableName + "  order by   " + mAlarmId + " limit 1000 ";
        Cursor cs = null;
        try {
            cs = mReadDB.rawQuery(sql, null);
            if (cs != null) {
                while (cs.moveToNext()) {
                    String m_AlarmContent = cs.getString(cs.getColumnIndex(mAlarmContent));
                    String[] mContents = m_AlarmContent.split(",");
                    String capturePath = "";
                    String templatePath = "";
                    if (mContents.length >= 10) {
                        capturePath = mContents[9];
                    } else if (mContents.length >= 7) {
                        capturePath = mContents[6];
                    }
                    if (mContents.length >= 12) {
                        templatePath = mContents[11];
                    }
                    // 删除原始图片
                    if (!TextUtils.isEmpty(capturePath) && capturePath.contains("capture")) {
                        AppUtil.deletefile(capturePath);
                    }
                    // 删除模板图片
                    if (!TextUtils.isEmpty(templatePath) && templatePath.contains("template")) {
                        AppUtil.deletefile(templatePath);
                    }
                }
                cs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) cs.close();
        }


        // The subquery selects the same lowest 1000 ids as the cursor above. The statement is
        // outside the try block, so the rows are deleted even if the file pass threw.
        String cmd = "DELETE FROM  " + tableName +
                "  where  " + mAlarmId + " in (SELECT " + mAlarmId + " FROM " + tableName + " order by " + mAlarmId + "  limit 1000)";
        mWriteDB.execSQL(cmd);
    }


    // 获取报警记录总行数
    public long getAlarmRecordCount() {

        String tableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                tableName = mAlarmTable;
                break;
            case 2:
                tableName = mLoaclAlarmTable;
                break;
            case 3:
                tableName = mDirectAlarmTable;
                break;
        }

        // Counts all rows regardless of read flag; the 2000-row pruning check in the batch insert
        // relies on it.
        String cmd4Count = "SELECT COUNT(*) FROM " + tableName;
        Cursor cs = null;
        long result = 0;
        try {
            cs = mReadDB.rawQuery(cmd4Count, null);
            if (cs != null) {
                cs.moveToFirst();
                result = cs.getLong(0);
                cs.close();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (cs != null) cs.close();
        }
    }

    public void openWriteDB() {
        // Must run before any insert, update or delete method, since they use mWriteDB directly.
        mWriteDB = getWritableDatabase();
    }

    public void closeWriteDB() {
        mWriteDB.close();
    }

    public void openReadDB() {
        // Must run before any query or count method, since they use mReadDB directly.
        mReadDB = getReadableDatabase();
    }

    public void closeReadDB() {
        mReadDB.close();
    }
}
