/*
 * Holds settings parsed from a server JSON reply in one lazily created instance. parseSeverResult
 * reads an optional "config" object into the static Config fields and an optional "promo" object
 * into the Promo instance. An auth value of "N" and a new ad id are also pushed into YTManager.
 * The getters return whatever the last parse stored.
 */
package yt.sdk.jar.utils;

import org.json.JSONObject;

import yt.sdk.jar.main.YTManager;

public class ServerConfig {
	
	private static ServerConfig thisPointer;

	/******************** Config *****************************/
	public static class Config {
		public static String auth = "Y";
		public static String ad_id ;
	}
	/******************** End Config *****************************/
	/******************** Promo *****************************/
	public class Promo {
		public String url;
		public String img;
		public String title;
		public String desc;
	}
	/******************** End Promo *****************************/

	Promo mPromo = new Promo();

	public static ServerConfig getInstance() {
		if (thisPointer == null)
			thisPointer = new ServerConfig();
		return thisPointer;
	}

	private ServerConfig() {

	}

	/*
	 * Parse the Server Result
	 */
	public void parseSeverResult(String result) {
		// A parse failure ends parsing silently, keeping fields already set.
		try {
			if (result == null || result.length() == 0) {
				return;
			}

			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.has("config")) {
				JSONObject config = jsonObj.getJSONObject("config");
				// Missing keys fall back to "Y" and to YTManager's current ad id, so YTManager is
				// left unchanged.
				Config.auth = (config.has("auth")) ? config.getString("auth")
						: "Y";
				Config.ad_id = (config.has("ad_id")) ? config.getString("ad_id")
						: YTManager.KEY_REVMOB_APP_ID;

				if (Config.auth.compareTo("N") == 0)
				{
					YTManager.setServerAuth(false);
				}

				// An empty ad id, or one equal to the current value, is ignored.
				if (Config.ad_id.length() > 0
						&& YTManager.KEY_REVMOB_APP_ID.compareTo(Config.ad_id) != 0) {
					YTManager.KEY_REVMOB_APP_ID = Config.ad_id;
				}

			}
			if (jsonObj.has("promo")) {
				
				JSONObject promo = jsonObj.getJSONObject("promo");
				// Each promo field absent from the reply is reset to null rather than kept.
				this.mPromo.url = (promo.has("u")) ? promo.getString("u")
						: null;
				this.mPromo.title = (promo.has("t")) ? promo.getString("t")
						: null;
				this.mPromo.img = (promo.has("img")) ? promo.getString("img")
						: null;
				this.mPromo.desc = (promo.has("desc")) ? promo.getString("desc")
						: null;
				
			}

		} catch (Exception ex) {

		}
	}

	public String getConfigAuth() {
		return Config.auth;
	}

	public String getConfigAd_Id() {
		return Config.ad_id;
	}

	public Promo getPromo() {
		return mPromo;
	}

}
