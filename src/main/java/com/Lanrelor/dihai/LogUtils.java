/*
 * Sends error, info and warning lines to the Android log, always under the one tag "DiHai".
 */
package com.Lanrelor.dihai;

import android.util.Log;

/**
 * The app's log calls, all under one tag.
 */
public class LogUtils {
	private static final String TAG = "DiHai";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
