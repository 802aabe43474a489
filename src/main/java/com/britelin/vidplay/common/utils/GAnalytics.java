/*
 * Reports page views to Google Analytics through the shared GoogleAnalyticsTracker singleton.
 * StartAnalytics opens a session and logs the app name as the first page; Log builds a path under
 * APP_CATEGORY, URL-encodes it, then tracks and dispatches it at once. stopSession ends the
 * session and is the only method here that lets exceptions propagate.
 */
package com.britelin.vidplay.common.utils;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.britelin.vidplay.R;

import java.net.URLEncoder;

public class GAnalytics
{
	public static final String PAGE_HOME = "/Home";
	public static final String PAGE_SUB_LIST = "/SubList";
	public static final String PAGE_AUDIO = "/Audio";
	public static final String PAGE_ENGLISH = "/English";
	public static final String PAGE_DESCRIPTION = "/Description";
	public static final String PAGE_EXIT_PAGE="/Exit";
	public static final String PAGE_MORE_APPS="/MoreApps";
	public static final String APP_CATEGORY="android_Entertainment";
	public static void StartAnalytics(Activity context)
	{
		try{
			
		
			GoogleAnalyticsTracker tracker=GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession("UA-XXXXXXXX-X", context);
			Log(context, context.getString(R.string.app_name));
		}
		catch(Exception e)
		{	}
		
	}
	public static void Log(Activity context,String category)
	{
		try
		{
			
			String title=APP_CATEGORY;
			if(category!=null)
			{
				// Example: category "Home" gives "android_Entertainment/Home", which encoding
				// turns into "android_Entertainment%2FHome".
				title=title+"/"+category;
			}
			try {
				// If encoding throws, the unencoded title is tracked instead.
				title = URLEncoder.encode(title, "utf-8");
			} catch (Exception e) {}
			
			GoogleAnalyticsTracker tracker=	GoogleAnalyticsTracker.getInstance();
			tracker.trackPageView(title);
			tracker.dispatch();
		}
		catch(Exception e)
		{
			
		}
	}
	public static void stopSession()
	{
		GoogleAnalyticsTracker tracker=GoogleAnalyticsTracker.getInstance();
		tracker.stopSession();
	}
}
