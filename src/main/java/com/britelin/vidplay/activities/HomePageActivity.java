/*
 * Hosts a two-tab pager (the search list and the downloads list) under a tab indicator, with two
 * banner ad slots and a "more" menu dialog. onCreate builds the pager, loads both banners and, on
 * some launches, shows a promo or rating dialog. A single onClick serves both the header button
 * and every button inside the more dialog, because the dialog registers this activity as their
 * listener. When the InMobi banner finishes loading, AnimationTimer shakes it after one second and
 * then every 25 seconds until onDestroy empties its queue. Back with an empty fragment back stack
 * opens a quit dialog, and exiting finishes the activity and ends the process.
 */
package com.britelin.vidplay.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.revmob.RevMob;
import com.britelin.vidplay.R;
import com.britelin.vidplay.application.GlobalAppData;
import com.britelin.vidplay.common.utils.MyLog;
import com.britelin.vidplay.common.utils.PreferenceUtils;
import com.britelin.vidplay.common.utils.ShowFullScreenAdListener;
import com.britelin.vidplay.common.utils.Utils;
import com.britelin.vidplay.db.PromoItemDAO;
import com.britelin.vidplay.fragments.DownloadListFragment;
import com.britelin.vidplay.fragments.VimeoSearchListFragment;
import com.britelin.vidplay.item.PromoObj;
import com.britelin.vidplay.lib.src.TabPageIndicator;

import java.util.Random;

public class HomePageActivity extends FragmentActivity implements
        View.OnClickListener, ShowFullScreenAdListener {

	private Dialog moreDialog;
	private ImageButton moreButton;
	private ImageButton search;
	final CharSequence[] moreOptions = { "Rate", "Share", "Clear Cache", "Exit" };
	/**
	 * Tab titles in pager order. The length of this array is the page count, so a new tab needs an
	 * entry here and a matching case in HomePagerAdapter.getItem.
	 */
	private static final String[] CONTENT = new String[] { "Search", "Downloads"
	};
	private ImageView dummyImageViewToCloseMore;
	private Button rate;
	private Button share;
	private Button clear;
	private Button exit;
	private LinearLayout mBannerLayout;
	private IMAdRequest mAdRequest;
	private IMAdView mIMAdView;
	private AdView adView;
	private RevMob revmob;

	private Animation mShakeAnim;
	/**
	 * Only a completed request has an effect here, because it starts the banner shake loop. The
	 * other callbacks only log or do nothing.
	 */
	private IMAdListener mIMAdListener = new IMAdListener() {
		@Override
		public void onShowAdScreen(IMAdView adView) {
			MyLog.Log("Inmobi: onShowAdScreen");
			
		}

		@Override
		public void onDismissAdScreen(IMAdView adView) {
			MyLog.Log("Inmobi: onDismissAdScreen");
			
		}

		@Override
		public void onLeaveApplication(IMAdView adView) {
		}

		@Override
		public void onAdRequestFailed(IMAdView adView,
				IMAdRequest.ErrorCode errorCode) {
			MyLog.Log("Inmobi: onAdRequestFailed");
			
			
		}

		@Override
		public void onAdRequestCompleted(IMAdView adView) {
			MyLog.Log("Inmobi: onAdRequestCompleted");
				
			// The one-second delay lets the banner appear before the first shake. After that,
			// AnimationTimer reschedules itself.
			mAnimTimer.sendEmptyMessageDelayed(1, 1000);
			
		}
	};

	/**
	 * The handler is created during field initialisation, which happens on the main thread, so its
	 * messages run where startAnimation may be called.
	 */
	private AnimationTimer mAnimTimer = new AnimationTimer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_home);
		// getIdentifier returns 0 when no such platform resource exists, and the lookup then finds
		// no view. The null check below covers that case as well as the title-less window
		// requested above.
		final int actionBarTitle = Resources.getSystem()
				.getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTitleTextView = (TextView) getWindow().findViewById(
				actionBarTitle);
		final Typeface customFont = Typeface.createFromAsset(getAssets(),
				"fonts/IgniteTheLight.ttf");
		if (actionBarTitleTextView != null) {
			actionBarTitleTextView.setTypeface(customFont);
		}
		// A logout flag left set is cleared here, and the click counter is reset with it, so this
		// new home page starts from zero.
		if (GlobalAppData.loggingOut) {
			GlobalAppData.loggingOut = false;
			GlobalAppData.numItemClicked = 0;
		}
		
		FragmentPagerAdapter adapter = new HomePagerAdapter(
				getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		search = (ImageButton) findViewById(R.id.search);
		// The search button is hidden but still gets a listener. onClick has no branch for its id,
		// so a click would only dismiss an open more dialog.
		search.setVisibility(View.GONE);
		search.setOnClickListener(this);

		moreButton = (ImageButton) findViewById(R.id.more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(this);
		mBannerLayout = (LinearLayout) findViewById(R.id.banner);

		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// mShakeAnim is loaded before the InMobi request starts, but the timer still checks both
		// values for null before animating.
		loadInMobiBannerAd();
		setAdmobAd();
		// This runs last so that any promo or rating dialog opens over the fully built page.
		handleRatingAndPremiumAppPopUp();
	}

	/**
	 * Builds a standard-size banner in code and adds it to the banneradmob container before
	 * requesting an ad, so the view is already attached when the ad arrives.
	 */
	private void setAdmobAd() {
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.banneradmob);

		// Add the adView to it
		layout.addView(adView);

		// Request an ad to fill it
		adView.loadAd(new AdRequest());

	}

	/**
	 * Loads the banner declared in the layout in live mode (test mode off). The listener is set
	 * before loadNewAd so that the completion callback that starts the shake loop cannot be
	 * missed.
	 */
	private void loadInMobiBannerAd() {
		mIMAdView = (IMAdView) findViewById(R.id.imAdview);
		mAdRequest = new IMAdRequest();
		mAdRequest.setTestMode(false);

		mIMAdView.setIMAdRequest(mAdRequest);
		mIMAdView.setIMAdListener(mIMAdListener);

		mIMAdView.loadNewAd(mAdRequest);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate clears this flag, so this branch only runs when the flag is set while the
		// activity already exists and the user then returns to it.
		if (GlobalAppData.loggingOut) {
			exitApp();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending shake messages. Otherwise the inner handler would keep posting work that
		// refers to this activity's views after the activity is destroyed.
		mAnimTimer.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		// Every click first closes the more dialog, so each option runs with the menu already
		// gone, and pressing the header button again replaces the old dialog with a new one.
		if (moreDialog != null)
			moreDialog.dismiss();
		if (v.getId() == R.id.more) {
			showMoreDailog();
		} else if (v.getId() == R.id.cancelOutside) {
			if (moreDialog != null)
				moreDialog.dismiss();
		} else if (v.getId() == R.id.share) {
			Utils.shareApp(this);
		} else if (v.getId() == R.id.rate) {
			Utils.rateApp(this);
		} else if (v.getId() == R.id.clear) {
			// Empties both the disk cache and the memory cache of the shared image loader, so
			// images are fetched again the next time they are shown.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
		} else if (v.getId() == R.id.exit) {
			exitApp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fm = getSupportFragmentManager();
		// Back opens the quit dialog only when no fragment transaction is on the back stack.
		// Otherwise the default handling runs, which pops the top fragment.
		int backStackCount = fm.getBackStackEntryCount();
		if ((keyCode == KeyEvent.KEYCODE_BACK) && backStackCount == 0) {
			openQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Position 0 is the search list and position 1 is the downloads list, and each fragment
	 * receives its position. FragmentPagerAdapter calls getItem only when the fragment manager
	 * holds no fragment for that position yet.
	 */
	class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			switch (position) {
			case 0:
				result = VimeoSearchListFragment.getInstance(position);
				break;
			case 1:
				result = DownloadListFragment.getInstance(position);
				break;

			default:
				break;
			}
			return result;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside CONTENT. For example, position 1 gives
			// "DOWNLOADS".
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * A new dialog is built on every open and stored in moreDialog. Its five clickable views all
	 * route to this activity's onClick, which tells them apart by id. The translucent full-screen
	 * theme, together with the cancelOutside image, lets a tap outside the menu close it.
	 */
	private void showMoreDailog() {
		moreDialog = new Dialog(HomePageActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		moreDialog.getWindow().setGravity(Gravity.CENTER);
		moreDialog.setTitle(null);
		moreDialog.setContentView(R.layout.layout_more_items);
		moreDialog.setCancelable(true);
		moreDialog.setCanceledOnTouchOutside(true);

		dummyImageViewToCloseMore = (ImageView) moreDialog
				.findViewById(R.id.cancelOutside);
		dummyImageViewToCloseMore.setOnClickListener(this);
		rate = (Button) moreDialog.findViewById(R.id.rate);
		rate.setOnClickListener(this);
		share = (Button) moreDialog.findViewById(R.id.share);
		share.setOnClickListener(this);
		clear = (Button) moreDialog.findViewById(R.id.clear);
		clear.setOnClickListener(this);
		exit = (Button) moreDialog.findViewById(R.id.exit);
		exit.setOnClickListener(this);

		// now that the dialog is set up, it's time to show it
		moreDialog.show();
	}

	/**
	 * Closes the menu first so its window is not left open, then finishes the activity and ends
	 * the whole process. Static fields such as those in GlobalAppData therefore start from their
	 * defaults on the next launch.
	 */
	private void exitApp() {
		if (moreDialog != null)
			moreDialog.dismiss();
		HomePageActivity.this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void openQuitDialog() {
		AlertDialog.Builder quitDialog = new AlertDialog.Builder(
				HomePageActivity.this);
		quitDialog.setTitle(R.string.app_name);
		quitDialog.setIcon(R.drawable.app_icon);

		// nextInt(2) returns 0 or 1 with equal chance. With 0, Quit goes on the positive button
		// and Rate on the negative one. With 1 they swap, so the button positions change at random
		// between back presses.
		Random random = new Random();
		int value = random.nextInt(2);
		if (value == 0) {
			quitDialog.setPositiveButton("OK, Quit!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					});

			quitDialog.setNegativeButton("Rate US",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.rateApp(HomePageActivity.this);
						}
					});
		} else {
			quitDialog.setPositiveButton("Rate US",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.rateApp(HomePageActivity.this);
						}
					});

			quitDialog.setNegativeButton("OK, Quit!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitApp();
						}
					});

		}

		AlertDialog dailog = quitDialog.create();
		dailog.show();
	}

	@Override
	public void showFullScreenAd() {
	}

	/**
	 * Each message posts a runnable that shakes the banner and queues the next message 25 seconds
	 * later. One completed ad request therefore starts a repeating loop that only onDestroy stops.
	 */
	final class AnimationTimer extends Handler {
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					// Both views are checked because the loop can outlive the ad setup order; when
					// either is missing, nothing is rescheduled and the loop ends.
					if(mIMAdView != null && mShakeAnim != null)
					{
						
						mIMAdView.startAnimation(mShakeAnim);
						mAnimTimer.sendEmptyMessageDelayed(1, 25000);
					}
				}
			});
		}
	}

	
	/**
	 * The launch count comes from preferences, and only even counts above 1 act, so launches 2, 4
	 * and 6 show a dialog while launches 1, 3 and 5 do not. If a premium app is stored for this
	 * package, the promo dialog is shown; otherwise the rating dialog is. Any exception leaves
	 * that launch with no dialog.
	 */
	private void handleRatingAndPremiumAppPopUp() {
		try {
			int numOfLaunch = PreferenceUtils
					.getNumberOfTimesAppLaunched(HomePageActivity.this);
			if (numOfLaunch > 1 && numOfLaunch % 2 == 0) {
				PromoItemDAO dao = new PromoItemDAO(this);
				PromoObj obj = dao.getPremiumApp(getPackageName());
				if (obj != null) {
					openPromoDialog(obj.getTitle(), obj.getDescription(),
							obj.getUrl(), obj.getPopupCount());
				} else
					Utils.openRateDialog(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a centred, cancelable promo for the app at url. Tapping the install view records the
	 * attempt and opens url with ACTION_VIEW.
	 */
	private void openPromoDialog(final String title,
			final String description, final String url, final int popupCount) {
		final PromoItemDAO promoDAO = new PromoItemDAO(this);
		final Dialog promoDialog = new Dialog(HomePageActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		promoDialog.getWindow().setGravity(Gravity.CENTER);
		promoDialog.setTitle(null);
		promoDialog.setContentView(R.layout.layout_promo_dialog);
		promoDialog.setCancelable(true);
		promoDialog.setCanceledOnTouchOutside(true);

		TextView titleBar = (TextView) promoDialog
				.findViewById(R.id.promoTitle);
		titleBar.setText(title);
		TextView descView = (TextView) promoDialog
				.findViewById(R.id.promoAppDescription);
		// An empty description falls back to the try_latest_app text. There, ##PROMO_APPNAME##
		// becomes the promo title and ##APPNAME## becomes this app's name, and the result is
		// rendered as HTML like a supplied description.
		if (Utils.isEmpty(description)) {
			String replace = getString(R.string.try_latest_app).replace(
					"##PROMO_APPNAME##", title);
			descView.setText(Html.fromHtml(replace.replace("##APPNAME##",
					getString(R.string.app_name))));
		} else
			descView.setText(Html.fromHtml(description));
		TextView tryItView = (TextView) promoDialog
				.findViewById(R.id.promoAppInstallApp);
		tryItView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				promoDialog.dismiss();
				// The install status is recorded for this url before the view intent starts, so a
				// user who later comes back still counts as having tried it.
				promoDAO.updateAppInstallStatus(url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				HomePageActivity.this.startActivity(i);
			}
		});

		// The count is written as the given value plus one before show(), so it grows even if the
		// user dismisses the dialog. For example, a popupCount of 2 is stored as 3.
		promoDAO.updatePopUpCount(url, popupCount + 1);
		// now that the dialog is set up, it's time to show it
		promoDialog.show();
	}
}
