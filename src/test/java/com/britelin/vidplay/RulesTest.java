/*
 * Tests the logic under the screens directly against the database, parsers and SDK classes. The
 * promo tests build rows with promo(), and the search and format tests read SiteServer's answers.
 * The download tests record outcomes in DownloadService and broadcast completion to reach
 * DownloadManageR's dialogs.
 */
package com.britelin.vidplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.britelin.vidplay.common.utils.ParsingUtils;
import com.britelin.vidplay.common.utils.PreferenceUtils;
import com.britelin.vidplay.common.utils.VimeoParser;
import com.britelin.vidplay.db.BaseDAO;
import com.britelin.vidplay.db.PromoItemDAO;
import com.britelin.vidplay.item.PromoObj;
import com.britelin.vidplay.item.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.DownloadService;
import stubs.SiteServer;
import yt.sdk.access.YTSDK;
import yt.sdk.jar.main.DownloadManageR;
import yt.sdk.jar.main.UrlData;
import yt.sdk.jar.main.YTManager;
import yt.sdk.jar.utils.ServerConfig;

/**
 * The rules under the app's screens: promo choice and parsing, search result parsing, format
 * labels, the SDK's server config and the download outcome dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The title equals the url, so rows can be told apart by either.
	 */
	private static PromoObj promo(String url, String premium, String installed, int shown) {
		PromoObj promo = new PromoObj();
		promo.setTitle(url);
		promo.setUrl(url);
		promo.setImg("");
		promo.setPremium(premium);
		promo.setDescription("");
		promo.setInstallStatus(installed);
		promo.setPopupCount(shown);
		return promo;
	}

	@Test
	public void premiumAppSkipsThisAppInstalledNonPremiumAndShownThrice() {
		List<PromoObj> items = new ArrayList<PromoObj>();
		// Each row but the last fails one rule of getPremiumApp: this app's own package, already
		// installed, not premium, or shown three times. The eligible one has been shown only
		// twice.
		items.add(promo("market://details?id=com.britelin.vidplay", "Y", "N", 0));
		items.add(promo("market://details?id=installed", "Y", "Y", 0));
		items.add(promo("market://details?id=free", "N", "N", 0));
		items.add(promo("market://details?id=shown", "Y", "N", 3));
		items.add(promo("market://details?id=eligible", "Y", "N", 2));
		PromoItemDAO dao = new PromoItemDAO(RuntimeEnvironment.getApplication());
		dao.insertPromoItems(items);
		// Given the package to skip, only the eligible row remains; once it is marked installed,
		// none does.
		assertEquals("market://details?id=eligible", dao.getPremiumApp("com.britelin.vidplay").getUrl());
		dao.updateAppInstallStatus("market://details?id=eligible");
		assertNull(dao.getPremiumApp("com.britelin.vidplay"));
	}

	@Test
	public void promoParsingKeepsDescOptionalAndInstalledStatusAcrossRefresh() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The first entry has no desc and a title padded with spaces; the second has a desc.
		String json = "{\"promo\":[{\"u\":\"market://a\",\"t\":\" A \",\"pre\":\"Y\",\"img\":\"i\"},"
				+ "{\"u\":\"market://b\",\"t\":\"B\",\"pre\":\"Y\",\"img\":\"i\",\"desc\":\"d\"}]}";
		// A missing desc becomes an empty string rather than failing the item.
		assertEquals("", ParsingUtils.parsePromoItemList(json, activity).get(0).getDescription());
		PromoItemDAO dao = new PromoItemDAO(activity);
		// Marks a as installed and shown twice before a second parse, which must keep both values
		// and trim the title.
		dao.updateAppInstallStatus("market://a");
		dao.updatePopUpCount("market://a", 2);
		ParsingUtils.parsePromoItemList(json, activity);
		List<PromoObj> stored = dao.getAllPromoObj("com.britelin.vidplay");
		assertEquals("A", stored.get(0).getTitle());
		assertEquals("Y", stored.get(0).getInstallStatus());
		assertEquals(2, stored.get(0).getPopupCount());
		assertEquals("N", stored.get(1).getInstallStatus());
		assertEquals("d", stored.get(1).getDescription());
	}

	@Test
	public void promoParseErrorSavesNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		String json = "{\"promo\":[{\"u\":\"market://a\",\"t\":\"A\",\"pre\":\"Y\",\"img\":\"i\"},"
				+ "{\"u\":\"market://b\",\"t\":\"B\",\"pre\":\"Y\"}]}";
		// The second entry lacks img. The one item parsed before it is still returned, but nothing
		// is saved and the stored day stays -1.
		assertEquals(1, ParsingUtils.parsePromoItemList(json, activity).size());
		assertFalse(new BaseDAO(activity).isTableDataExists("tv_promo_items"));
		assertEquals(-1, PreferenceUtils.getPromoDataUpdatedDay(activity));
	}

	@Test
	public void searchResultIdsLoseClipPrefixAndNoItemsGivesNull() throws Exception {
		SiteServer.start();
		// SiteServer answers this query; the ids come back as bare numbers, and the second item's
		// icon url ends in its id.
		List<VideoItem> items = VimeoParser.getVideoItemsByQuery("timelapse");
		assertEquals("1002", items.get(0).getVideoId());
		assertEquals("1003", items.get(1).getVideoId());
		assertEquals("http://i.vimeocdn.com/video/1003.png", items.get(1).getIconUrl());
		// A query with no results gives null, not an empty list, which the search tab shows as no
		// videos found.
		assertNull(VimeoParser.getVideoItemsByQuery("no such video"));
	}

	@Test
	public void itagLabelsAndExtensions() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertEquals("MP4 720p", UrlData.findItag("22", activity));
		assertEquals(".mp4", UrlData.getVideoExtentionByItag("22"));
		assertEquals(".webm", UrlData.getVideoExtentionByItag("43"));
		assertEquals(".mp3", UrlData.getVideoExtentionByItag("500"));
		// An unknown number, a null and a non-number all get the unknown label and fall back to
		// .mp4.
		for (String itag : new String[] { "999", null, "hd" }) {
			assertEquals("Unknown format", UrlData.findItag(itag, activity));
			assertEquals(".mp4", UrlData.getVideoExtentionByItag(itag));
		}
	}

	@Test
	public void serverConfigAppliesAuthAdIdAndPromo() {
		ServerConfig config = ServerConfig.getInstance();
		// parseSeverResult applies auth to YTManager.serverAuth and ad_id to KEY_REVMOB_APP_ID,
		// and keeps the promo; promo fields missing from the JSON stay null.
		config.parseSeverResult("{\"config\":{\"auth\":\"N\",\"ad_id\":\"new-app-id\"},"
				+ "\"promo\":{\"u\":\"market://p\",\"t\":\"P\"}}");
		assertFalse((Boolean) ReflectionHelpers.getStaticField(YTManager.class, "serverAuth"));
		assertEquals("new-app-id", YTManager.KEY_REVMOB_APP_ID);
		assertEquals("market://p", config.getPromo().url);
		assertNull(config.getPromo().img);
		assertNull(config.getPromo().desc);
	}

	@Test
	public void videoWithoutFormatsShowsTheErrorDialog() throws Exception {
		SiteServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// SiteServer answers this id with a reason and no stream map, so readFormats throws with
		// that reason.
		YTSDK.download("9999", "missing", activity);
		// The fetch runs off the main thread, so the test waits for the dialog.
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog message is the error text followed by the reason from the answer.
		assertEquals(activity.getString(R.string.yt_download_error_msg) + "This video does not exist.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Records a failed download with the given reason, broadcasts its completion, idles the main
	 * looper, and returns the message of the dialog that follows.
	 */
	private static String failureMessage(Activity activity, int reason) {
		long id = DownloadService.record(DownloadManager.STATUS_FAILED, reason);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void failedDownloadsShowTheirDialogs() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two downloads start before any outcome, which the final dialog count checks against.
		DownloadManageR.downloadUrl("clip", "", ".mp4", activity);
		DownloadManageR.downloadUrl("clip", "", ".mp4", activity);
		// Lack of space and an HTTP data error each map to their own message.
		assertEquals(activity.getString(R.string.yt_low_memory_msg),
				failureMessage(activity, DownloadManager.ERROR_INSUFFICIENT_SPACE));
		assertEquals(activity.getString(R.string.yt_conn_failed_msg),
				failureMessage(activity, DownloadManager.ERROR_HTTP_DATA_ERROR));
		// Each outcome is reported once, however many downloads were started
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
}
