/*
 * Turns a numeric itag string into display text and a file extension using two fixed switch
 * tables. findItag resolves a string resource through the given activity. getVideoExtentionByItag
 * picks an extension, falling back to ".mp4". The two tables cover different sets of itags: 13 and
 * 120 have an extension here but only the unknown-format text, while 133 to 264 have named formats
 * but get the default extension.
 */
package yt.sdk.jar.main;

import android.app.Activity;

import com.videopro.lib.R;

import yt.sdk.jar.utils.MyLog;

/**
 * Maps YouTube itags to format names and file extensions.
 */
public class UrlData {
	public static String findItag(String itag, Activity act) {
		
		// Without an activity no resource can be resolved, so this fixed text is returned for
		// every itag.
		String res="Mobile Quality";
		if (act==null) {
			return res;	
		}
		
		// The same variable first holds the parsed itag and then the chosen resource id. It stays
		// -1 when itag is null or cannot be parsed.
		int iTag = -1;
		try {
			if (itag != null) {				
				iTag = Integer.parseInt(itag);
				// Each listed itag maps to its own string resource, and any other number maps to
				// the unknown-format string. For example, "18" gives yt_format_18 and "19" gives
				// yt_format_unknown.
				switch (iTag) {		
				case 5:
					iTag = R.string.yt_format_5;
					break;
				case 6:
					iTag = R.string.yt_format_6;
					break;
				case 17:
					iTag = R.string.yt_format_17;
					break;
				case 18:
					iTag = R.string.yt_format_18;
					break;
				case 22:
					iTag = R.string.yt_format_22;
					break;
				case 34:
					iTag = R.string.yt_format_34;
					break;
				case 35:
					iTag = R.string.yt_format_35;
					break;
				case 36:
					iTag = R.string.yt_format_36;
					break;
				case 37:
					iTag = R.string.yt_format_37;
					break;
				case 38:
					iTag = R.string.yt_format_38;
					break;
				case 43:
					iTag = R.string.yt_format_43;
					break;
				case 44:
					iTag = R.string.yt_format_44;
					break;
				case 45:
					iTag = R.string.yt_format_45;
					break;
				case 46:
					iTag = R.string.yt_format_46;
					break;
				case 59:
					iTag = R.string.yt_format_59;
					break;
				case 78:
					iTag = R.string.yt_format_78;
					break;
				case 82:
					iTag = R.string.yt_format_82;
					break;
				case 83:
					iTag = R.string.yt_format_83;
					break;
				case 84:
					iTag = R.string.yt_format_84;
					break;
				case 85:
					iTag = R.string.yt_format_85;
					break;
				case 100:
					iTag = R.string.yt_format_100;
					break;
				case 101:
					iTag = R.string.yt_format_101;
					break;
				case 102:
					iTag = R.string.yt_format_102;
					break;
				case 133:
					iTag = R.string.yt_format_133;
					break;
				case 134:
					iTag = R.string.yt_format_134;
					break;
				case 135:
					iTag = R.string.yt_format_135;
					break;
				case 136:
					iTag = R.string.yt_format_136;
					break;
				case 137:
					iTag = R.string.yt_format_137;
					break;
				case 138:
					iTag = R.string.yt_format_138;
					break;
				case 139:
					iTag = R.string.yt_format_139;
					break;
				case 140:
					iTag = R.string.yt_format_140;
					break;
				case 141:
					iTag = R.string.yt_format_141;
					break;
				case 160:
					iTag = R.string.yt_format_160;
					break;
				case 171:
					iTag = R.string.yt_format_171;
					break;
				case 172:
					iTag = R.string.yt_format_172;
					break;
				case 242:
					iTag = R.string.yt_format_242;
					break;
				case 243:
					iTag = R.string.yt_format_243;
					break;
				case 244:
					iTag = R.string.yt_format_244;
					break;
				case 245:
					iTag = R.string.yt_format_245;
					break;
				case 246:
					iTag = R.string.yt_format_246;
					break;
				case 247:
					iTag = R.string.yt_format_247;
					break;
				case 248:
					iTag = R.string.yt_format_248;
					break;
				case 264:
					iTag = R.string.yt_format_264;
					break;
				case 500:
					iTag = R.string.yt_format_500;
					break;
				default:
					iTag = R.string.yt_format_unknown;

				}
			}
		} catch (NumberFormatException e) {
			MyLog.show("findItag --> " + e.getMessage());
		}
		// Covers the null and unparsable inputs still holding -1. For example, "abc" is logged and
		// then shown as the unknown format.
		if (iTag <= 0)
			iTag = R.string.yt_format_unknown;
		res = act.getString(iTag); 
		return res;
	}
	
	public static String getVideoExtentionByItag(String iTag) {

		// Also the result for null, unparsable or unlisted itags, since both the thrown parse
		// error and a missing case leave this value. For example, "133" and "x" both give ".mp4".
		String vExt = ".mp4";
		try {
			int itag=Integer.parseInt(iTag);
			// Cases are grouped by extension, and the ".mp4" group repeats the default explicitly.
			// For example, "500" gives ".mp3" and "43" gives ".webm".
			switch (itag) {
			case 5:
			case 6:
			case 34:
			case 35:
			case 120:
				vExt = ".flv";
				break;
			case 13:
			case 17:
			case 36:
				vExt = ".3gp";
				break;
			case 18:
			case 22:
			case 37:
			case 38:
			case 82:
			case 83:
			case 84:
			case 85:
				vExt = ".mp4";
				break;
			case 43:
			case 44:
			case 45:
			case 46:
			case 100:
			case 101:
			case 102:
				vExt = ".webm";
				break;
			case 500:
				vExt = ".mp3";
				break;
			}
		} catch (Exception e) {

		}
		return vExt;
	}
}
