/*
 * ErrorCode has only NO_FILL here.
 */
package com.inmobi.androidsdk;

/**
 * Stand-in for the InMobi SDK's ad request (the real SDK is not served here).
 */
public class IMAdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	private boolean testMode;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
