/*
 * Queues a file download with the system DownloadManager and reports the outcome to the user.
 * downloadUrl keeps one shared instance and points it at the latest activity. startDownload gets
 * the system services once, registers the broadcast receiver on the application context, and
 * passes the title, url and extension to an AsyncTask. The task builds and enqueues the request
 * off the main thread, shows a temporary notification while doing so, and cancels it in
 * onPostExecute. When the system later broadcasts completion or a notification click, the receiver
 * looks up that download's status and shows a toast or dialog through whichever activity was
 * stored last.
 */
package yt.sdk.jar.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.videopro.lib.R;

import java.net.URLDecoder;

import yt.sdk.jar.utils.PopUp;

/**
 * Downloads the videos through the Android DownloadManager.
 */
public class DownloadManageR {
	/**
	 * Created lazily on the first download. The services, receiver registration and activity
	 * stored on it persist across later downloads.
	 */
	private static DownloadManageR thisPointer;
	private Activity mActivity;
	private DownloadManager mDownloadManager;
	/**
	 * Id of the temporary notification posted by setNotification and cancelled after the task
	 * finishes.
	 */
	private static final int Notification_ID = 123;
	private NotificationManager mNotificationManager;
	/** The application context downloadReceiver is registered on, so it is registered once. */
	private Context mReceiverContext;

	private DownloadManageR() {

	}

	public static void downloadUrl(String title, String url, String fileExt,
			Activity activity) {
		if (thisPointer == null)
			thisPointer = new DownloadManageR();
		// The activity is replaced on every call, so toasts, dialogs and notification clicks all
		// use the most recent caller.
		thisPointer.mActivity = activity;
		thisPointer.startDownload(title, url, fileExt);
	}

	private void startDownload(String title, String url, String fileExt) {
		if (mDownloadManager == null)
			mDownloadManager = (DownloadManager) mActivity
					.getSystemService(Context.DOWNLOAD_SERVICE);

		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) mActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);

		// Register for download finish and notification click broadcast events.
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		// Registered once on the application context, which outlives the activities.
		if (mReceiverContext != mActivity.getApplicationContext()) {
			// A later activity in the same process returns the same application context, so it
			// reuses this registration instead of adding another.
			mReceiverContext = mActivity.getApplicationContext();
			mReceiverContext.registerReceiver(downloadReceiver, filter);
		}

		// The request is built and enqueued on a background thread, and this method returns at
		// once.
		new GetDownloadUrl().execute(title, url, fileExt);
	}

	// To handle download management broadcast event.
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// One receiver handles both registered actions. The id is only used in the completion
			// branch.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (action
					.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				Intent notificationIntent = new Intent(
						DownloadManager.ACTION_VIEW_DOWNLOADS);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(notificationIntent);
			} else {

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);

				// Queries only this download's row. If the id is unknown the cursor is empty and
				// nothing is shown.
				Cursor c = mDownloadManager.query(query);
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);

					int status = c.getInt(columnIndex);

					int columnReason = c
							.getColumnIndex(DownloadManager.COLUMN_REASON);

					int reason = c.getInt(columnReason);

					// Success names the local file path. Every other status appends the raw reason
					// code to its message.
					if (status == DownloadManager.STATUS_SUCCESSFUL) {
							int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
							String downloadedPackageUriString = c.getString(uriIndex);
						showToast(downloadedPackageUriString + " " +
								mActivity.getString(R.string.yt_download_completed));
					} else if (status == DownloadManager.STATUS_FAILED) {
						// Two failure reasons get their own messages. Any other reason is shown as
						// the generic error text followed by its number.
						if (reason == DownloadManager.ERROR_INSUFFICIENT_SPACE) {
							PopUp.showDialog(
									R.string.yt_download_failed_title,
									R.string.yt_low_memory_msg,							
									mActivity);
						} else if (reason == DownloadManager.ERROR_HTTP_DATA_ERROR) {
							PopUp.showDialog(
									R.string.yt_download_failed_title,
									R.string.yt_conn_failed_msg,
									mActivity);
						} else {
							PopUp.showDialog(
									R.string.yt_download_failed_title,
									mActivity.getString(R.string.yt_download_error_msg)
											+ reason, mActivity);
						}
						
					} else if (status == DownloadManager.STATUS_PAUSED) {
						showToast(mActivity
								.getString(R.string.yt_download_paused)
								+ mActivity
										.getString(R.string.yt_download_error_msg)
								+ reason);

					} else if (status == DownloadManager.STATUS_PENDING) {
						showToast(mActivity
								.getString(R.string.yt_download_pending)
								+ mActivity
										.getString(R.string.yt_download_error_msg)
								+ reason);

					} else if (status == DownloadManager.STATUS_RUNNING) {

						showToast(mActivity
								.getString(R.string.yt_download_running)
								+ mActivity
										.getString(R.string.yt_download_error_msg)
								+ reason);
					}else{
							showToast(mActivity
								.getString(R.string.yt_download_failed_title)
								+ mActivity
										.getString(R.string.yt_download_error_msg)
								+ reason);
							}
					
				}
				c.close();
			}
		}
	};

	/**
	 * Uses the last stored activity and does nothing if none was set.
	 */
	private void showToast(String msg) {
		if (mActivity!=null)
			Toast.makeText(mActivity.getBaseContext(), msg, Toast.LENGTH_LONG)
					.show();
	}

	private class GetDownloadUrl extends AsyncTask<String, Void, String> {

		private String validateFileName(String title) {
			// Each non-word character becomes a space, then each run of whitespace becomes one
			// underscore, and the result is lowercased. For example, "My Song (Live)!" gives
			// "my_song_live_", with the trailing underscore coming from ")!".
			String fileName = title.replaceAll("\\W", " ");
			fileName = fileName.replaceAll("\\s+", "_").toLowerCase();
			return fileName;
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String title = params[0];
				String downloadUrl = params[1];
				String fileExtension = params[2];
				// The extension is appended as given, so it must carry its own dot, as the ".mp3"
				// comparison below expects.
				String filname = validateFileName(title) + fileExtension;

				// The folder is read when the task runs, not when the download was requested.
				String dirName = YTManager.getDownloadFolderPath();
				if (downloadUrl != null && downloadUrl.length() != 0) {
					setNotification(title);
					// Percent-escapes in the url are decoded once before it is parsed into a Uri.
					downloadUrl = URLDecoder.decode(downloadUrl);
					Uri Download_Uri = Uri.parse(downloadUrl);
					DownloadManager.Request request = new DownloadManager.Request(
							Download_Uri);

					// Restrict the types of networks over which this download
					// may proceed.
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
							| DownloadManager.Request.NETWORK_WIFI);

					// Set whether this download may proceed over a roaming
					// connection.
					request.setAllowedOverRoaming(false);

					// Show a notification while this download is running.
					request.setShowRunningNotification(true);

					// Show this download in the system Downloads UI.
					request.setVisibleInDownloadsUi(true);

					// Set the title of this download, to be displayed in
					// notifications (if enabled).
					request.setTitle(filname);

					// Set a description of this download, to be displayed in
					// notifications (if enabled).
					request.setDescription("@ "
							+ Environment.getExternalStorageDirectory()
							+ dirName);

					// dirName is used as a directory under the public external storage root, and
					// the file is saved there under the cleaned name, matching the description
					// text above.
					request.setDestinationInExternalPublicDir(dirName, filname);

					if (fileExtension.compareToIgnoreCase(".mp3") == 0) {
						request.setMimeType("audio/mpeg");
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						try {
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						} catch (Exception e) {
						}
					}

					// result stays null when the url is empty or any step throws.
					mDownloadManager.enqueue(request);
					result = downloadUrl;
				}
			} catch (Exception e) {
				e.printStackTrace();
				PopUp.showDialog(R.string.yt_download_error_title,
						mActivity.getString(R.string.yt_download_error_msg) + e.toString(),
						mActivity);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground and removes the temporary notification
			// whether or not the request was enqueued.
			mNotificationManager.cancel(Notification_ID);
		}

		private void setNotification(String title) {
			// Tapping this notification reopens the calling activity's class. DEFAULT_SOUND makes
			// posting it play the default sound.
			PendingIntent contentIntent = PendingIntent.getActivity(mActivity,
					0, new Intent(mActivity, mActivity.getClass()), 0);
			Notification notification = new Notification(
					android.R.drawable.arrow_down_float, title,
					System.currentTimeMillis());
			notification.setLatestEventInfo(mActivity, "downloading", title,
					contentIntent);
			notification.defaults = Notification.DEFAULT_SOUND;
			mNotificationManager.notify(Notification_ID, notification);
		}
	}
}
