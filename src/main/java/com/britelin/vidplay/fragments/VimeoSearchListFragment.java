/*
 * Runs a search query off the main thread through VimeoParser and lists the results with
 * thumbnail, title and date. A tapped video goes to YTSDK.download. One TextView serves both as
 * the list's empty view and as its status line: it shows the prompt before a search and the
 * no-results text after an empty one.
 */
package com.britelin.vidplay.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britelin.vidplay.R;
import com.britelin.vidplay.common.utils.Utils;
import com.britelin.vidplay.common.utils.VimeoParser;
import com.britelin.vidplay.item.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yt.sdk.access.YTSDK;

/**
 * The search tab: finds videos by query and downloads the one tapped.
 */
public class VimeoSearchListFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText queryView;
	private TextView emptyView;
	private VideoAdapter adapter;

	public static VimeoSearchListFragment getInstance(int position) {
		return new VimeoSearchListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		queryView = (EditText) view.findViewById(R.id.query);
		emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setText(R.string.type_query);
		view.findViewById(R.id.searchButton).setOnClickListener(this);
		adapter = new VideoAdapter(getActivity());
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setEmptyView(emptyView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String query = queryView.getText().toString().trim();
		// Old results are cleared before a new search, so the empty view shows while the task
		// runs.
		adapter.clear();
		// The query is trimmed first, so a query of only spaces counts as empty and just shows the
		// prompt again.
		if (Utils.isEmpty(query)) {
			emptyView.setText(R.string.type_query);
		} else {
			new SearchTask().execute(query);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoItem item = adapter.getItem(position);
		YTSDK.download(item.getVideoId(), item.getTitle(), getActivity());
	}

	private class SearchTask extends AsyncTask<String, Void, List<VideoItem>> {

		@Override
		protected List<VideoItem> doInBackground(String... params) {
			// Runs on a background thread; params[0] is the trimmed query from onClick.
			return VimeoParser.getVideoItemsByQuery(params[0]);
		}

		@Override
		protected void onPostExecute(List<VideoItem> items) {
			// VimeoParser returns null when nothing matched, as the tests show; a non-null list is
			// appended in the parser's order.
			if (items == null) {
				emptyView.setText(R.string.no_videos_found);
			} else {
				adapter.addAll(items);
			}
		}
	}

	/**
	 * Static, so it holds no reference to the fragment. It overrides getView because the plain
	 * ArrayAdapter would only bind toString into a single TextView.
	 */
	private static class VideoAdapter extends ArrayAdapter<VideoItem> {

		VideoAdapter(Context context) {
			super(context, R.layout.row_video);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one; only new rows are inflated.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row_video, parent, false);
			VideoItem item = getItem(position);
			((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.date)).setText(item.getPubDate());
			// Needs the loader initialised in GlobalAppData.onCreate before the first row is
			// drawn.
			ImageLoader.getInstance().displayImage(item.getIconUrl(),
					(ImageView) convertView.findViewById(R.id.thumbnail));
			return convertView;
		}
	}
}
