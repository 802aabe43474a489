/*
 * Shows a titled message dialog with a single OK button on an activity's UI thread. The two
 * resource-ID overloads read their strings from the activity, log and return when it is null, then
 * hand off to the string overload. That overload builds the dialog, themed with YTManager's dialog
 * theme when that value is positive.
 */
package yt.sdk.jar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import yt.sdk.jar.main.YTManager;

public class PopUp {

	static int icon;

	public static void showDialog(final String title, final String message,
			final Activity activity) {

		// Dialogs must be built and shown on the UI thread, so callers may invoke this from any
		// thread.
		activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {

				AlertDialog.Builder helpBuilder;
				if (YTManager.getDialogTheme() > 0) {
					helpBuilder = new AlertDialog.Builder(
							new ContextThemeWrapper(activity, YTManager.getDialogTheme()));
				} else {
					helpBuilder = new AlertDialog.Builder(activity);
				}

				// Set Dialog Title
				helpBuilder.setTitle(title);
				// Set Dialog Message
				helpBuilder.setMessage(message);

				// Set Positive Button
				helpBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Nothing to do; the dialog dismisses itself
							}
						});

				AlertDialog helpDialog = helpBuilder.create();
				// A dialog on a finishing activity is skipped and only logged.
				if (!activity.isFinishing()) {
					helpDialog.show();
				} else {
					MyLog.show("PopUp Not Shown");
				}

			}

		});
	}

	public static void showDialog(int titleID, int msgID, Activity activity) {

		if (activity == null) {
			MyLog.show("showDialog : Activity is Null");
		} else {
			String title = activity.getString(titleID);
			String message = activity.getString(msgID);
			showDialog(title, message, activity);
		}
		
	}

	public static void showDialog(int titleID, String message, Activity activity) {
		if (activity == null) {
			MyLog.show("showDialog : Activity is Null");
		} else {
			String title = activity.getString(titleID);
			showDialog(title, message, activity);
		}

	}
}
