package com.drataro.sdk;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.ReadMsg;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.db.PMSDB;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The SDK's entry point for the app: push settings, the push token and the stored messages.
 */
public class PMS implements IPMSConsts {
	private static PMS instance;
	private final Context mContext;
	private final Prefs prefs;

	private PMS(Context context) {
		mContext = context;
		prefs = new Prefs(context);
	}

	public static synchronized PMS getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.mContext != appContext) {
			instance = new PMS(appContext);
		}
		return instance;
	}

	public void setPushToken(String token) {
		prefs.putString(PREF_PUSH_TOKEN, token);
	}

	/** Whether a push may open the popup, and the popup's title. */
	public void setPopupSetting(boolean show, String title) {
		setFlag(PREF_POPUP, show);
		prefs.putString(PREF_POPUP_TITLE, title);
	}

	/** Whether a push posts a notification. */
	public void setPopupNoti(boolean show) {
		setFlag(PREF_POPUP_NOTI, show);
	}

	public void setRingMode(boolean ring) {
		setFlag(PREF_RING, ring);
	}

	public void setVibeMode(boolean vibe) {
		setFlag(PREF_VIBE, vibe);
	}

	/** Whether the popup is the app's popup activity; without it no popup opens. */
	public void setIsPopupActivity(boolean popupActivity) {
		setFlag(PREF_POPUP_ACTIVITY, popupActivity);
	}

	/** True: a push that opens the popup posts no notification. */
	public void setNotiOrPopup(boolean notiOrPopup) {
		setFlag(PREF_NOTI_OR_POPUP, notiOrPopup);
	}

	public int selectNewMsgCnt() {
		return PMSDB.getInstance(mContext).selectNewMsgCnt();
	}

	/** The stored messages, newest first. */
	public List<Msg> selectMsgList() {
		return PMSDB.getInstance(mContext).selectMsgList();
	}

	public Msg selectMsg(String msgId) {
		return PMSDB.getInstance(mContext).selectMsg(msgId);
	}

	/**
	 * Marks a message read here and tells the server. The read stays in the read list, which
	 * DeviceCert sends again, until the server answers "000".
	 */
	public void readMsg(String msgId) {
		PMSDB.getInstance(mContext).updateReadYn(msgId);
		JSONArray reads = PMSUtil.arrayFromPrefs(mContext, PREF_READ_LIST);
		reads.put(PMSUtil.getReadParam(msgId));
		prefs.putString(PREF_READ_LIST, reads.toString());
		new ReadMsg(mContext).request(reads, new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject json) {
				if (CODE_SUCCESS.equals(code)) {
					prefs.putString(PREF_READ_LIST, "");
				}
			}
		});
	}

	private void setFlag(String key, boolean on) {
		prefs.putString(key, on ? "Y" : "N");
	}
}
