/*
 * Opens LandingActivity when a push broadcast arrives, passing the push message ID and, if the
 * push data holds one, a landing URL taken from the "l" field of its JSON data.
 */
package kr.co.belrivel.belrivel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.bean.PushMsg;

import kr.co.belrivel.belrivel.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotiReceiver extends BroadcastReceiver implements IPMSConsts {
	@Override
	public void onReceive(Context context, Intent msgData) {
		Logger.d("PushNotiReceiver onReceive!!!!!!!!!!!!");
		String msgID = "", landingUrl = "";

		try {
			PushMsg pushMsgData = new PushMsg(msgData.getExtras());
			// If data is not valid JSON, the catch leaves both msgID and landingUrl empty, because
			// msgID is read only after this parse succeeds.
			JSONObject jsonObjectData = new JSONObject(pushMsgData.data);
			Logger.d("PushNotiReceiver onReceive!!!!!!! pushMsg = " + pushMsgData.toString());
			// optString gives an empty string when "l" is absent, which skips setData below.
			landingUrl = jsonObjectData.optString("l");
			msgID = pushMsgData.msgId;
			Logger.d("PushNotiReceiver onReceive!!!!!!! msgID = " + msgID);

		} catch (JSONException e) {
			Logger.e("onReceive", e);
		}

		Intent intent = new Intent(context, LandingActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP with
		// SINGLE_TOP reuses an existing LandingActivity instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msgID", msgID);
		if (!landingUrl.isEmpty()) {
			intent.setData(Uri.parse(landingUrl));
		}
		context.startActivity(intent);

	}
}
