/*
 * Device and app facts for the API: a random per-install id kept in prefs, the app's version name,
 * and the OS release and model from Build.
 */
package com.drataro.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drataro.sdk.IPMSConsts;

import java.util.UUID;

public class PhoneState implements IPMSConsts {
	/**
	 * Makes the device id this install keeps. True when it was made now, false when it existed.
	 */
	public static boolean createDeviceToken(Context context) {
		Prefs prefs = new Prefs(context);
		// Only an empty or unset uuid is replaced, so the id stays fixed until the app's data is
		// cleared.
		if (!StringUtil.isEmpty(prefs.getString(PREF_UUID))) {
			return false;
		}
		prefs.putString(PREF_UUID, UUID.randomUUID().toString());
		return true;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}
}
