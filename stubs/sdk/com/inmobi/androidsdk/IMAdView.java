/*
 * Fetches nothing: loadNewAd calls onAdRequestCompleted at once, on the caller's thread, and never
 * reports a failure.
 */
package com.inmobi.androidsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the InMobi SDK's banner view (the real SDK is not served here): it fetches no ad;
 * loadNewAd reports the request completed to the listener at once.
 */
public class IMAdView extends View {

	private IMAdRequest adRequest;
	private IMAdListener adListener;

	public IMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIMAdRequest(IMAdRequest adRequest) {
		this.adRequest = adRequest;
	}

	public void setIMAdListener(IMAdListener adListener) {
		this.adListener = adListener;
	}

	public void loadNewAd(IMAdRequest adRequest) {
		this.adRequest = adRequest;
		if (adListener != null) {
			adListener.onAdRequestCompleted(this);
		}
	}
}
