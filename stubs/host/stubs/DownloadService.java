/*
 * Downloads on a plain thread through the JVM's proxy rather than in the system download service,
 * and keeps its rows only in this JVM's static map.
 */
package stubs;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for Android's download service under Robolectric (registered in
 * robolectric.properties), whose own shadow only records requests. As a device does for an app
 * with legacy external storage, it makes the destination folder, downloads the request's URI
 * (through the JVM's proxy) off the main thread, records the outcome, sends
 * ACTION_DOWNLOAD_COMPLETE, and answers the query by id with status, reason and local file name.
 */
@Implements(DownloadManager.class)
public class DownloadService {
	private static final AtomicLong lastId = new AtomicLong();
	private static final Map<Long, Object[]> downloads = new ConcurrentHashMap<Long, Object[]>();

	@Implementation
	protected long enqueue(DownloadManager.Request request) {
		final long id = record(DownloadManager.STATUS_RUNNING, 0);
		final Uri source = ReflectionHelpers.getField(request, "mUri");
		final File target = new File(((Uri) ReflectionHelpers.getField(request, "mDestinationUri")).getPath());
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloads.put(id, download(source, target));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
								DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
								DownloadManager.EXTRA_DOWNLOAD_ID, id));
					}
				});
			}
		}).start();
		return id;
	}

	/** The row of a finished download: status, reason, local file name. */
	private static Object[] download(Uri source, File target) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
			if (connection.getResponseCode() >= 400)
				return new Object[] { DownloadManager.STATUS_FAILED, connection.getResponseCode(), null };
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			in.transferTo(out);
			out.close();
			in.close();
			return new Object[] { DownloadManager.STATUS_SUCCESSFUL, 0, target.getPath() };
		} catch (IOException e) {
			return new Object[] { DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR, null };
		}
	}

	/** A download with this status and reason (a test may record one that has ended); its id. */
	public static long record(int status, int reason) {
		long id = lastId.incrementAndGet();
		downloads.put(id, new Object[] { status, reason, null });
		return id;
	}

	@Implementation
	protected Cursor query(DownloadManager.Query query) {
		// The cursor holds only status, reason and local file name, unlike the public service,
		// whose rows also carry id, title, URI, sizes and more.
		MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_STATUS,
				DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_LOCAL_FILENAME });
		// Only the id filter is read, so a status filter is ignored. A query without ids throws
		// NullPointerException here, where the public service lists every download.
		for (long id : (long[]) ReflectionHelpers.getField(query, "mIds")) {
			if (downloads.containsKey(id))
				cursor.addRow(downloads.get(id));
		}
		return cursor;
	}

	/** The destination in a public folder, made as a legacy-storage device makes it. */
	@Implements(DownloadManager.Request.class)
	public static class Destination {
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File folder = Environment.getExternalStoragePublicDirectory(dirType);
			folder.mkdirs();
			return request.setDestinationUri(Uri.fromFile(new File(folder, subPath)));
		}
	}
}
