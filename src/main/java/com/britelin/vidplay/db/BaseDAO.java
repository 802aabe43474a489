package com.britelin.vidplay.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britelin.vidplay.application.GlobalAppData;
import com.britelin.vidplay.common.utils.MyLog;

/**
 * DAO pattern base class. This is responsible to construct data storage
 * entities and retrieve them. The shared database is taken from
 * GlobalAppData during initiation here.
 */
public class BaseDAO {

	protected SQLiteDatabase database;
	/**
	 * Every DAO shares the one database handle held by GlobalAppData. The context argument is not
	 * used.
	 */
	public BaseDAO(Context context) {
				
			database = GlobalAppData.getDB();
		   	
			}

	/**
	 * Drops both tables. Any SQL failure is logged and swallowed, so the caller gets no signal.
	 */
	public void deleteAllTables(){
		try {
			database.execSQL("DROP TABLE IF EXISTS "
					+ DBSQLiteHelper.TABLE_MOVIE_ITEMS);
			database.execSQL("DROP TABLE IF EXISTS "
					+ DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS);			
		} catch (Exception e) {
			MyLog.Log("Inside DropAll Tables" + e);
		}
	}
	
	/**
	 * True only when the table has at least one row. A null name, or a null or closed database,
	 * returns false without querying.
	 */
	public boolean isTableDataExists(String TABLE_NAME){
		boolean isTableDataExists=false;
		if(TABLE_NAME!=null && database!=null && database.isOpen()){
		Cursor cursor = database.rawQuery("SELECT count(*) FROM " + TABLE_NAME, null);
        if(cursor.moveToFirst()){
            int count= cursor.getInt(0);
            cursor.close();
            if(count>0){
            	isTableDataExists=true;
            }
        }
		}
		return isTableDataExists;
		
	}


	
}
