/*
 * Requests newMsg.m with paging and the highest known user message id; on "000" it copies each
 * returned item of "msgs" into TBL_MSG, and only then passes the answer on to the caller's
 * callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.db.PMSDB;
import com.drataro.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the messages newer than maxUserMsgId ("-1" for all) and keeps them in the DB.
 */
public class NewMsg extends BaseRequest implements IPMSConsts {

	public NewMsg(Context context) {
		super(context);
	}

	public void request(String type, String reqUid, String maxUserMsgId, String page, String row,
						final APIManager.APICallback apiCallback) {
		try {
			JSONObject param = getDeviceParam();
			param.put("type", type);
			param.put("reqUid", reqUid);
			param.put("maxUserMsgId", maxUserMsgId);
			param.put("page", page);
			param.put("row", row);
			apiManager.call("newMsg.m", param, new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject json) {
					if (CODE_SUCCESS.equals(code)) {
						// json is non-null here because "000" only comes from a parsed answer; a
						// missing "msgs" gives null, which storeMsgs treats as an empty list.
						storeMsgs(json.optJSONArray("msgs"));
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

	private void storeMsgs(JSONArray msgs) {
		PMSDB db = PMSDB.getInstance(mContext);
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			JSONObject item = msgs.optJSONObject(i);
			Msg msg = new Msg();
			msg.msgId = item.optString("msgId");
			msg.userMsgId = item.optString("userMsgId");
			msg.pushTitle = item.optString("pushTitle");
			msg.pushMsg = item.optString("pushMsg");
			msg.msgText = item.optString("msgText");
			// A missing type defaults to "T" and a missing read state to "N" (unread); the other
			// missing fields become "".
			msg.msgType = item.optString("msgType", "T");
			msg.readYn = item.optString("readYn", "N");
			msg.regDate = item.optString("regDate");
			// insertMsg ignores ids already stored, so a page fetched twice adds no duplicates and
			// keeps the local read state.
			db.insertMsg(msg);
		}
	}
}
