package com.welnovan.serixa;

public class Utilities {

	/**
	 * Writes at verbose level under the tag "logs", whether or not DEBUG is set.
	 */
	public static void log(String msg) {
		
		android.util.Log.v("logs", msg);
	}

	/**
	 * The text of page between the first marker and the next one (or the end), and "" for a page
	 * without the marker.
	 */
	public static String section(String page, String marker) {
		return page.contains(marker) ? page.split(marker, -1)[1] : "";
	}
}
