/*
 * Posts the read list to readMsg.m with the device fields; PMS.readMsg sends its whole pending
 * read list through it each time.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the read messages (ids, or read params of PMSUtil.getReadParam).
 */
public class ReadMsg extends BaseRequest {

	public ReadMsg(Context context) {
		super(context);
	}

	public void request(JSONArray reads, APIManager.APICallback apiCallback) {
		try {
			JSONObject param = getDeviceParam();
			param.put("reads", reads);
			apiManager.call("readMsg.m", param, apiCallback);
		} catch (JSONException e) {
			// On a JSONException nothing is sent and apiCallback is not called.
			CLog.e(e.toString());
		}
	}
}
