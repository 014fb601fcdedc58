/*
 * Reads the six push-data keys from a Bundle into public strings; a null bundle behaves like an
 * empty one.
 */
package com.drataro.sdk.bean;

import android.os.Bundle;

import com.drataro.sdk.IPMSConsts;

/**
 * A received push, read from the extras it travels in. Missing keys are "" (data is "{}").
 */
public class PushMsg implements IPMSConsts {
	public String msgId;
	public String notiTitle;
	public String notiMsg;
	public String message;
	public String msgType;
	public String data;

	public PushMsg(Bundle extras) {
		Bundle b = extras == null ? new Bundle() : extras;
		msgId = b.getString(KEY_MSG_ID, "");
		notiTitle = b.getString(KEY_NOTI_TITLE, "");
		notiMsg = b.getString(KEY_NOTI_MSG, "");
		message = b.getString(KEY_MSG, "");
		// getString's default applies both to a missing key and to a key mapped to null, so no
		// field ends up null.
		msgType = b.getString(KEY_MSG_TYPE, "T");
		data = b.getString(KEY_DATA, "{}");
	}

	@Override
	public String toString() {
		return "PushMsg{msgId=" + msgId + ", notiTitle=" + notiTitle + ", notiMsg=" + notiMsg
				+ ", msgType=" + msgType + ", message=" + message + ", data=" + data + "}";
	}
}
