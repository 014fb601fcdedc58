/*
 * Reads and writes strings in the app's private SharedPreferences file "pms_prefs".
 */
package com.drataro.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class Prefs {
	private final SharedPreferences prefs;

	public Prefs(Context context) {
		prefs = context.getSharedPreferences("pms_prefs", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// apply writes to disk asynchronously but updates the in-memory values at once, so a
		// following getString sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}
}
