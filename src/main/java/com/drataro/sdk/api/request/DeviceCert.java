/*
 * Registers the device with the server and applies the server's answer to local settings.
 * request() makes sure a device token exists, then sends the body from getParam() to
 * "deviceCert.m" through the inherited APIManager. Only on result "000" does requiredResultProc()
 * run, before the caller's callback. It stores ids, keys and flags, stops MQTTService when the
 * license, halt or private-protocol values call for it, reconciles the message flags, flushes
 * queued read and click lists, and may start log collection. The caller's callback gets every
 * result code, after that processing.
 */
package com.drataro.sdk.api.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.push.mqtt.MQTTService;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCert extends BaseRequest {

	public DeviceCert(Context context) {
		super(context);
	}

	/**
	 * Builds the request body, or returns null if any put throws JSONException. A missing push
	 * token is sent as "noToken", so the field is never empty. custId is always sent empty and
	 * sessCnt always "1".
	 */
	public JSONObject getParam() {
		JSONObject param = null;
		try {
			param = new JSONObject();
			param.put("appKey", PMSUtil.getApplicationKey(mContext));
			param.put("uuid", PMSUtil.getUUID(mContext));

			String token = PMSUtil.getGCMToken(mContext);
			if (TextUtils.isEmpty(token)) {
				token = "noToken";
			}

			param.put("pushToken", token);
			param.put("appVer", PhoneState.getAppVersion(mContext));
			param.put("custId", "");
			param.put("sdkVer", "3.0.8");
			param.put("os", "A");
			param.put("osVer", PhoneState.getOsVersion());
			param.put("device", PhoneState.getDeviceName());
			param.put("sessCnt", "1");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return param;
	}

	/**
	 * getCustId's result is discarded. createDeviceToken runs before getParam so the token exists
	 * when the body is built, and its boolean only chooses the log text.
	 */
	public void request(final APIManager.APICallback apiCallback) {
		PMSUtil.getCustId(mContext);

		boolean created = PhoneState.createDeviceToken(mContext);

		CLog.i("Device Cert request get UUID : " + (created ? "Created" : "Exists"));
		try {
			apiManager.call("deviceCert.m", getParam(), new APIManager.APICallback() {
				@Override
				public void response(String resultCode, JSONObject jsonObject) {
					// The status is saved and the response applied before the caller's callback
					// runs, so the caller already sees the stored values. requiredResultProc's
					// boolean result is ignored here.
					if ("000".equals(resultCode)) {
						PMSUtil.setDeviceCertStatus(mContext,
								"devicecert_complete");
						requiredResultProc(jsonObject);
					}
					if (apiCallback != null)
						apiCallback.response(resultCode, jsonObject);
				}
			});
		} catch (Exception e) {
			// An exception thrown synchronously by call() is only logged, and this method then
			// never reaches the caller's callback. "validate ok" is logged either way.
			CLog.e(e.toString());
		}

		CLog.i("DeviceCert:validate ok");
	}

	/**
	 * When the stored "yesterday" date is before today, oneday_log is reset to "N", and that skips
	 * collection in this same call. Collection runs only while oneday_log is anything other than
	 * "N". A date-parse exception leaves dayPassed false.
	 */
	private void setCollectLog() {
		String yesterday = DataKeyUtil.getDBKey(mContext, "yesterday");
		String nowDateMo = DateUtil.getNowDateMo();
		boolean dayPassed = false;
		try {
			dayPassed = DateUtil.isDateAfter(yesterday, nowDateMo);
		} catch (Exception e) {
		}
		if (dayPassed) {
			DataKeyUtil.setDBKey(mContext, "oneday_log", "N");
		}

		if (!"N".equals(DataKeyUtil.getDBKey(mContext, "oneday_log"))) {
			// On the first run no date is stored, so today's date is saved and used as the
			// collection date.
			if (yesterday.equals("")) {
				yesterday = DateUtil.getNowDateMo();
				DataKeyUtil.setDBKey(mContext, "yesterday", yesterday);
			}
			new CollectLog(mContext).request(yesterday, null);
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean requiredResultProc(JSONObject jsonObject) {
		try {
			PMSUtil.setAppUserId(mContext, jsonObject.getString("appUserId"));
			PMSUtil.setEncKey(mContext, jsonObject.getString("encKey"));
			PMSUtil.setDecKey(mContext, jsonObject.getString("encKey"));

			if (jsonObject.has("license")) {
				PMSUtil.setLicenseFlag(mContext, jsonObject.getString("license"));
				// A license flag of "E" or "P" stops MQTTService. Other values leave it running.
				if ("E".equals(PMSUtil.getLicenseFlag(mContext))
						|| "P".equals(PMSUtil.getLicenseFlag(mContext))) {
					mContext.stopService(new Intent(mContext, MQTTService.class));
				}
			}

			if (jsonObject.has("sdkHalt")) {
				PMSUtil.setSDKLockFlag(mContext, jsonObject.getString("sdkHalt"));
				if ("Y".equals(PMSUtil.getSDKLockFlag(mContext))) {
					mContext.stopService(new Intent(mContext, MQTTService.class));
				}
			}

			DataKeyUtil.setDBKey(mContext, "api_log_flag", jsonObject.getString("collectApiLogFlag"));
			DataKeyUtil.setDBKey(mContext, "private_log_flag", jsonObject.getString("collectPrivateLogFlag"));
			if (!StringUtil.isEmpty(PMSUtil.getCustId(mContext))) {
				DataKeyUtil.setDBKey(mContext, "logined_cust_id", PMSUtil.getCustId(mContext));
			}

			String msg_flag = jsonObject.getString("msgFlag");
			String noti_flag = jsonObject.getString("notiFlag");
			String mkt_flag = jsonObject.getString("mktFlag");

			// Each local flag is seeded from the server only when it is empty, so a value set
			// locally is kept. If it then differs from the server, SetConfig is sent with the
			// three local values.
			if (StringUtil.isEmpty(DataKeyUtil.getDBKey(mContext, "msg_flag"))) {
				DataKeyUtil.setDBKey(mContext, "msg_flag", msg_flag);
			}
			if (StringUtil.isEmpty(DataKeyUtil.getDBKey(mContext, "noti_flag"))) {
				DataKeyUtil.setDBKey(mContext, "noti_flag", noti_flag);
			}
			if (StringUtil.isEmpty(DataKeyUtil.getDBKey(mContext, "mkt_flag"))) {
				DataKeyUtil.setDBKey(mContext, "mkt_flag", mkt_flag);
			}

			// Example: local msg_flag is "N" and the server sends "Y". The local "N" is kept, and
			// SetConfig sends "N" plus the local noti and mkt values, pushing the local choice
			// back to the server.
			if (!DataKeyUtil.getDBKey(mContext, "msg_flag").equals(msg_flag)
					 || !DataKeyUtil.getDBKey(mContext, "noti_flag").equals(noti_flag)
					 || !DataKeyUtil.getDBKey(mContext, "mkt_flag").equals(mkt_flag)) {
				new SetConfig(mContext).request(DataKeyUtil.getDBKey(mContext, "msg_flag"),
						DataKeyUtil.getDBKey(mContext, "noti_flag"), DataKeyUtil.getDBKey(mContext, "mkt_flag"), null);

			}

			// Queued read entries are sent in one batch, and the stored list is cleared only when
			// the result is "000".
			final JSONArray readArray = PMSUtil.arrayFromPrefs(mContext, "read_list");
			if (readArray.length() > 0) {
				new ReadMsg(mContext).request(readArray, new APIManager.APICallback() {
					@Override
					public void response(String code, JSONObject json) {
						if ("000".equals(code)) {
							Prefs prefs = new Prefs(mContext);
							prefs.putString("read_list", "");
						}

						// On "104", the plain string entries are converted in place through
						// getReadParam while JSONObject entries are kept. The batch is then resent
						// once, and if the retry fails the stored list is left for the next
						// certification.
						if ("104".equals(code)) {
							for (int ii=0; ii<readArray.length(); ii++) {
								try {
									Object obj = readArray.get(ii);
									if (obj instanceof JSONObject) {
										continue;
									} else {
										readArray.put(ii, PMSUtil.getReadParam(readArray.getString(ii)));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							new ReadMsg(mContext).request(readArray, new APIManager.APICallback() {
								@Override
								public void response(String code, JSONObject json) {
									if ("000".equals(code)) {
										Prefs prefs = new Prefs(mContext);
										prefs.putString("read_list", "");
									}
								}
							});
						}
					}
				});
			} else {
				CLog.i("readArray is null");
			}

			// Click entries follow the same clear-on-"000" rule, but they are never converted or
			// retried.
			final JSONArray clickArray = PMSUtil.arrayFromPrefs(mContext, "click_list");
			if (clickArray.length() > 0) {
				new ClickMsg(mContext).request(clickArray, new APIManager.APICallback() {
					@Override
					public void response(String code, JSONObject json) {
						if ("000".equals(code)) {
							Prefs prefs = new Prefs(mContext);
							prefs.putString("click_list", "");
						}
					}
				});
			} else {
				CLog.i("clickArray is null");
			}

			//PRIVATE FLAG YN
			if ("Y".equals(PMSUtil.getMQTTFlag(mContext))) {
				String newPrivateFlag = jsonObject.getString("privateFlag");
				DataKeyUtil.setDBKey(mContext, "private_flag", newPrivateFlag);
				if ("Y".equals(newPrivateFlag)) {
					// check protocol : MQTT-Service stop
					String newProtocol = jsonObject.getString("privateProtocol");
					String scheme = "";
					
					try {
						URI uri = new URI(PMSUtil.getMQTTServerUrl(mContext));
						// The expected scheme is derived from the protocol letter: "T" gives
						// "t"+"cp" = "tcp" and "S" gives "ssl". Any other letter leaves it empty,
						// so it can't match a real scheme.
						if (newProtocol.equals("T")) {	//TCP
							scheme = newProtocol.toLowerCase() + "cp";
						} else if (newProtocol.equals("S")) {	//SSL
							scheme = newProtocol.toLowerCase() + "sl";
						}
						
						// The new protocol is always stored, but the service is stopped only when
						// the current server URL's scheme differs from the expected one.
						if (uri.getScheme().equals(scheme)) {
							DataKeyUtil.setDBKey(mContext, "private_protocol", newProtocol);
						} else {
							DataKeyUtil.setDBKey(mContext, "private_protocol", newProtocol);
							mContext.stopService(new Intent(mContext, MQTTService.class));
						}
					} catch (NullPointerException e) {
						DataKeyUtil.setDBKey(mContext, "private_protocol", newProtocol);
					}

				} else {
					// MQTT-Service stop
					mContext.stopService(new Intent(mContext, MQTTService.class));
				}
			}

			// Log collection is skipped only when both the API and private log flags are exactly
			// "N".
			boolean nologging = "N".equals(DataKeyUtil.getDBKey(mContext, "api_log_flag")) && "N".equals(DataKeyUtil.getDBKey(mContext, "private_log_flag"));
			if (!nologging) {
				setCollectLog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
