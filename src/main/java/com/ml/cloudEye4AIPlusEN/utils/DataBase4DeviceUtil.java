/*
 * Stores camera device records in a local SQLite database that has three tables with the same
 * columns. Every read, insert, update and delete first picks its table from
 * CloudEyeAPP.mLoginModel: 1 for network devices, 2 for local devices and 3 for direct-connect
 * devices. Callers must call openReadDB or openWriteDB before any query, because the methods use
 * the shared mReadDB and mWriteDB fields and never open them themselves. The lookups by key load
 * the whole current table through getDeviceRecords and scan it in memory, rather than filtering in
 * SQL.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;

import java.util.ArrayList;

//数据库
public class DataBase4DeviceUtil extends SQLiteOpenHelper {
    //表名
    private final String mDevTable = "device_table";        //网络连接设备
    /**
     * Used only when mLoginModel is 2, so its rows are kept apart from the network device rows.
     */
    private final String mLocalDevTable = "localdevice_table";    //本地连接设备
    /**
     * Used only when mLoginModel is 3.
     */
    private final String mDirectDevTable = "directdevice_table";    //直连本地设备
    //表格列名
    private final String mDevId = "id";                    //自增主键
    private final String mDevUid = "uid";                //设备uid
    private final String mDevLinkModel = "linktype";                //连接类型
    private final String mDevName = "devname";            //设备昵称
    private final String mDevUserName = "username";        //设备用户名
    private final String mDevPassword = "password";        //设备密码
    private final String mDevType = "devtype";            //设备类型
    private final String mDevImg = "qrcode";                //设备二维码
    private final String mDevChanNum = "channum";        //设备通道数量
    private final String mDevState = "devstate";            //设备状态
    //创建表格
    private final String CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS device_table (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid varchar(48)," +
            "devname varchar(32)," +
            "linktype INTEGER(4)," +
            "qrcode BLOB," +
            "channum INTEGER(4)," +
            "username varchar(32)," +
            "password varchar(16)," +
            "devstate INTEGER(4)," +
            "devtype INTEGER(4)" +
            ")";

    /**
     * Has the same columns as device_table, because getDeviceRecords and the update methods use
     * one column set for whichever table is chosen.
     */
    private final String CREATE_LOCALDEVICE_TABLE = "CREATE TABLE IF NOT EXISTS localdevice_table (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid varchar(48)," +
            "devname varchar(32)," +
            "linktype INTEGER(4)," +
            "qrcode BLOB," +
            "channum INTEGER(4)," +
            "username varchar(32)," +
            "password varchar(16)," +
            "devstate INTEGER(4)," +
            "devtype INTEGER(4)" +
            ")";

    /**
     * Same column layout again, so any column change must be made in all three CREATE statements.
     */
    private final String CREATE_DIRECTDEVICE_TABLE = "CREATE TABLE IF NOT EXISTS directdevice_table (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid varchar(48)," +
            "devname varchar(32)," +
            "linktype INTEGER(4)," +
            "qrcode BLOB," +
            "channum INTEGER(4)," +
            "username varchar(32)," +
            "password varchar(16)," +
            "devstate INTEGER(4)," +
            "devtype INTEGER(4)" +
            ")";
    //数据库读写对象
    SQLiteDatabase mWriteDB = null;
    /**
     * Stays null until openReadDB runs; getDeviceRecords, getDeviceRecordCount and
     * checkDevReocrdByName all dereference it.
     */
    SQLiteDatabase mReadDB = null;

    /**
     * mVersion is static, so it can be passed to the super constructor before this instance
     * exists.
     */
    public DataBase4DeviceUtil(Context context) {
        super(context, "DeviceDB", null, mVersion);
    }

    /**
     * @param context 应用上下文对象
     * @param name    数据库名字
     * @param factory 游标工厂一般用默认,传入null
     * @param version 数据库的版本号.从1开始,如果更新版本号,会自动回调onUpgrade()方法
     */
    public DataBase4DeviceUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The version is passed straight through, but onUpgrade compares the stored version with
        // the static mVersion, not with this argument.
        super(context, name, factory, version);
    }

    public DataBase4DeviceUtil(Context context, String name) {
        // Uses the same schema version as the Context-only constructor, since SQLiteOpenHelper
        // requires the version to be at least 1.
        this(context, name, null, mVersion);//有些应用不需要游标工厂,直接简化成没有游标工厂的.有时不需要版本号直接用默认版本号
    }

    /**
     * If this version is lower than the one already stored on the device, SQLiteOpenHelper refuses
     * the downgrade by default when the database is opened.
     */
    public DataBase4DeviceUtil(Context context, String name, int version) {
        this(context, name, null, version);//用户不需要游标工厂时传入版本号即可
    }

    public DataBase4DeviceUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                               DatabaseErrorHandler errorHandler) {
        // The error handler goes to SQLiteOpenHelper, which uses it when the database file is
        // found to be corrupt.
        super(context, name, factory, version, errorHandler);
    }

    /**
     * 注意:版本号只能增加不能降低
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //数据库创建时调用.将要在这里创建表格.由于是回调函数.SQLiteOpenHelper会拿到数据库对象,然后传进这里
        db.execSQL(CREATE_DEVICE_TABLE);
        // All three statements use IF NOT EXISTS, so the order does not matter and running them
        // again leaves existing tables untouched.
        db.execSQL(CREATE_LOCALDEVICE_TABLE);
        db.execSQL(CREATE_DIRECTDEVICE_TABLE);
    }

    /**
     * Read by the Context-only constructor and by onUpgrade. Raising it makes any install that has
     * a lower stored version run onUpgrade on its next open.
     */
    static int mVersion = 200430;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //升级回调.传入旧版本号,新版本号.把升级操作放这里
        LogUtils.e("====SQLiteDatabase=uuuuuuuuu=" + oldVersion + newVersion);
        // For example, a stored version of 1 opened at 200430 gives 1 < 200430, so the two newer
        // tables are created. device_table keeps its existing rows and columns. The log line above
        // joins the two numbers with no separator, so it prints "1200430".
        if (oldVersion < DataBase4DeviceUtil.mVersion) {
            //补建本地连接设备表和直连设备表
            db.execSQL(CREATE_LOCALDEVICE_TABLE);
            db.execSQL(CREATE_DIRECTDEVICE_TABLE);
        }
    }

    //加锁获取数据库对象
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Synchronized so that two threads cannot open the database through this helper at the
        // same moment.
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Returns every row of the current table as DeviceRecord objects in query order. On an
     * exception it prints the trace and returns the rows read so far, so the result is never null.
     */
    public ArrayList<DeviceRecord> getDeviceRecords() {
        String tablename = "";
        // Any mLoginModel value other than 1, 2 or 3 leaves tablename empty, so no table listed
        // here is named.
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;

            default:
                break;
        }

        ArrayList<DeviceRecord> deviceRecordList = new ArrayList<DeviceRecord>();
        Cursor cursor = null;
        try {
            // mReadDB must already be set by openReadDB. Each column index is then looked up by
            // name, so the order in this projection does not matter.
            cursor = mReadDB.query(tablename, new String[]{mDevId, mDevUid, mDevName, mDevLinkModel, mDevImg, mDevChanNum, mDevUserName, mDevPassword, mDevState, mDevType},
                    null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeviceRecord deviceRecord = new DeviceRecord();
                    deviceRecord.setId(cursor.getInt(cursor.getColumnIndex(mDevId)));
                    deviceRecord.setUid(cursor.getString(cursor.getColumnIndex(mDevUid)));
                    deviceRecord.setDevName(cursor.getString(cursor.getColumnIndex(mDevName)));
                    deviceRecord.setLinkModel(cursor.getInt(cursor.getColumnIndex(mDevLinkModel)));
                    deviceRecord.setChanNum(cursor.getInt(cursor.getColumnIndex(mDevChanNum)));
                    deviceRecord.setUserName(cursor.getString(cursor.getColumnIndex(mDevUserName)));
                    deviceRecord.setPassword(cursor.getString(cursor.getColumnIndex(mDevPassword)));
                    deviceRecord.setDevType(cursor.getInt(cursor.getColumnIndex(mDevType)));
                    deviceRecord.setDevState(cursor.getInt(cursor.getColumnIndex(mDevState)));
                    deviceRecordList.add(deviceRecord);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also closes the cursor when an exception stops the loop part way.
            if (cursor != null)
                cursor.close();
        }

        return deviceRecordList;
    }

    /**
     * Counts rows by running a full query on all columns and reading getCount. It returns 0 if the
     * query throws.
     */
    public int getDeviceRecordCount() {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;

            default:
                break;
        }

        int num = 0;
        Cursor cursor = null;
        try {
            cursor = mReadDB.query(tablename, null, null, null, null, null, null);
            if (cursor != null) {
                num = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return num;
    }

    /**
     * Trims and writes uid, name, user name and password, and writes the numeric fields. Each
     * string getter must return non-null, or trim throws before anything is inserted.
     */
    public DeviceRecord addDeviceRecord(DeviceRecord deviceRecord) {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }

        ContentValues contentValue = new ContentValues();
        contentValue.put(mDevUid, deviceRecord.getUid().trim());
        contentValue.put(mDevName, deviceRecord.getDevName().trim());
        contentValue.put(mDevLinkModel, deviceRecord.getLinkModel());
        contentValue.put(mDevChanNum, deviceRecord.getChanNum());
        contentValue.put(mDevUserName, deviceRecord.getUserName().trim());
        contentValue.put(mDevPassword, deviceRecord.getPassword().trim());
        contentValue.put(mDevType, deviceRecord.getDevType());
        contentValue.put(mDevState, deviceRecord.getDevState());
        // mWriteDB must be opened first. The row id returned by insert is discarded, so the
        // returned record's id is not updated and a failed insert is not reported.
        mWriteDB.insert(tablename, null, contentValue);

        return deviceRecord;
    }

    /**
     * Deletes every row whose uid exactly equals Uid and returns how many rows went, so duplicate
     * uids are all removed together.
     */
    public int delDeviceRecord(String Uid) {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }

        return mWriteDB.delete(tablename, mDevUid + "=?", new String[]{Uid});
    }

    /**
     * Sets devstate to 0 in every row of the current table except rows whose state is 3. For
     * example, rows with states 1, 2 and 3 end up as 0, 0 and 3.
     */
    public void updateDeviceRecordState() {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }

        String string_cmd = "UPDATE " + tablename + " SET " + mDevState + " = 0 WHERE " + mDevState + " != " + 3;
        mWriteDB.execSQL(string_cmd);
    }

    /**
     * Overwrites name, user name and password on rows with this exact uid. Unlike addDeviceRecord,
     * it does not trim the values. Returns the number of rows changed, which is 0 if the uid is
     * absent.
     */
    public int updateDeviceRecord(String Uid, String Name, String UserName, String Password) {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }

        ContentValues contentValue = new ContentValues();
        contentValue.put(mDevName, Name);
        contentValue.put(mDevUserName, UserName);
        contentValue.put(mDevPassword, Password);
        return mWriteDB.update(tablename, contentValue, mDevUid + "=?", new String[]{Uid});
    }

    /**
     * Replaces link type, channel count, device type and state together for the matching uid, and
     * returns the number of rows changed.
     */
    public int updateDeviceRecord(String Uid, int nLinkModel, int nChanNum, int nDevType, int nDevState) {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }

        ContentValues contentValue = new ContentValues();
        contentValue.put(mDevLinkModel, nLinkModel);
        contentValue.put(mDevChanNum, nChanNum);
        contentValue.put(mDevType, nDevType);
        contentValue.put(mDevState, nDevState);
        return mWriteDB.update(tablename, contentValue, mDevUid + "=?", new String[]{Uid});
    }

    /**
     * Changes only the state column of rows with this uid and leaves the other fields as they are.
     */
    public int updateDeviceRecord(String Uid, int nDevState) {
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }
        ContentValues contentValue = new ContentValues();
        contentValue.put(mDevState, nDevState);
        return mWriteDB.update(tablename, contentValue, mDevUid + "=?", new String[]{Uid});
    }

    /**
     * Matches by substring, not equality. For example, key "AB" matches a stored uid "XXABYY".
     * Because the whole table is loaded first, it reads from mReadDB, which must be open.
     */
    public boolean checkValidDeviceByKey(String string4Key) {
        ArrayList<DeviceRecord> deviceRecordList = getDeviceRecords();
        if (deviceRecordList != null) {
            for (int nIndex = 0; nIndex < deviceRecordList.size(); nIndex++) {
                DeviceRecord deviceRecord = deviceRecordList.get(nIndex);
                if (deviceRecord.getUid().contains(string4Key)) {
                    return true;
                }
            }
        } else
            return false;

        return false;
    }

    /**
     * Checks for an exact devname match in the current table, using a bound parameter. It returns
     * true if at least one row matches, and false if none match or the query throws.
     */
    public boolean checkDevReocrdByName(String string4DevName){
        String tablename = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1: {
                tablename = mDevTable;
            }
            break;

            case 2: {
                tablename = mLocalDevTable;
            }
            break;

            case 3: {
                tablename = mDirectDevTable;
            }
            break;
            default:
                break;
        }



        String string_cmd = "SELECT id FROM " + tablename +
                " WHERE " + mDevName + "=?";

        boolean success = false;
        Cursor cursor = null;
        try {
            // The name is bound through the "?" placeholder instead of being joined into the SQL
            // text.
            cursor = mReadDB.rawQuery(string_cmd, new String[]{string4DevName});
            if (cursor != null) {
                if (cursor.getCount() > 0)
                    success = true;
                else {
                    success = false;
                }

                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return success;
    }

    /**
     * Returns the first record in query order whose uid contains the key, or null if none does. A
     * short key can therefore return a different device whose uid merely contains it.
     */
    public DeviceRecord getDeviceRecordByUid(String string4Key) {
        DeviceRecord deviceRecord = null;

        ArrayList<DeviceRecord> deviceRecordList = getDeviceRecords();
        if (deviceRecordList != null) {
            for (int nIndex = 0; nIndex < deviceRecordList.size(); nIndex++) {
                deviceRecord = deviceRecordList.get(nIndex);
                if (deviceRecord.getUid().contains(string4Key)) {
                    return deviceRecord;
                }
            }
        } else
            return null;

        return null;
    }

    /**
     * Each call replaces the field with the helper's current writable database.
     */
    public void openWriteDB() {
        mWriteDB = getWritableDatabase();
    }

    /**
     * After this call, addDeviceRecord, delDeviceRecord and the update methods fail until
     * openWriteDB runs again. SQLiteOpenHelper may give the readable and writable fields the same
     * object, so closing one can close the other.
     */
    public void closeWriteDB() {
        mWriteDB.close();
    }

    /**
     * Must run before getDeviceRecords, getDeviceRecordCount, checkDevReocrdByName and the lookups
     * built on them.
     */
    public void openReadDB() {
        mReadDB = getReadableDatabase();
    }

    /**
     * Closes the handle that the read methods use; calling this while mReadDB is still null
     * throws.
     */
    public void closeReadDB() {
        mReadDB.close();
    }
}
