/*
 * Callback with a single method that requests a full-screen ad.
 */
package com.britelin.vidplay.common.utils;

public interface ShowFullScreenAdListener {
public  void showFullScreenAd();
}
