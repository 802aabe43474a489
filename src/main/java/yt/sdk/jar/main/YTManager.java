/*
 * Keeps the SDK's settings in static fields and runs a download in three steps. It fetches the
 * video's info answer off the main thread, parses its stream map into itag and url pairs, and
 * shows those formats in a dialog list. The chosen format's url and file extension go to
 * DownloadManageR, and the labels and extensions come from UrlData. setCustomDialogLayoutId must
 * be called before a download reaches the dialog, because the layout and row view come from it.
 */
package yt.sdk.jar.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.videopro.lib.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import yt.sdk.jar.utils.MyLog;
import yt.sdk.jar.utils.PopUp;

/**
 * The SDK's state and its download: asks the video site for a video's formats, lets the user
 * choose one and hands it to DownloadManageR.
 */
public class YTManager {
	private static final String VIDEO_INFO_URL = "http://www.youtube.com/get_video_info?video_id=";

	public static String KEY_REVMOB_APP_ID = "YOUR_REVMOB_APP_ID";

	private static String downloadFolderPath;
	private static int customLayoutId;
	private static int customListTextViewId;
	// 0: the dialogs keep the activity's theme
	private static int dialogTheme = 0;
	private static boolean serverAuth = true;

	public static void initialize(String downloadFolderPath, Activity activity,
			Boolean enableVideoPreview) {
		setDownloadFolderPath(downloadFolderPath);
	}

	public static void setDownloadFolderPath(String path) {
		downloadFolderPath = path;
	}

	public static String getDownloadFolderPath() {
		return downloadFolderPath;
	}

	public static void setCustomDialogLayoutId(int layoutId, int listTextViewId) {
		customLayoutId = layoutId;
		customListTextViewId = listTextViewId;
	}

	public static int getDialogTheme() {
		return dialogTheme;
	}

	public static void setServerAuth(boolean auth) {
		serverAuth = auth;
	}

	/**
	 * Fetches the video's formats off the main thread, then shows them for the user to choose.
	 * A video without formats, or a failed fetch, shows the error dialog.
	 */
	public static void download(final String videoId, final String videoName,
			final Activity activity) {
		new AsyncTask<Void, Void, List<String[]>>() {

			@Override
			protected List<String[]> doInBackground(Void... params) {
				try {
					// The id is URL-encoded before it joins the query; ignoreContentType lets
					// Jsoup accept the plain-text answer.
					return readFormats(Jsoup.connect(VIDEO_INFO_URL
							+ URLEncoder.encode(videoId, "UTF-8"))
							.ignoreContentType(true).execute().body());
				} catch (Exception e) {
					// A network failure and a throw from readFormats both land here; the message
					// appends the exception text, such as the site's reason for a missing video.
					MyLog.show("download --> " + e);
					PopUp.showDialog(R.string.yt_download_error_title,
							activity.getString(R.string.yt_download_error_msg)
									+ e.getMessage(), activity);
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<String[]> formats) {
				// null means the error has already been reported, so no dialog follows.
				if (formats != null)
					showFormatDialog(formats, videoName, activity);
			}
		}.execute();
	}

	/**
	 * The answer is a query string; its url_encoded_fmt_stream_map holds, comma separated, one
	 * "itag=..&url=.." per format. Each url stays percent-encoded: DownloadManageR decodes it.
	 */
	private static List<String[]> readFormats(String answer) throws Exception {
		String streamMap = "";
		String reason = "no formats";
		// Each pair is split at its first '=' only, so a value keeps any later ones; pairs without
		// '=' are skipped.
		for (String pair : answer.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length < 2)
				continue;
			// Decoding once turns the map into plain separators while each url inside stays
			// encoded. For example, "itag%3D22%26url%3Da%253Ab" becomes "itag=22&url=a%3Ab",
			// giving the format {"22", "a%3Ab"}. A reason, when present, becomes the exception
			// message.
			if (keyValue[0].equals("url_encoded_fmt_stream_map"))
				streamMap = URLDecoder.decode(keyValue[1], "UTF-8");
			else if (keyValue[0].equals("reason"))
				reason = URLDecoder.decode(keyValue[1], "UTF-8");
		}
		List<String[]> formats = new ArrayList<String[]>();
		// With no map, streamMap stays empty and split gives one empty entry; it has no url and is
		// dropped.
		for (String stream : streamMap.split(",")) {
			String[] format = new String[2];
			for (String pair : stream.split("&")) {
				if (pair.startsWith("itag="))
					format[0] = pair.substring(5);
				else if (pair.startsWith("url="))
					format[1] = pair.substring(4);
			}
			// A stream without a url is skipped. One without an itag is kept with a null itag,
			// which UrlData labels as an unknown format.
			if (format[1] != null)
				formats.add(format);
		}
		if (formats.isEmpty())
			throw new Exception(reason);
		return formats;
	}

	private static void showFormatDialog(final List<String[]> formats,
			final String videoName, final Activity activity) {
		final Dialog dialog = dialogTheme > 0 ? new Dialog(activity, dialogTheme)
				: new Dialog(activity);
		dialog.setTitle(videoName);
		dialog.setContentView(customLayoutId);
		// Labels are added in the same order as formats, so a list position indexes both.
		List<String> labels = new ArrayList<String>();
		for (String[] format : formats)
			labels.add(UrlData.findItag(format[0], activity));
		ListView list = (ListView) dialog.findViewById(R.id.yt_list);
		list.setAdapter(new ArrayAdapter<String>(activity, customListTextViewId, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				String[] format = formats.get(position);
				DownloadManageR.downloadUrl(videoName, format[1],
						UrlData.getVideoExtentionByItag(format[0]), activity);
			}
		});
		dialog.show();
	}
}
