/*
 * Wraps the default SharedPreferences in typed getters and setters for two update days, a launch
 * counter, share and rating flags, a store-status flag and a video download total. Each setter
 * writes with commit(), so the value is saved synchronously before the method returns. Every
 * accessor except the download-total pair catches exceptions and falls back to the same default
 * that the read uses.
 */
package com.britelin.vidplay.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	/**
	 * The general data update day and the promo update day use separate keys, and each defaults to
	 * -1 when unset.
	 */
	private static final String KEY_APP_DATA_UPDATED="key_app_data_updated";
	private static final String KEY_APP_PREFERENCE_DATA_UPDATED="key_app_pref_data_updated";
	private static final String KEY_APP_RATED="key_app_rated";
	private static final String KEY_APP_SHARED="key_app_shared";
	private static final String KEY_APP_LAUNCHES="key_app_launches";
	private static final String KEY_APP_STATUS_IN_GOOGLE_PLAY = "KEY_APP_STATUS_IN_GOOGLE_PLAY";
	private static final String KEY_TOTAL_VIDEO_DOWNLOADS = "KEY_TOTAL_VIDEO_DOWNLOADS";
	
	/**
	 * Returns -1 when nothing was stored or the read fails.
	 */
	public static int getPromoDataUpdatedDay(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);

		int day=-1;
		try{
			day = sharedPref.getInt(KEY_APP_PREFERENCE_DATA_UPDATED, -1);
		}
		catch (Exception e) {}
		return day;
	}
	/**
	 * ParsingUtils writes this after promo items have been parsed.
	 */
	public static void commitPromoDataUpdatedDay(Context mContext,int dayOfYear) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try{
			sharedPref.edit().putInt(KEY_APP_PREFERENCE_DATA_UPDATED, dayOfYear).commit();
		}
		catch (Exception e) {}
	}

	public static int getDataUpdatedDay(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);

		int day=-1;
		try{
			day = sharedPref.getInt(KEY_APP_DATA_UPDATED, -1);
		}
		catch (Exception e) {}
		return day;
	}
	public static void commitDataUpdatedDay(Context mContext,int dayOfYear) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try{
			sharedPref.edit().putInt(KEY_APP_DATA_UPDATED, dayOfYear).commit();
		}
		catch (Exception e) {}
	}
	/**
	 * Reads the counter without changing it and returns 0 if it has never been set.
	 */
	public static int getNumberOfTimesAppLaunched(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);

		int launches=0;
		try{
			launches = sharedPref.getInt(KEY_APP_LAUNCHES, 0);
		}
		catch (Exception e) {}
		return launches;
	}

	// Stores the incremented count and returns the count before this launch
	public static int updateAppLaunch(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		int launches=0;
		try{
			launches = sharedPref.getInt(KEY_APP_LAUNCHES, 0);
			sharedPref.edit().putInt(KEY_APP_LAUNCHES, launches + 1).commit();
		}
		catch (Exception e) {}
		return launches;
	}


	public static boolean isShareDone(Context mContext) {
		boolean done=false;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try{
			done= sharedPref.getBoolean(KEY_APP_SHARED, false);
		}
		catch (Exception e) {}
		return done;
	}

	/**
	 * Unlike commitRatingDone, this can also reset the flag to false.
	 */
	public static void commitShare(Context mContext,boolean value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try{
			sharedPref.edit().putBoolean(KEY_APP_SHARED, value).commit();
		}
		catch (Exception e) {}
	}
	
	

	public static boolean isRatingDone(Context mContext) {
		boolean done=false;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try{
			done= sharedPref.getBoolean(KEY_APP_RATED, false);
		}
		catch (Exception e) {}
		return done;
	}

	public static void commitRatingDone(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try{
			sharedPref.edit().putBoolean(KEY_APP_RATED, true).commit();		
		}
		catch (Exception e) {}
	}
	
	/**
	 * Defaults to true when nothing has been stored or the read fails.
	 */
	public static boolean getAppStatusInGooglePlay(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean done=true;
		try{
			done = sharedPref.getBoolean(KEY_APP_STATUS_IN_GOOGLE_PLAY,true);
		}
		catch (Exception e) {}
		return done;
	}
	/**
	 * Because value is a Boolean, a null throws while unboxing; the catch swallows it and leaves
	 * the stored value unchanged.
	 */
	public static void setAppStatusInGooglePlay(Boolean value,Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try {
			sharedPref.edit().putBoolean(KEY_APP_STATUS_IN_GOOGLE_PLAY, value).commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * No try block here, so read errors reach the caller; the default is 0.
	 */
	public static int getTotalVideoDownloads(Context mContext){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sharedPref.getInt(KEY_TOTAL_VIDEO_DOWNLOADS, 0);
	}
	/**
	 * Stores the given total as it is, so the caller must compute the new total.
	 */
	public static void commitVideoDownloads(int value ,Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		sharedPref.edit().putInt(KEY_TOTAL_VIDEO_DOWNLOADS, value).commit();
	}

}
