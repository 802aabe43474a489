/*
 * Declares the table and column names used by the DAOs and builds the promo table when
 * SQLiteOpenHelper finds the database missing or at an older version. onCreate runs dropAllTables,
 * which only logs, and then executes the promo table script. onUpgrade goes through the same two
 * steps. Any error from the create script is logged and swallowed, so opening the database does
 * not fail because of it.
 */
package com.britelin.vidplay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britelin.vidplay.common.utils.MyLog;

/**
 * Database model creates the on create script
 */
public class DBSQLiteHelper extends SQLiteOpenHelper {

	
	// Database table
	public static final String TABLE_MOVIE_ITEMS = "movie_items";	
	public static final String TABLE_MOVIE_PROMO_ITEMS = "tv_promo_items";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";	
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_YEAR = "year";	
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_IMG = "img";
	public static final String COLUMN_PREMIUM = "premium";	
	public static final String COLUMN_INSTALL_STATUS = "installed";
	public static final String COLUMN_VIDEO_ID = "video_id";
	public static final String COLUMN_VIEW_ORDER = "view_order";
	public static final String COLUMN_PROMO_POPUP_COUNT = "popup_count";
	
	
	
	private static final String CREATE_TABLE_TV_ITEMS = "create table "
			+ TABLE_MOVIE_ITEMS + "(" 
			+ COLUMN_ID + " integer primary key , " 
			+ COLUMN_TITLE+ " text not null , "			
			+ COLUMN_VIDEO_ID + " text , "
			+ COLUMN_YEAR + " text" 
			+ ");";
	
	/**
	 * _id is autoincrement, so inserts can leave it out and SQLite assigns it. popup_count is the
	 * only integer column, and flags such as premium and installed are stored as text like "Y" or
	 * "N".
	 */
	private static final String CREATE_TABLE_TV_PROMO_ITEMS = "create table "
			+ TABLE_MOVIE_PROMO_ITEMS + "(" 
			+ COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_TITLE+ " text not null , "			
			+ COLUMN_URL + " text , "
			+ COLUMN_IMG + " text , " 
			+ COLUMN_PREMIUM + " text , "
			+ COLUMN_DESCRIPTION + " text , "
			+ COLUMN_INSTALL_STATUS + " text , "
			+ COLUMN_PROMO_POPUP_COUNT + " integer"
			+ ");";
	
	

	/**
	 * A null CursorFactory selects the platform default cursor. Name and version come from the
	 * caller, and a raised version is what makes the framework call onUpgrade.
	 */
	public DBSQLiteHelper(Context context, String DATABASE_NAME,
			int DATABASE_VERSION) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION );
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MyLog.Log("Inside onCreate Tables");
		// An exception from the create script is logged and not rethrown, so the database still
		// opens even when the table was not created.
		try {
			dropAllTables(db);			
			db.execSQL(CREATE_TABLE_TV_PROMO_ITEMS);
		} catch (Exception e) {
			MyLog.Log("Inside onCreate Tables"+e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		MyLog.Log("Inside onUpgrade Tables");
		dropAllTables(db);
		
		onCreate(db);
	}

	public void dropAllTables(SQLiteDatabase db) {
		MyLog.Log("Inside DropAll Tables");
	}

}
