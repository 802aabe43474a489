/*
 * Checks the home screen in Robolectric: the ad banner and its shake animation, the tabs and
 * pager, the more menu and the back-key quit dialog. It also checks the second launch, which shows
 * a premium promo when the table offers one and a rating request otherwise. Each test builds a
 * fresh HomePageActivity and reads the dialog it opened through ShadowDialog.
 */
package com.britelin.vidplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.britelin.vidplay.activities.HomePageActivity;
import com.britelin.vidplay.common.utils.PreferenceUtils;
import com.britelin.vidplay.db.PromoItemDAO;
import com.britelin.vidplay.item.PromoObj;
import com.britelin.vidplay.lib.src.TabPageIndicator;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	/**
	 * Stored as the promo's url, then expected back as the data of the intent the install button
	 * starts.
	 */
	private static final String PROMO_URL = "market://details?id=com.example.musicbox";

	private HomePageActivity home() {
		return Robolectric.buildActivity(HomePageActivity.class).setup().get();
	}

	@Test
	public void homeLoadsBannersShakesOneAndShowsTabsThatMoveThePager() {
		ActivityController<HomePageActivity> controller =
				Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = controller.get();
		// The first AdView log line shows the banner requested an ad during setup.
		assertEquals("ad requested", ShadowLog.getLogsForTag("AdView").get(0).msg);
		// The banner's ad has loaded: one second later, the shake starts (no frame ends it here)
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNotNull(home.findViewById(R.id.imAdview).getAnimation());
		TabPageIndicator tabs = (TabPageIndicator) home.findViewById(R.id.indicator);
		assertEquals("SEARCH", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("DOWNLOADS", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		// A tap on the second tab moves the pager; the indicator then selects that tab from the
		// page change.
		tabs.getChildAt(1).performClick();
		// Idling lets the pager finish its scroll so the page change is delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// Once the screen is gone, the shake stops coming back
		controller.destroy();
		assertFalse(((Handler) ReflectionHelpers.getField(home, "mAnimTimer")).hasMessages(1));
	}

	private Dialog openMore(HomePageActivity home) {
		// Each call opens a new menu and returns the latest dialog shown.
		home.findViewById(R.id.more).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void moreMenuSharesRatesClearsClosesAndExits() {
		HomePageActivity home = home();
		Dialog menu = openMore(home);
		menu.findViewById(R.id.share).performClick();
		// Choosing share closes the menu before the chooser opens.
		assertFalse(menu.isShowing());
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		openMore(home).findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=com.britelin.vidplay",
				shadowOf(home).getNextStartedActivity().getDataString());
		// The rating is recorded in the preferences, which later stops the rating dialog from
		// appearing.
		assertTrue(PreferenceUtils.isRatingDone(home));

		// Clear is only tapped and its effect is not checked; cancelOutside must then close the
		// next menu.
		openMore(home).findViewById(R.id.clear).performClick();
		menu = openMore(home);
		menu.findViewById(R.id.cancelOutside).performClick();
		assertFalse(menu.isShowing());

		openMore(home).findViewById(R.id.exit).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAsksToQuitOrRate() {
		HomePageActivity home = home();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back does not leave; it shows a quit dialog whose two buttons offer quitting and rating.
		assertFalse(home.isFinishing());
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		// Compared as sets, so either button order passes.
		assertEquals(new HashSet<String>(Arrays.asList("OK, Quit!", "Rate US")),
				new HashSet<String>(Arrays.asList(
						quit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString(),
						quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString())));
	}

	/**
	 * Counts two launches in the preferences, as SplashActivity would, so the home screen treats
	 * this as the second launch.
	 */
	private void launchTwice() {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceUtils.updateAppLaunch(app);
		PreferenceUtils.updateAppLaunch(app);
	}

	@Test
	public void secondLaunchShowsPremiumPromoThatOpensItsUrl() {
		launchTwice();
		PromoObj promo = new PromoObj();
		promo.setTitle("Music Box");
		promo.setUrl(PROMO_URL);
		promo.setImg("");
		promo.setPremium("Y");
		promo.setDescription("");
		PromoItemDAO dao = new PromoItemDAO(RuntimeEnvironment.getApplication());
		// Stored before the home screen is built, so its onCreate finds the promo.
		dao.insertPromoItems(Arrays.asList(promo));

		HomePageActivity home = home();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Music Box",
				((TextView) dialog.findViewById(R.id.promoTitle)).getText().toString());
		// Showing the dialog raised the promo's popup count from 0 to 1.
		assertEquals(1, dao.getPremiumApp(home.getPackageName()).getPopupCount());
		dialog.findViewById(R.id.promoAppInstallApp).performClick();
		assertEquals(PROMO_URL, shadowOf(home).getNextStartedActivity().getDataString());
		// After install is tapped the promo is marked installed, so no premium app is left to
		// offer.
		assertNull(dao.getPremiumApp(home.getPackageName()));
	}

	@Test
	public void secondLaunchWithoutPromoAsksForRating() {
		launchTwice();
		HomePageActivity home = home();
		AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click handler, which starts the store intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.britelin.vidplay",
				shadowOf(home).getNextStartedActivity().getDataString());
	}
}
