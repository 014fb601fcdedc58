/*
 * Logs every SDK message under the tag "PMS" at info, debug or error level.
 */
package com.drataro.sdk.common.util;

import android.util.Log;

public class CLog {
	private static final String TAG = "PMS";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
