/*
 * Shows nothing: showFullscreen is empty.
 */
package com.revmob;

import android.app.Activity;

/**
 * Stand-in for the RevMob ad SDK (the real SDK is not served here): it starts and shows nothing.
 */
public class RevMob {

	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public void showFullscreen(Activity activity) {
	}
}
