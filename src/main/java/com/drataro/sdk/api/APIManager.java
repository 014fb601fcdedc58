package com.drataro.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the SDK's API calls to the push server. The server's base URL is the manifest meta-data
 * PMS_API_SERVER_URL unless the system property pms.server gives another.
 */
public class APIManager implements IPMSConsts {
	public interface APICallback {
		void response(String code, JSONObject json);
	}

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;

	public APIManager(Context context) {
		mContext = context;
	}

	/**
	 * Sends param off the main thread; apiCallback (may be null) gets, on the main thread, the
	 * answer's "code" and the answer, or CODE_FAIL and null when there is no usable answer.
	 */
	public void call(final String api, JSONObject param, final APICallback apiCallback) {
		String server = System.getProperty(PROP_API_SERVER_URL, PMSUtil.getMetaData(mContext, META_API_SERVER_URL));
		Request request = new Request.Builder()
				.url(server + api)
				.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
						param == null ? "{}" : param.toString()))
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				CLog.e(api + " failed: " + e);
				answer(CODE_FAIL, null);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					JSONObject json = new JSONObject(response.body().string());
					answer(json.optString("code", CODE_FAIL), json);
				} catch (Exception e) {
					CLog.e(api + " answer: " + e);
					answer(CODE_FAIL, null);
				} finally {
					response.close();
				}
			}

			private void answer(final String code, final JSONObject json) {
				CLog.i(api + " code " + code);
				if (apiCallback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							apiCallback.response(code, json);
						}
					});
				}
			}
		});
	}
}
