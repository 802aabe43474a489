/*
 * Loads no ad: loadAd only logs, and the view stays empty.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's AdView (the real SDK is not served here): an empty view that
 * logs each ad request instead of loading an ad, and shows none.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("AdView", "ad requested");
	}
}
