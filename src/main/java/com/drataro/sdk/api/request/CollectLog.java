/*
 * Builds the log-collection request: the device fields plus the day, the two log flags read from
 * the DB key/values, and the app version, OS release and device model, posted to collectLog.m.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PhoneState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's log for a day (yyyyMMdd), with the log flags the server gave.
 */
public class CollectLog extends BaseRequest {

	public CollectLog(Context context) {
		super(context);
	}

	public void request(String date, APIManager.APICallback apiCallback) {
		try {
			JSONObject param = getDeviceParam();
			param.put("date", date);
			// A flag the server never set is sent as "", since getDBKey turns a missing key into
			// an empty string.
			param.put("apiLogFlag", DataKeyUtil.getDBKey(mContext, "api_log_flag"));
			param.put("privateLogFlag", DataKeyUtil.getDBKey(mContext, "private_log_flag"));
			param.put("appVer", PhoneState.getAppVersion(mContext));
			param.put("osVer", PhoneState.getOsVersion());
			param.put("device", PhoneState.getDeviceName());
			apiManager.call("collectLog.m", param, apiCallback);
		} catch (JSONException e) {
			CLog.e(e.toString());
		}
	}
}
