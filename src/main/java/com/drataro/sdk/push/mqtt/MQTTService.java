package com.drataro.sdk.push.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's private (MQTT) push service, which DeviceCert stops when the licence, a halt or the
 * protocol says so. Nothing in this app starts an MQTT connection.
 */
public class MQTTService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
