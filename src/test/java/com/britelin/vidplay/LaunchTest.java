/*
 * Checks what SplashActivity does at launch. With a network it opens the home screen after about
 * two seconds and counts the launch; without one it shows the connectivity dialog. It also
 * refreshes the promo table and its day and sends a page view to the tracker. SiteServer starts
 * once for the class, so every test reaches the same local sites.
 */
package com.britelin.vidplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.britelin.vidplay.activities.HomePageActivity;
import com.britelin.vidplay.activities.SplashActivity;
import com.britelin.vidplay.common.utils.PreferenceUtils;
import com.britelin.vidplay.common.utils.Utils;
import com.britelin.vidplay.db.BaseDAO;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startSites() throws Exception {
		SiteServer.start();
	}

	@Test
	public void launchOpensHomeAfterTwoSeconds() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing starts during setup; the home screen waits for the delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// One launch is counted, starting from this test's fresh app state.
		assertEquals(1, PreferenceUtils.getNumberOfTimesAppLaunched(splash));
	}

	@Test
	public void noNetworkShowsDialogAndStartsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds is past the two-second delay, so no started intent shows that nothing was
		// scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the button's handler, which finishes the splash.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchRefreshesPromoItemsAndDay() throws Exception {
		// The promo fetch finishes off the main thread, so the test polls with AppHost.until
		// rather than idling once.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The day is stored before the items, so wait for the items
		AppHost.until(() -> new BaseDAO(splash).isTableDataExists("tv_promo_items"));
		// The stored day must match getCurrentDay, the day of the year.
		assertEquals(Utils.getCurrentDay(), PreferenceUtils.getPromoDataUpdatedDay(splash));
	}

	@Test
	public void launchSendsPageViewToTracker() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Only the end of the first tracker log line is compared; the page path arrives
		// URL-encoded, with '/' as %2F.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").get(0).msg
				.endsWith("page view android_Entertainment%2FVidPlay"));
	}
}
