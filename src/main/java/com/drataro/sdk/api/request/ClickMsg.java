/*
 * Posts the clicked-message array to clickMsg.m with the device fields; the caller's callback gets
 * the answer as APIManager delivers it.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the clicked messages.
 */
public class ClickMsg extends BaseRequest {

	public ClickMsg(Context context) {
		super(context);
	}

	public void request(JSONArray clicks, APIManager.APICallback apiCallback) {
		try {
			JSONObject param = getDeviceParam();
			param.put("clicks", clicks);
			apiManager.call("clickMsg.m", param, apiCallback);
		} catch (JSONException e) {
			// On a JSONException the call is only logged: nothing is sent and apiCallback is never
			// called.
			CLog.e(e.toString());
		}
	}
}
