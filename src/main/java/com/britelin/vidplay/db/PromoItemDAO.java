/*
 * Stores and reads promo entries in the promo table through the database inherited from BaseDAO.
 * insertPromoItems replaces the table contents, and the read methods turn each row into a PromoObj
 * through cursorToPromo, which relies on the column order of allColumns. The update methods set
 * the install status or the popup count for every row whose url matches exactly. getAllPromoObj
 * and getPremiumApp skip any row whose url contains the currentApp text.
 */
package com.britelin.vidplay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.britelin.vidplay.item.PromoObj;

import java.util.ArrayList;
import java.util.List;

public class PromoItemDAO extends BaseDAO {
		
	/**
	 * Order matters: cursorToPromo reads by index 0 to 7, so any change here must be matched
	 * there.
	 */
	private String[] allColumns = {DBSQLiteHelper.COLUMN_ID , DBSQLiteHelper.COLUMN_TITLE ,
			DBSQLiteHelper.COLUMN_URL,	DBSQLiteHelper.COLUMN_IMG, 
			DBSQLiteHelper.COLUMN_PREMIUM,	DBSQLiteHelper.COLUMN_DESCRIPTION,
			DBSQLiteHelper.COLUMN_INSTALL_STATUS, DBSQLiteHelper.COLUMN_PROMO_POPUP_COUNT};

	public PromoItemDAO(Context context) {
		super(context);
	}

	/**
	 * Replaces the whole table with the given list, so an empty list leaves it empty. The delete
	 * runs before the transaction begins. Every string field must be non-null, because bindString
	 * rejects null; then nothing is inserted.
	 */
	public void insertPromoItems(List<PromoObj> promoObj){
		database.execSQL("delete from "+ DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS);
		// The column list leaves out _id so the autoincrement key is assigned per row. The seven
		// placeholders line up with bind indexes 1 to 7 below.
		String insertSql = "INSERT INTO " + DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS + "( "
				+ DBSQLiteHelper.COLUMN_TITLE + " , " + DBSQLiteHelper.COLUMN_URL + " , "
				+ DBSQLiteHelper.COLUMN_IMG + " , " + DBSQLiteHelper.COLUMN_PREMIUM + " , "
				+ DBSQLiteHelper.COLUMN_DESCRIPTION + " , " + DBSQLiteHelper.COLUMN_INSTALL_STATUS
				+ " , "	+ DBSQLiteHelper.COLUMN_PROMO_POPUP_COUNT 
				+ ") VALUES (? , ? , ? , ? ,? ,? , ?);";
		SQLiteStatement statement = database.compileStatement(insertSql);
		database.beginTransaction();
		try {
			for (PromoObj promo : promoObj) {
				// One compiled statement is reused for every row. clearBindings drops the previous
				// row's values before the new ones are bound.
				statement.clearBindings();
		        statement.bindString(1, promo.getTitle());
		        statement.bindString(2, promo.getUrl());	         
		        statement.bindString(3, promo.getImg());	         
		        statement.bindString(4, promo.getPremium());	         
		        statement.bindString(5, promo.getDescription());	         
		        statement.bindString(6, promo.getInstallStatus());	         	         
		        statement.bindLong(7, promo.getPopupCount());	         	         
		        statement.execute();
			}
			
	        database.setTransactionSuccessful();
		} finally {
	        // endTransaction commits only if setTransactionSuccessful was reached, so an exception
	        // inside the loop rolls back every insert from this call.
	        database.endTransaction();
	        statement.close();
		}
	}
	

	public List<PromoObj> getAllPromoObj(String currentApp) {
		List<PromoObj> promoItems = new ArrayList<PromoObj>();

		Cursor cursor = database.query(DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PromoObj promo = cursorToPromo(cursor);
			// indexOf is a substring test, not an equality test. For example, currentApp "x.y"
			// also hides a row whose url contains "x.yz".
			if(promo.getUrl().indexOf(currentApp) == -1)
				promoItems.add(promo);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return promoItems;
	}

	/**
	 * Copies the stored install status and popup count onto each passed object, but only where a
	 * row with that trimmed url is marked "Y". Other objects keep their own values.
	 */
	public void updateOldInstallAppStatus(List<PromoObj> promoObj){
		for (PromoObj promo : promoObj)
				getAppInstallStatus(promo, promo.getUrl().trim());
	}
	
	public PromoObj getPremiumApp(String currentApp) {
		List<PromoObj> promoItems = new ArrayList<PromoObj>();
		// Candidates are premium "Y", installed "N" and shown fewer than 3 times. There is no
		// order clause, so the first surviving row in cursor order is returned, or null if none is
		// left.
		Cursor cursor = database.query(DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS,
				allColumns, DBSQLiteHelper.COLUMN_PREMIUM + " = ? AND "
				+ DBSQLiteHelper.COLUMN_INSTALL_STATUS + " = ?"
				+" AND "+ DBSQLiteHelper.COLUMN_PROMO_POPUP_COUNT + " < 3",
				new String[] {"Y", "N"}, 
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PromoObj promo = cursorToPromo(cursor);
			if(promo.getUrl().indexOf(currentApp) == -1)
				promoItems.add(promo);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return promoItems.isEmpty() ? null : promoItems.get(0);
	}
	
	
	
	/**
	 * Fills promoObj in place instead of returning a value, using only the first matching row.
	 */
	public void getAppInstallStatus(PromoObj promoObj, String appURL) {
		Cursor cursor = database.query(DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS,
				allColumns, DBSQLiteHelper.COLUMN_URL + " = ? AND "
				+ DBSQLiteHelper.COLUMN_INSTALL_STATUS + " = ?",
				new String[] {appURL,"Y"}, 
				null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			PromoObj promoO = cursorToPromo(cursor);
			promoObj.setInstallStatus(promoO.getInstallStatus());
			promoObj.setPopupCount(promoO.getPopupCount());
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	public void updateAppInstallStatus(String appURL){
		 ContentValues data=new ContentValues();
         data.put(DBSQLiteHelper.COLUMN_INSTALL_STATUS, "Y");
         // Sets "Y" on every row with this url. count is the number of rows changed, which is 0
         // when the url is not stored.
         int count = database.update(DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS,data,
        		 DBSQLiteHelper.COLUMN_URL + " = ?",new String[]{appURL});
         System.out.println(count);
	}
	public void updatePopUpCount(String appURL, int value){
		 ContentValues data=new ContentValues();
         // Stores value as given, so the caller does any incrementing. Once a row reaches 3,
         // getPremiumApp no longer offers it.
         data.put(DBSQLiteHelper.COLUMN_PROMO_POPUP_COUNT, value);
         int count = database.update(DBSQLiteHelper.TABLE_MOVIE_PROMO_ITEMS,data,
        		 DBSQLiteHelper.COLUMN_URL + " = ?",new String[]{appURL});
         System.out.println(count);
	}

	/**
	 * The indexes follow allColumns, so this works only on cursors queried with that array.
	 */
	private PromoObj cursorToPromo(Cursor cursor) {
		PromoObj promo = new PromoObj();
		promo.setPk(cursor.getInt(0));
		promo.setTitle(cursor.getString(1));
		promo.setUrl(cursor.getString(2));
		promo.setImg(cursor.getString(3));
		promo.setPremium(cursor.getString(4));
		promo.setDescription(cursor.getString(5));
		promo.setInstallStatus(cursor.getString(6));
		promo.setPopupCount(cursor.getInt(7));
		return promo;
	}

}
