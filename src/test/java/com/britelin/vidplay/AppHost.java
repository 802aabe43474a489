/*
 * Drives a full launch for tests. It starts SiteServer, runs SplashActivity, lets the main looper
 * pass the splash delay, then builds the home screen from the intent the splash started. until
 * polls a condition while idling the looper, so results posted back from background work get
 * delivered.
 */
package com.britelin.vidplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.britelin.vidplay.activities.HomePageActivity;
import com.britelin.vidplay.activities.SplashActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubs.SiteServer;

/**
 * The host's part, as Android does it: starts the app at its launcher and lets the main looper
 * run until what the app does off the main thread has come back.
 */
public final class AppHost {

	/** Launches SplashActivity with the web sites' stand-in, and the home screen it opens. */
	public static HomePageActivity launch() throws Exception {
		SiteServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2100 ms covers the splash's two-second delay with a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent home = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		// Gives up with an AssertionError after 20 seconds; each round sleeps 20 ms so that
		// background threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
