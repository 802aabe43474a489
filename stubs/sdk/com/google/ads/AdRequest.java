package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest (the real SDK is not served here): a request with no
 * targeting.
 */
public class AdRequest {
}
