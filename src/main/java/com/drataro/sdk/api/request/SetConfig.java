/*
 * Sends the three flags to setConfig.m and, only when the answer code is "000", stores them under
 * msg_flag, noti_flag and mkt_flag in the DB key/values; the caller's callback runs after that
 * store, on the main thread.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the message, notification and marketing flags ("Y"/"N"); they are kept locally
 * once the server has taken them.
 */
public class SetConfig extends BaseRequest implements IPMSConsts {

	public SetConfig(Context context) {
		super(context);
	}

	public void request(final String msgFlag, final String notiFlag, final String mktFlag,
						final APIManager.APICallback apiCallback) {
		try {
			JSONObject param = getDeviceParam();
			param.put("msgFlag", msgFlag);
			param.put("notiFlag", notiFlag);
			param.put("mktFlag", mktFlag);
			apiManager.call("setConfig.m", param, new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject json) {
					// A failed or rejected call leaves the stored flags as they were, so the local
					// values are the ones the server last accepted.
					if (CODE_SUCCESS.equals(code)) {
						DataKeyUtil.setDBKey(mContext, "msg_flag", msgFlag);
						DataKeyUtil.setDBKey(mContext, "noti_flag", notiFlag);
						DataKeyUtil.setDBKey(mContext, "mkt_flag", mktFlag);
					}
					if (apiCallback != null) {
						apiCallback.response(code, json);
					}
				}
			});
		} catch (JSONException e) {
			CLog.e(e.toString());
		}
	}
}
