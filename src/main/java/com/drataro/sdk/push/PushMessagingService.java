/*
 * Turns each FCM data message into a Bundle and a PushMsg, and stores it in TBL_MSG as unread with
 * the current time. It then broadcasts the extras under ACTION_RECEIVE and, from the "Y"/"N" flags
 * PMS writes, posts a notification, starts the popup activity, both or neither.
 */
package com.drataro.sdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.db.PMSDB;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.Prefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives a push: keeps it, broadcasts ACTION_RECEIVE, then per the PMS settings posts the
 * notification and/or opens the app's popup activity (found by ACTION_POPUP in the manifest).
 */
public class PushMessagingService extends FirebaseMessagingService implements IPMSConsts {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Bundle extras = new Bundle();
		for (Map.Entry<String, String> entry : message.getData().entrySet()) {
			extras.putString(entry.getKey(), entry.getValue());
		}
		PushMsg pushMsg = new PushMsg(extras);
		CLog.i("onMessageReceived " + pushMsg);

		Msg msg = new Msg();
		msg.msgId = pushMsg.msgId;
		msg.pushTitle = pushMsg.notiTitle;
		msg.pushMsg = pushMsg.notiMsg;
		msg.msgText = pushMsg.message;
		msg.msgType = pushMsg.msgType;
		msg.readYn = "N";
		msg.regDate = DateUtil.getNowDate();
		// A push whose msgId is already stored, including the "" of a push without one, keeps the
		// first row, since insertMsg ignores duplicates.
		PMSDB.getInstance(this).insertMsg(msg);

		sendBroadcast(new Intent(ACTION_RECEIVE).putExtras(extras));

		Prefs prefs = new Prefs(this);
		boolean popup = "Y".equals(prefs.getString(PREF_POPUP)) && "Y".equals(prefs.getString(PREF_POPUP_ACTIVITY));
		// Example: POPUP_NOTI=Y with popup on and NOTI_OR_POPUP=Y gives the popup only; with
		// NOTI_OR_POPUP=N both show; POPUP_NOTI=N never notifies.
		boolean noti = "Y".equals(prefs.getString(PREF_POPUP_NOTI))
				&& !(popup && "Y".equals(prefs.getString(PREF_NOTI_OR_POPUP)));
		if (noti) {
			showNotification(pushMsg, extras, prefs);
		}
		if (popup) {
			// setPackage keeps the intent to this app's own activity declaring ACTION_POPUP;
			// NEW_TASK is needed to start an activity from a service.
			Intent intent = new Intent(ACTION_POPUP).setPackage(getPackageName()).putExtras(extras)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	private void showNotification(PushMsg pushMsg, Bundle extras, Prefs prefs) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Example: ring Y and vibe N give DEFAULT_SOUND (1), so channel "pms_push1"; both on give
		// 3, so "pms_push3".
		int defaults = ("Y".equals(prefs.getString(PREF_RING)) ? NotificationCompat.DEFAULT_SOUND : 0)
				| ("Y".equals(prefs.getString(PREF_VIBE)) ? NotificationCompat.DEFAULT_VIBRATE : 0);
		// Android 8+ takes sound and vibration from the channel, fixed once made: one channel per setting
		String channel = "pms_push" + defaults;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel pushChannel = new NotificationChannel(channel, "Push", NotificationManager.IMPORTANCE_HIGH);
			if ((defaults & NotificationCompat.DEFAULT_SOUND) == 0) {
				pushChannel.setSound(null, null);
			}
			pushChannel.enableVibration((defaults & NotificationCompat.DEFAULT_VIBRATE) != 0);
			// Creating an existing channel id again leaves its sound and vibration unchanged,
			// hence one id per setting.
			manager.createNotificationChannel(pushChannel);
		}
		Intent click = new Intent(getPackageName() + NOTIFICATION_CLICK).setPackage(getPackageName()).putExtras(extras);
		// Request code 0 with UPDATE_CURRENT means one pending intent that carries the latest
		// push's extras; FLAG_IMMUTABLE is required on Android 12 and later.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = pushMsg.notiTitle.isEmpty() ? prefs.getString(PREF_POPUP_TITLE) : pushMsg.notiTitle;
		// The fixed NOTIFICATION_ID replaces any earlier push notification, so only the newest one
		// is shown.
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, channel)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(pushMsg.notiMsg)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(pending)
				.build());
	}
}
