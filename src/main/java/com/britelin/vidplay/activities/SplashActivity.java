/*
 * Splash screen that records the launch and starts the video SDK, analytics and a full-screen ad,
 * then opens HomePageActivity after two seconds. With no network it only shows a connectivity
 * error and never schedules the timer. Separately, a background task refreshes promo items once a
 * day or whenever their table is empty, and another task checks whether the app's store page still
 * responds.
 */
package com.britelin.vidplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.revmob.RevMob;
import com.britelin.vidplay.R;
import com.britelin.vidplay.common.utils.GAnalytics;
import com.britelin.vidplay.common.utils.MyLog;
import com.britelin.vidplay.common.utils.ParsingUtils;
import com.britelin.vidplay.common.utils.PreferenceUtils;
import com.britelin.vidplay.common.utils.Utils;
import com.britelin.vidplay.db.BaseDAO;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import yt.sdk.access.YTSDK;

public class SplashActivity extends Activity {
	/**
	 * Makes sure the home page is launched, and this activity finished, at most once.
	 */
	private boolean activityStarted;

	private static final int TIMER_INTERVAL = 2000;
	private static boolean mTaskComplete = false;
	/**
	 * This field is static, so it is shared across instances. SplashTimer sets it to null when it
	 * fires, and onDestroy empties its queue.
	 */
	private static SplashTimer timer;

	private boolean networkCheck = false;
	private RevMob revmob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PreferenceUtils.updateAppLaunch(this);

		// Initialize the YTSDK runtime
		YTSDK.initialize("Videoder", this, true);

		// Custom dialog layouts for the SDK
		YTSDK.setCustomDialogLayoutId(R.layout.yt_dialog_custom,
				R.layout.yt_dialog_list_textview);
		setContentView(R.layout.layout_splash);
		GAnalytics.StartAnalytics(this);
		networkCheck = Utils.isNetworkAvailable(SplashActivity.this);
		if (!networkCheck) {
			Utils.showConnectivityErrorDialog(SplashActivity.this);
		} else {
			BaseDAO baseDAO = new BaseDAO(this);
			timer = new SplashTimer();
			timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL);

			// Promo data is fetched again when the stored update day differs from today or the
			// tv_promo_items table has no rows. On the same day with data present, no request is
			// made.
			if ((Utils.getCurrentDay() != PreferenceUtils
					.getPromoDataUpdatedDay(this))
					|| (!baseDAO.isTableDataExists("tv_promo_items"))) {
				GetPromoItems getPromoItemsTask = new GetPromoItems();
				getPromoItemsTask.execute();
			}
		}
		// This check runs whether or not the network is available.
		new CheckAppStatusTask().execute();
		revmob = RevMob.start(this);

		revmob.showFullscreen(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A user who leaves within the two seconds is not taken to the home page.
		if (timer != null)
			timer.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs only while the stored flag is true. It requests the app's store page with a 10-second
	 * connection timeout and clears the flag on any status other than 200, after which the check
	 * never runs again. An exception, including a timeout, leaves the flag unchanged.
	 */
	private void checkAppStatusInGooglePlay(Context context) {
		try {
			boolean value = PreferenceUtils
					.getAppStatusInGooglePlay(context);
			if (value) {
				String checkUrl = "https://play.google.com/store/apps/details?id="
						+ getPackageName();
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
				HttpGet httpget = new HttpGet(checkUrl);
				HttpResponse response = httpclient.execute(httpget);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					PreferenceUtils.setAppStatusInGooglePlay(false,
							context);
				}
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
		}
	}

	private void startHomePageActivity() {
		if (!activityStarted) {
			activityStarted = true;

			// When called from SplashTimer, which already runs on the main thread, runOnUiThread
			// executes the runnable immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent homeIntent = new Intent(SplashActivity.this,
							HomePageActivity.class);
					startActivity(homeIntent);
					finish();
				}
			});
		}
	}

	final class SplashTimer extends Handler {
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					// The static reference is cleared first, so onDestroy no longer finds a timer
					// to empty.
					timer = null;
					startHomePageActivity();
				}
			});
		}
	}

	private class GetPromoItems extends
			AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... arg0) {

			try {
				// The current time in the query makes every request address unique, so no cached
				// copy is returned.
				final String url = "http://promo-store.example/promoitems/downloader/downloader.encodedjson?t="
						+ System.currentTimeMillis();
				String data = Utils.getEncodedJsonFile(url);
				// Empty data is skipped. A non-empty payload is passed to ParsingUtils, with this
				// activity as the context.
				if (!Utils.isEmpty(data)) {
					ParsingUtils.parsePromoItemList(data,
							SplashActivity.this);
				}
			} catch (Exception e) {
				MyLog.Log(e.getMessage());
			}

			return null;
		}
	}
	
	 class CheckAppStatusTask extends AsyncTask<Void, Void, Void> {

	        @Override
	        protected Void doInBackground(Void... params) {

	        	checkAppStatusInGooglePlay(getApplicationContext());

	            return null;
	        }
	    }

}
