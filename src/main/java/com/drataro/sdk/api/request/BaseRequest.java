/*
 * Base of the SDK's API requests: each subclass builds its body on getDeviceParam and posts it
 * through the APIManager made here for the same context.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	protected final Context mContext;
	protected final APIManager apiManager;

	public BaseRequest(Context context) {
		mContext = context;
		apiManager = new APIManager(context);
	}

	/**
	 * The fields that tell the server which app and device is asking.
	 */
	protected JSONObject getDeviceParam() throws JSONException {
		// Values come from the manifest meta-data and the SDK preferences, so a missing one is
		// sent as "" rather than left out.
		JSONObject param = new JSONObject();
		param.put("appKey", PMSUtil.getApplicationKey(mContext));
		param.put("uuid", PMSUtil.getUUID(mContext));
		param.put("appUserId", PMSUtil.getAppUserId(mContext));
		return param;
	}
}
