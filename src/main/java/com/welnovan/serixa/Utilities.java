package com.welnovan.serixa;

public class Utilities {

	/**
	 * Writes at verbose level under the tag "logs", whether or not DEBUG is set.
	 */
	public static void log(String msg) {
		
		android.util.Log.v("logs", msg);
	}
}
