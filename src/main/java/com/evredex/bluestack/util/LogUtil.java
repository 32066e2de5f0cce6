/*
 * Wraps android.util.Log under the tag BSGameSdk, gating each level on private static flags. As
 * initialized, d and v print nothing while e, i and w print; setting the public isDebug flag also
 * enables i and w.
 */
package com.evredex.bluestack.util;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "BSGameSdk";

	private static boolean verboseEnabled = false;
	private static boolean debugEnabled = false;
	private static boolean infoEnabled = true;
	private static boolean errorEnabled = true;
	public static boolean isDebug = false;
	
	public static void d(String log) {
		if (debugEnabled)
			Log.d(TAG, log);
	}

	public static void e(String log) {
		if (errorEnabled)
			Log.e(TAG, log);
	}
	
	public static void e(Throwable throwable){
		if (errorEnabled)
			Log.e(TAG, throwable.getMessage(), throwable);
	}

	public static void i(String log) {
		if (infoEnabled || isDebug)
			Log.i(TAG, log);
	}

	public static void v(String log) {
		if (verboseEnabled)
			Log.v(TAG, log);
	}

	public static void w(String log) {
		if (errorEnabled || isDebug)
			Log.w(TAG, log);
	}
}
