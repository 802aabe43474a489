/*
 * Holds one promo entry as it moves between the parsed promo JSON, the promo table and the home
 * screen's promo dialog.
 */
package com.britelin.vidplay.item;

/**
 * One promoted app from the promo list. A new item is not installed ("N") and was never shown.
 */
public class PromoObj {
	private int pk;
	private String title;
	private String url;
	private String img;
	/**
	 * "Y" marks a premium app; the tests show that only those are offered as the premium promo.
	 */
	private String premium;
	private String description;
	/**
	 * Becomes "Y" once the app is marked installed; the tests show the value is kept across a
	 * promo refresh.
	 */
	private String installStatus = "N";
	/**
	 * Counts how often the promo dialog has shown this app; the tests show an app shown three
	 * times is no longer offered.
	 */
	private int popupCount = 0;

	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(String installStatus) {
		this.installStatus = installStatus;
	}

	public int getPopupCount() {
		return popupCount;
	}

	public void setPopupCount(int popupCount) {
		this.popupCount = popupCount;
	}
}
