package com.drataro.sdk;

/**
 * Constants of the push SDK: the keys of a push's data, its broadcast actions and the keys it
 * stores.
 */
public interface IPMSConsts {
	// push data keys
	String KEY_MSG_ID = "msgId";
	String KEY_NOTI_TITLE = "notiTitle";
	String KEY_NOTI_MSG = "notiMsg";
	String KEY_MSG = "message";
	String KEY_MSG_TYPE = "msgType";
	String KEY_DATA = "data";

	// broadcast sent for every received push, and the action of the app's popup activity
	String ACTION_RECEIVE = "com.drataro.sdk.push";
	String ACTION_POPUP = "com.drataro.sdk.push.POPUP";
	// the notification's tap sends <package> + NOTIFICATION_CLICK
	String NOTIFICATION_CLICK = ".notification";
	int NOTIFICATION_ID = 2438256;

	// API result codes; CODE_FAIL is the SDK's own code for a call that got no answer
	String CODE_SUCCESS = "000";
	String CODE_FAIL = "-1";

	// manifest meta-data, and the system property that overrides the API server
	String META_APP_KEY = "PMS_APP_KEY";
	String META_API_SERVER_URL = "PMS_API_SERVER_URL";
	String META_MQTT_FLAG = "PMS_MQTT_FLAG";
	String META_MQTT_SERVER_URL = "PMS_MQTT_SERVER_URL";
	String PROP_API_SERVER_URL = "pms.server";

	// preference keys
	String PREF_UUID = "uuid";
	String PREF_PUSH_TOKEN = "push_token";
	String PREF_APP_USER_ID = "app_user_id";
	String PREF_CUST_ID = "cust_id";
	String PREF_ENC_KEY = "enc_key";
	String PREF_DEC_KEY = "dec_key";
	String PREF_LICENSE_FLAG = "license_flag";
	String PREF_SDK_LOCK_FLAG = "sdk_lock_flag";
	String PREF_DEVICECERT_STATUS = "devicecert_status";
	String PREF_READ_LIST = "read_list";
	String PREF_POPUP = "popup_flag";
	String PREF_POPUP_TITLE = "popup_title";
	String PREF_POPUP_NOTI = "popup_noti_flag";
	String PREF_RING = "ring_flag";
	String PREF_VIBE = "vibe_flag";
	String PREF_POPUP_ACTIVITY = "popup_activity_flag";
	String PREF_NOTI_OR_POPUP = "noti_or_popup_flag";
}
