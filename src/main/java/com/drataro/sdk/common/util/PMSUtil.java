/*
 * Static accessors for the SDK's configuration: manifest meta-data values (app key, MQTT flag and
 * server) and values kept in the "pms_prefs" preferences (uuid, push token, ids, keys, flags).
 * Each preference accessor makes a new Prefs over the same file, and an unset key reads as "". It
 * also builds and restores the JSON read list that PMS.readMsg keeps.
 */
package com.drataro.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drataro.sdk.IPMSConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMSUtil implements IPMSConsts {
	/**
	 * A meta-data value of the app's manifest, "" when it has none.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Bundle.getString falls back to "" both for a missing key and for a value that is not
			// a string, such as a number given in meta-data.
			return meta == null ? "" : meta.getString(key, "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getApplicationKey(Context context) {
		return getMetaData(context, META_APP_KEY);
	}

	public static String getMQTTFlag(Context context) {
		return getMetaData(context, META_MQTT_FLAG);
	}

	public static String getMQTTServerUrl(Context context) {
		return getMetaData(context, META_MQTT_SERVER_URL);
	}

	public static String getUUID(Context context) {
		return new Prefs(context).getString(PREF_UUID);
	}

	public static String getGCMToken(Context context) {
		return new Prefs(context).getString(PREF_PUSH_TOKEN);
	}

	public static String getCustId(Context context) {
		return new Prefs(context).getString(PREF_CUST_ID);
	}

	public static String getAppUserId(Context context) {
		return new Prefs(context).getString(PREF_APP_USER_ID);
	}

	public static void setAppUserId(Context context, String value) {
		new Prefs(context).putString(PREF_APP_USER_ID, value);
	}

	public static void setDeviceCertStatus(Context context, String value) {
		new Prefs(context).putString(PREF_DEVICECERT_STATUS, value);
	}

	public static void setEncKey(Context context, String value) {
		new Prefs(context).putString(PREF_ENC_KEY, value);
	}

	public static void setDecKey(Context context, String value) {
		new Prefs(context).putString(PREF_DEC_KEY, value);
	}

	public static void setLicenseFlag(Context context, String value) {
		new Prefs(context).putString(PREF_LICENSE_FLAG, value);
	}

	public static String getLicenseFlag(Context context) {
		return new Prefs(context).getString(PREF_LICENSE_FLAG);
	}

	public static void setSDKLockFlag(Context context, String value) {
		new Prefs(context).putString(PREF_SDK_LOCK_FLAG, value);
	}

	public static String getSDKLockFlag(Context context) {
		return new Prefs(context).getString(PREF_SDK_LOCK_FLAG);
	}

	/**
	 * The JSON array stored under key; an empty array when nothing (or no array) is stored.
	 */
	public static JSONArray arrayFromPrefs(Context context, String key) {
		try {
			// An unset key reads as "", which JSONArray rejects with a JSONException, so the first
			// read list starts empty; the same happens after PMS clears the list to "".
			return new JSONArray(new Prefs(context).getString(key));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * One entry of a read list: the message id and when it was read.
	 */
	public static JSONObject getReadParam(String msgId) {
		JSONObject read = new JSONObject();
		try {
			read.put("msgId", msgId);
			// workday is the current local time in yyyyMMddHHmmss form.
			read.put("workday", DateUtil.getNowDate());
		} catch (JSONException e) {
			CLog.e(e.toString());
		}
		return read;
	}
}
