/*
 * Carries one search result from VimeoParser to its list row and to the download call, which uses
 * only the id and title.
 */
package com.britelin.vidplay.item;

/**
 * One video of a search result.
 */
public class VideoItem {
	/**
	 * A bare number; the tests show the parser strips the clip prefix.
	 */
	private String videoId;
	private String iconUrl;
	private String title;
	private String pubDate;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
