package com.torderel.sdk.util;

import android.util.Log;

/**
 * Log lines of the network tasks, under one tag.
 */
public final class LogUtil {

	private static final String TAG = "TordeRel";

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
