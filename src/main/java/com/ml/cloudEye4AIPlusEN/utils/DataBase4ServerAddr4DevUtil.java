/*
 * Stores per-device server addresses (a uid, a super server address, a P2P server address and a
 * time string) in SQLite through SQLiteOpenHelper. Three tables share one schema, and every data
 * method first picks one of them from CloudEyeAPP.mLoginModel, so the same calls read and write a
 * separate set of rows for each login model. Reads go through mReadDB and writes through mWriteDB,
 * which stay null until openReadDB or openWriteDB has been called; the close methods release them
 * again. The uid column is not unique, so several rows may share one uid.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;

import java.util.ArrayList;

public class DataBase4ServerAddr4DevUtil extends SQLiteOpenHelper {
    /**
     * Schema version used by the constructors that take no version argument; onUpgrade also
     * compares the stored version against it.
     */
    static int mVersion = 200430;

    // List of constants database tables
    private final String mServerAddr4DevTable = "serveraddr_dev_table";
    private final String mLocalServerAddr4DevTable = "localserveraddr_dev_table";
    private final String mDirectServerAddr4DevTable = "directserveraddr_dev_table";
    private final String mId = "id";
    private final String mUid = "uid";
    private final String mSuperServerAddr = "superServerAddr";
    private final String mP2PServerAddr = "P2PServerAddr";
    private final String mTime = "time";
    //Create a Table
    private final String CREATE_SERVERADDR4DEV_TABLE = "CREATE TABLE IF NOT EXISTS "+mServerAddr4DevTable+
            " ("+mId+" INTEGER PRIMARY KEY AUTOINCREMENT,"+mUid+" varchar(48),"+mSuperServerAddr+" TEXT,"+mP2PServerAddr+" TEXT,"+mTime+" TEXT)";
    /**
     * The local and direct tables repeat the main table's columns exactly, so one ServerAddr4Dev
     * mapping serves all three.
     */
    private final String CREATE_LOCALSERVERADDR4DEV_TABLE = "CREATE TABLE IF NOT EXISTS "+mLocalServerAddr4DevTable+
            " ("+mId+" INTEGER PRIMARY KEY AUTOINCREMENT,"+mUid+" varchar(48),"+mSuperServerAddr+" TEXT,"+mP2PServerAddr+" TEXT,"+mTime+" TEXT)";
    private final String CREATE_DIRECTSERVERADDR4DEV_TABLE = "CREATE TABLE IF NOT EXISTS "+mDirectServerAddr4DevTable+
            " ("+mId+" INTEGER PRIMARY KEY AUTOINCREMENT,"+mUid+" varchar(48),"+mSuperServerAddr+" TEXT,"+mP2PServerAddr+" TEXT,"+mTime+" TEXT)";
    
    /**
     * Null until openWriteDB or openReadDB runs; add, update and delete use mWriteDB and both get
     * methods use mReadDB, so the matching open call must come first.
     */
    SQLiteDatabase mWriteDB = null;
    SQLiteDatabase mReadDB = null;


    public DataBase4ServerAddr4DevUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBase4ServerAddr4DevUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public DataBase4ServerAddr4DevUtil(Context context, String name) {
        // Uses the same schema version as the default constructor.
        super(context, name, null, mVersion);
    }

    /**
     * Opens the database named ServerAddr4DevDB at mVersion.
     */
    public DataBase4ServerAddr4DevUtil(Context context) {
        super(context, "ServerAddr4DevDB", null, mVersion);
    }

    public DataBase4ServerAddr4DevUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Create the tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// A new database gets all three tables here, and SQLiteOpenHelper does not call onUpgrade
    	// for it.
    	db.execSQL(CREATE_SERVERADDR4DEV_TABLE);
    	db.execSQL(CREATE_LOCALSERVERADDR4DEV_TABLE);
    	db.execSQL(CREATE_DIRECTSERVERADDR4DEV_TABLE);
    }

    /**
     * Creates the local and direct tables when upgrading from an older version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The test is against mVersion, not newVersion; a database stored at version 1 and opened
        // with mVersion 200430 gets the local and direct tables, while the main table is not
        // touched here. IF NOT EXISTS leaves any table that already exists, and its rows, as they
        // are.
        if (oldVersion < mVersion) {
        	db.execSQL(CREATE_LOCALSERVERADDR4DEV_TABLE);
        	db.execSQL(CREATE_DIRECTSERVERADDR4DEV_TABLE);
        }
    }

    /**
     * Returns a readable database.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Delegates to SQLiteOpenHelper; synchronized on this helper, so concurrent open calls
        // through these overrides run one at a time.
        return super.getReadableDatabase();
    }

    /**
     * Returns a read-write database.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public ArrayList<ServerAddr4Dev> getServerAddr4Devs() {
    	String table = "";
		// Login model 1 selects the main table, 2 the local table and 3 the direct table; each
		// data method below repeats this mapping.
		switch (CloudEyeAPP.mLoginModel){
			case 1:
			table = mServerAddr4DevTable;
			break;
			case 2:
			table = mLocalServerAddr4DevTable;
			break;
			case 3:
			table = mDirectServerAddr4DevTable;
			break;
		}
        ArrayList<ServerAddr4Dev> server4DevList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No selection and no ordering, so every row of the chosen table comes back in
            // whatever order SQLite yields.
            cursor = mReadDB.query(table, new String[]{mId, mUid, mSuperServerAddr, mP2PServerAddr, mTime}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                	ServerAddr4Dev server4Dev = new ServerAddr4Dev();
                	server4Dev.setId(cursor.getInt(cursor.getColumnIndex(mId)));
                	server4Dev.setUid(cursor.getString(cursor.getColumnIndex(mUid)));
                	server4Dev.setSuperServerAddr(cursor.getString(cursor.getColumnIndex(mSuperServerAddr)));
                	server4Dev.setP2PServerAddr(cursor.getString(cursor.getColumnIndex(mP2PServerAddr)));
                	server4Dev.setTime(cursor.getString(cursor.getColumnIndex(mTime)));
                	server4DevList.add(server4Dev);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failure is only printed; the caller still gets the rows read before it, possibly
            // an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return server4DevList;
    }

    // Get a record
    public ServerAddr4Dev getServerAddr4Dev(String Uid){
    	String table = "";
		switch (CloudEyeAPP.mLoginModel){
			case 1:
			table = mServerAddr4DevTable;
			break;
			case 2:
			table = mLocalServerAddr4DevTable;
			break;
			case 3:
			table = mDirectServerAddr4DevTable;
			break;
		}
    	ServerAddr4Dev server4Dev = null;
    	Cursor cursor = null;
    	// The uid is bound as a ? argument rather than concatenated into the SQL; only the table
    	// name is spliced in.
    	String string4cmd = "SELECT "+mId+","+mUid+","+mSuperServerAddr+","+mP2PServerAddr+","+mTime+" FROM "+table+" WHERE "+mUid
    			+"=?";
    	try {
            cursor = mReadDB.rawQuery(string4cmd, new String[]{Uid});
            if (cursor != null){
            	// Only the first matching row is mapped; when several rows share the uid the rest
            	// are ignored, and without ORDER BY SQLite decides which comes first.
            	if (cursor.moveToNext()) {
					server4Dev = new ServerAddr4Dev();
					server4Dev.setId(cursor.getInt(cursor.getColumnIndex(mId)));
            		server4Dev.setUid(cursor.getString(cursor.getColumnIndex(mUid)));
            		server4Dev.setSuperServerAddr(cursor.getString(cursor.getColumnIndex(mSuperServerAddr)));
            		server4Dev.setP2PServerAddr(cursor.getString(cursor.getColumnIndex(mP2PServerAddr)));
            		server4Dev.setTime(cursor.getString(cursor.getColumnIndex(mTime)));
            	}
            	cursor.close();
            }
            if (null != cursor){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    	// Null when no row matches or the query threw.
    	return server4Dev;
    }

    // Add a new record
    public ServerAddr4Dev addServerAddr4Dev(ServerAddr4Dev server4Dev){
   	 	String table = "";
		switch (CloudEyeAPP.mLoginModel){
			case 1:
			table = mServerAddr4DevTable;
			break;
			case 2:
			table = mLocalServerAddr4DevTable;
			break;
			case 3:
			table = mDirectServerAddr4DevTable;
			break;
		}
        // id is left out so AUTOINCREMENT assigns it; the new id is not written back into
        // server4Dev, which is returned as passed in.
        ContentValues contentValue = new ContentValues();
        contentValue.put(mUid, server4Dev.getUid());
        contentValue.put(mSuperServerAddr, server4Dev.getSuperServerAddr());
        contentValue.put(mP2PServerAddr, server4Dev.getP2PServerAddr());
        contentValue.put(mTime, server4Dev.getTime());
        // Nothing checks for an existing row with the same uid, so two calls add two rows; the row
        // id or -1 that insert returns is not passed on.
        mWriteDB.insert(table, null, contentValue);
        return server4Dev;
   }

    /**
     * Update a record
     */
    public int updateServerAddr4Dev(String Uid, String superServerAddr, String P2PServerAddr, String time){
		String table = "";
		switch (CloudEyeAPP.mLoginModel){
			case 1:
			table = mServerAddr4DevTable;
			break;
			case 2:
			table = mLocalServerAddr4DevTable;
			break;
			case 3:
			table = mDirectServerAddr4DevTable;
			break;
		}
        ContentValues contentValue = new ContentValues();
        contentValue.put(mSuperServerAddr, superServerAddr);
        contentValue.put(mP2PServerAddr, P2PServerAddr);
        contentValue.put(mTime, time);
        // Rewrites addresses and time on every row whose uid matches and returns how many changed;
        // 0 means no such row, and no row is inserted then.
        return mWriteDB.update(table, contentValue, mUid + "=?", new String[]{Uid});
    }

    /**
     * Delete a record
     */
    public int delServerAddr4Dev(String Uid){
		String table = "";
		switch (CloudEyeAPP.mLoginModel){
			case 1:
			table = mServerAddr4DevTable;
			break;
			case 2:
			table = mLocalServerAddr4DevTable;
			break;
			case 3:
			table = mDirectServerAddr4DevTable;
			break;
		}
        // Removes all rows with this uid and returns their count, 0 if none matched.
        return mWriteDB.delete(table, mUid + "=?", new String[]{Uid});

    }

    // Open read-write database
    public void openWriteDB(){
        mWriteDB = this.getWritableDatabase();
    }

    // Close read and write database
    public void closeWriteDB(){
        // Requires openWriteDB to have run; mWriteDB keeps the closed database until it is opened
        // again.
        mWriteDB.close();
    }

    //Open the read-only database
    public void openReadDB(){
        mReadDB = this.getReadableDatabase();
    }

    //Close the read-only database
    public void closeReadDB(){
        mReadDB.close();
    }
}
