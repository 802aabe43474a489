/*
 * Helpers shared by the activities: string and network checks, the day number the promo refresh
 * compares, and fetching and Base64-decoding the promo file. They also hold the rate and share
 * actions. rateApp and shareApp record in PreferenceUtils that the user acted, and openRateDialog
 * reads that record to stop asking again.
 */
package com.britelin.vidplay.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.britelin.vidplay.R;

import java.util.Calendar;

import org.jsoup.Jsoup;

public class Utils {
	private static final String MARKET_URL = "market://details?id=";
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	/**
	 * True for null as well as for a zero-length string; a string of only spaces is not empty.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * The day of the year, as PreferenceUtils stores it for the promo data.
	 */
	public static int getCurrentDay() {
		// Runs from 1 to 366 and restarts each year, so a day stored on 31 December (365) never
		// equals one read in early January.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active; that counts as offline, and so
		// does a network that is still connecting.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Tells that there is no network; its button closes the activity.
	 */
	public static void showConnectivityErrorDialog(final Activity activity) {
		// Not cancelable, so the button is the only way out, and it finishes the activity.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage("No network connection. Please connect to the internet and try again.")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/**
	 * Fetches the promo file, the Base64 of the UTF-8 JSON text, and returns that text. A failed
	 * fetch returns null.
	 */
	public static String getEncodedJsonFile(String url) {
		try {
			// ignoreContentType lets Jsoup return a body that is not HTML, since the promo file is
			// plain Base64 text.
			byte[] encoded = Jsoup.connect(url).ignoreContentType(true)
					.execute().bodyAsBytes();
			return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			MyLog.Log("getEncodedJsonFile " + e);
			return null;
		}
	}

	public static void rateApp(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL
				+ activity.getPackageName())));
		// The rating is marked done as soon as the store opens, whether or not the user actually
		// rates.
		PreferenceUtils.commitRatingDone(activity);
	}

	public static void shareApp(Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
				+ STORE_URL + activity.getPackageName());
		activity.startActivity(Intent.createChooser(share, "Share"));
		// The share is recorded once the chooser starts, whether or not a target is picked.
		PreferenceUtils.commitShare(activity, true);
	}

	/**
	 * Asks for a rating, unless the user has rated the app already.
	 */
	public static void openRateDialog(final Activity activity) {
		if (PreferenceUtils.isRatingDone(activity))
			return;
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setIcon(R.drawable.app_icon)
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rateApp(activity);
					}
				}).setNegativeButton("Later", null).show();
	}
}
