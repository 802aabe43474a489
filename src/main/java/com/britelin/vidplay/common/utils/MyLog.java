/*
 * Writes info-level messages under the "TV" tag while enableLog is set, and holds app-wide build
 * flags.
 */
package com.britelin.vidplay.common.utils;

import android.util.Log;

public class MyLog {
	private static final String LOG_TAG="TV";
	public static final boolean enableLog=true;
	public static final boolean disableBannerAds=false;
	public static final boolean disableConnectionCheckForDebug=false;

	public static void Log(String msg)
	{
		if(enableLog)
		{
			Log.i(LOG_TAG,msg);
		}
	}
}
