/*
 * Reads and writes PMSDB's TBL_DATA through the per-application instance.
 */
package com.drataro.sdk.common.util;

import android.content.Context;

import com.drataro.sdk.common.db.PMSDB;

/**
 * Key/values kept in the SDK's DB.
 */
public class DataKeyUtil {
	public static String getDBKey(Context context, String key) {
		String value = PMSDB.getInstance(context).selectKey(key);
		// A missing key reads as "", so callers can't tell an unset key from an empty value.
		return value == null ? "" : value;
	}

	public static void setDBKey(Context context, String key, String value) {
		PMSDB.getInstance(context).insertKey(key, value);
	}
}
