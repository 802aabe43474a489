package com.britelin.vidplay.common.utils;

import com.britelin.vidplay.item.VideoItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Class for Vimeo video parser.
 */
public class VimeoParser {

	public static final String DEFAULT_MOBILE_USER_AGENT_STRING = "Mozilla/5.0 (Linux; U; Android 2.3.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	public static final String VIMEO_URL = "http://vimeo.com/m/search?q=%s";

	/**
	 * Get video items by query from Vimeo.
	 * 
	 * @param query search text
	 * @return found items, null if the result list is empty or the search failed
	 */
	public static List<VideoItem> getVideoItemsByQuery(String query) {
		// Returns null when the page lists no items, and when an exception ends the search.
		List<VideoItem> tracks = new ArrayList<VideoItem>();
		try {
			String url = String.format(VIMEO_URL, URLEncoder.encode(query, "UTF-8"));
			Document doc = Jsoup
					.connect(url)
					.userAgent(DEFAULT_MOBILE_USER_AGENT_STRING)
					.timeout(50 * 1000)
					.get();
			Elements items = doc.select("ul.mini_list").select("li.clearfix");
			if (items != null && items.size() != 0) {
				for (Element item : items) {
					String videoId = item.attr("id");
					// An id like "clip_12345" yields "12345". Without an underscore, indexOf gives
					// -1 and the whole id is kept.
					videoId = videoId.substring((videoId.indexOf("_") + 1));
					String iconUrl = item.select("a img").attr("data-src");
					// Title is the first p and date the last p under the link. With a single p,
					// both get the same text.
					String title = item.select("a p").first().text();
					String pubDate = item.select("a p").last().text();
					VideoItem tempVideoItem = new VideoItem();
					tempVideoItem.setVideoId(videoId);
					tempVideoItem.setIconUrl(iconUrl);
					tempVideoItem.setTitle(title);
					tempVideoItem.setPubDate(pubDate);
					tracks.add(tempVideoItem);
				}
			} else {
				tracks = null;
			}
		} catch (Exception e) {
			tracks = null;
		}
		return tracks;
	}

}
