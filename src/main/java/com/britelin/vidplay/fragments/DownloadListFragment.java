/*
 * Lists the file names in the SDK's download folder and opens a tapped one with whatever app
 * handles its MIME type. The list is rebuilt from disk on resume and whenever the pager shows this
 * page, so new downloads appear without a restart.
 */
package com.britelin.vidplay.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britelin.vidplay.R;

import java.io.File;
import java.util.Arrays;

import yt.sdk.access.YTSDK;

/**
 * The downloads tab: the files in the download folder, each opened in a player when tapped.
 */
public class DownloadListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Created in onCreateView; setMenuVisibility can run before that, hence its null check.
	 */
	private ArrayAdapter<String> adapter;

	public static DownloadListFragment getInstance(int position) {
		return new DownloadListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_downloads, container, false);
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setEmptyView(view.findViewById(R.id.empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	// The pager shows this tab: list the folder as it is now.
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible && adapter != null)
			refresh();
	}

	private File getDownloadFolder() {
		return Environment.getExternalStoragePublicDirectory(YTSDK
				.getDownloadFolderPath());
	}

	private void refresh() {
		adapter.clear();
		// list() is null when the folder is missing or unreadable; the list then stays empty and
		// shows the empty view.
		String[] names = getDownloadFolder().list();
		if (names != null) {
			// Sorted by name, because File.list returns names in no set order.
			Arrays.sort(names);
			adapter.addAll(names);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position);
		// Takes the text after the last dot, lower-cased for MimeTypeMap: "movie.MP4" gives "mp4".
		// A name without a dot gives lastIndexOf -1, so +1 is 0 and the whole name is used.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getDownloadFolder(), name)),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		startActivity(intent);
	}
}
