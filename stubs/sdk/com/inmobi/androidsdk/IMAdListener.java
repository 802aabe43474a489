/*
 * Callbacks through which IMAdView reports a banner request.
 */
package com.inmobi.androidsdk;

/**
 * Stand-in for the InMobi SDK's banner listener (the real SDK is not served here).
 */
public interface IMAdListener {

	void onShowAdScreen(IMAdView adView);

	void onDismissAdScreen(IMAdView adView);

	void onLeaveApplication(IMAdView adView);

	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);

	void onAdRequestCompleted(IMAdView adView);
}
