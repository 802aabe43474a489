/*
 * Only BANNER exists here.
 */
package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdSize (the real SDK is not served here): only the banner size
 * that the app asks for.
 */
public enum AdSize {
	BANNER
}
