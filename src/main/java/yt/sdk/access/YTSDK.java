package yt.sdk.access;

import android.app.Activity;

import yt.sdk.jar.main.YTManager;

/**
 * Static entry point of the video download SDK. Every call is forwarded
 * to {@link YTManager}.
 */
public class YTSDK {
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private YTSDK(){
	}
	
	/**
	 * Initialise the SDK.
	 * @param downloadFolderPath custom download directory
	 * @param activity
	 * @param enableVideoPreview
	 */
	public static synchronized void initialize(String downloadFolderPath, Activity activity, Boolean enableVideoPreview) {
		// Every entry point is synchronized on the YTSDK class. Calls from different threads
		// therefore reach YTManager one at a time.
		YTManager.initialize(downloadFolderPath, activity, enableVideoPreview);
	}
	
	/**
	 * Download the video with the given id under the given file name.
	 * @param videoId
	 * @param videoName
	 * @param activity
	 */
	public static synchronized void download(String videoId, String videoName, Activity activity){
		YTManager.download(videoId, videoName, activity);
	}
	
	public static synchronized void setDownloadFolderPath(String downloadFolderPath) {
		YTManager.setDownloadFolderPath(downloadFolderPath);
	}
	
	public static synchronized String getDownloadFolderPath() {
		return YTManager.getDownloadFolderPath();
	}

	
	/**
	 * Both ids are passed to YTManager unchanged.
	 */
	public static synchronized void setCustomDialogLayoutId(int customLayoutId, int customListTextViewId) {
		YTManager.setCustomDialogLayoutId(customLayoutId, customListTextViewId);
	}
}
