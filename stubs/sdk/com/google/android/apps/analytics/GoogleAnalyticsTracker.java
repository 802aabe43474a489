/*
 * Sends nothing: dispatch only logs the queued page views, clears them and returns true, and
 * startNewSession ignores its context.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Analytics' tracker (the real SDK is not served here): it keeps the page
 * views it is given and, instead of sending them, logs them on dispatch.
 */
public class GoogleAnalyticsTracker {

	private static final String LOG_TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private final List<String> pageViews = new ArrayList<String>();
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	public synchronized boolean dispatch() {
		for (String page : pageViews)
			Log.i(LOG_TAG, accountId + " page view " + page);
		pageViews.clear();
		return true;
	}

	public void stopSession() {
		accountId = null;
	}
}
