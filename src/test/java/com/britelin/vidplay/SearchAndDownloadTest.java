/*
 * Drives the home screen under Robolectric against the stub site and download service. A typed
 * query fills the first pager tab, and picking a result opens a dialog of formats. Picking a
 * format saves the file under the public Videoder folder. The second tab lists that folder and
 * opens a file with a view intent. Outcomes that arrive later are checked through AppHost.until
 * conditions rather than asserted at once.
 */
package com.britelin.vidplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britelin.vidplay.activities.HomePageActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class SearchAndDownloadTest {

	/**
	 * Finds a tab's list by the tag FragmentPagerAdapter gives its fragments,
	 * "android:switcher:<pager id>:<position>". Tab 0 holds search results and tab 1 the
	 * downloads. The fragment must already exist, or findFragmentByTag gives null.
	 */
	private static ListView tabList(HomePageActivity home, int tab) {
		return (ListView) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
				.getView().findViewById(R.id.list);
	}

	/**
	 * Returns only once the results list has a row, so it suits only queries that match something.
	 * That is why the no-results test clicks the button itself.
	 */
	private static ListView search(HomePageActivity home, String query) throws Exception {
		((EditText) home.findViewById(R.id.query)).setText(query);
		home.findViewById(R.id.searchButton).performClick();
		final ListView results = tabList(home, 0);
		AppHost.until(() -> results.getCount() > 0);
		return results;
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsMatchingVideosWithThumbnails() throws Exception {
		ListView results = search(AppHost.launch(), "mountain");
		assertEquals(2, results.getCount());
		// Builds the row straight from the adapter with no view to reuse, so the checks do not
		// depend on the list having laid out its children.
		android.view.View row = results.getAdapter().getView(0, null, results);
		assertEquals("Mountain Bike Trail Ride", text(row, R.id.title));
		// The date is the second paragraph of the stub site's search item, taken from the third
		// catalogue column.
		assertEquals("2 days ago", text(row, R.id.date));
		assertEquals("Mountain Sunrise Timelapse",
				text(results.getAdapter().getView(1, null, results), R.id.title));
		final ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
		// The thumbnail is fetched from the stub site's image path after the row is built, so only
		// its eventual presence is checked.
		AppHost.until(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void emptyQueryAsksForOneAndNoResultsSaySo() throws Exception {
		SiteServer sites = SiteServer.start();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The count is taken after launch, so requests the home screen made on start are excluded.
		// The 300 ms sleep gives a wrongly sent search time to arrive before the counts are
		// compared.
		int requests = sites.requests.get();
		home.findViewById(R.id.searchButton).performClick();
		Thread.sleep(300);
		assertEquals(requests, sites.requests.get());
		final TextView empty = (TextView) home.findViewById(R.id.empty);
		assertEquals(home.getString(R.string.type_query), empty.getText().toString());

		((EditText) home.findViewById(R.id.query)).setText("no such video");
		home.findViewById(R.id.searchButton).performClick();
		// A query matching no title leaves the list empty, so the wait is on the empty view's text
		// rather than on a row.
		AppHost.until(() -> empty.getText().toString().equals(home.getString(R.string.no_videos_found)));
	}

	@Test
	public void chosenFormatIsDownloadedToTheVideoderFolder() throws Exception {
		HomePageActivity home = AppHost.launch();
		ListView results = search(home, "mountain bike");
		results.performItemClick(null, 0, 0);
		// Requires the format list as well as a dialog, so the wait ends only once the format
		// dialog is the latest one.
		AppHost.until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.yt_list) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView formats = (ListView) dialog.findViewById(R.id.yt_list);
		assertEquals("MP4 360p", formats.getAdapter().getItem(0));
		assertEquals("MP4 720p", formats.getAdapter().getItem(1));
		assertEquals("WebM 360p", formats.getAdapter().getItem(2));

		// Position 2 is WebM, so the saved name is the title lowercased with underscores for
		// spaces, plus .webm: "Mountain Bike Trail Ride" gives mountain_bike_trail_ride.webm.
		formats.performItemClick(null, 2, 2);
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
		File video = new File(Environment.getExternalStoragePublicDirectory("Videoder"),
				"mountain_bike_trail_ride.webm");
		assertEquals(video.getPath() + " download completed", ShadowToast.getTextOfLatestToast());
		// The stub site answers a video request with "video <id> itag <itag>", so this body shows
		// that video 1001 was fetched with the third format's itag, 43.
		assertEquals("video 1001 itag 43", new String(Files.readAllBytes(video.toPath()), "UTF-8"));
	}

	@Test
	public void downloadsTabListsTheFolderAndOpensAFile() throws Exception {
		File folder = Environment.getExternalStoragePublicDirectory("Videoder");
		// The files are written before launch, so they are present whenever the downloads tab
		// reads the folder.
		folder.mkdirs();
		Files.write(new File(folder, "first_clip.mp4").toPath(), new byte[] { 1 });
		Files.write(new File(folder, "second_clip.webm").toPath(), new byte[] { 2 });
		HomePageActivity home = AppHost.launch();
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
		ListView files = tabList(home, 1);
		assertEquals(2, files.getCount());
		assertEquals("first_clip.mp4", files.getAdapter().getItem(0));
		assertEquals("second_clip.webm", files.getAdapter().getItem(1));

		files.performItemClick(null, 1, 1);
		// The type comes out as video/webm for the .webm name, and the data is a file Uri of the
		// full path.
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(folder, "second_clip.webm")), play.getData());
		assertEquals("video/webm", play.getType());
	}
}
