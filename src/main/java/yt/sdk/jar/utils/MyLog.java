/*
 * Sends info-level messages to the Android log under one tag, when enabled.
 */
package yt.sdk.jar.utils;

import android.util.Log;

public class MyLog {
	
	private static final String LOG_TAG = "TubeLoader";
	private static Boolean enableLog = true; //Leave Log Enable
	
	public static void show(String msg){
		if(enableLog){
			Log.i(LOG_TAG, msg);
		}
	}
	
}
