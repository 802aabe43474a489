/*
 * Creates the app-wide SQLite database once when the process starts and sets up the image loader
 * with default settings. Other code reaches the database through getDB.
 */
package com.britelin.vidplay.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.britelin.vidplay.db.DBSQLiteHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: opens the shared database and sets up the image loader at start.
 */
public class GlobalAppData extends Application {
	private static final String DATABASE_NAME = "vidplay.db";
	private static final int DATABASE_VERSION = 1;

	public static boolean loggingOut = false;
	public static int numItemClicked = 0;
	/**
	 * Stays null until onCreate has run, so getDB returns a database only after the application
	 * has been created.
	 */
	private static SQLiteDatabase database;

	@Override
	public void onCreate() {
		super.onCreate();
		database = new DBSQLiteHelper(this, DATABASE_NAME, DATABASE_VERSION)
				.getWritableDatabase();
		// The loader must be initialised before any displayImage call, such as the one in the
		// search rows.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static SQLiteDatabase getDB() {
		return database;
	}
}
