/*
 * Shows a push message as a popup over the lock screen, either as HTML or a web page in a WebView
 * or as plain text, and closes itself after about 31 seconds. onCreate builds the binding and the
 * Timer before settingPopupUI, which fills the views and schedules a once-a-second countdown on
 * that Timer. A new push delivered to the running popup swaps the Timer, resets the countdown and
 * redraws the UI. The detail button rebroadcasts the current push extras, removes the status-bar
 * notification and closes.
 */
package kr.co.belrivel.belrivel;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.util.CLog;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.databinding.ActivityPushPopupBinding;

public class PushElandPopupActivity extends Activity implements IPMSConsts {
	ActivityPushPopupBinding binding;
	private Context context = null;
	private PushMsg pushMsg = null;
	private Timer timer = null;
	/**
	 * Countdown budget in milliseconds, lowered by 1000 on each timer tick and reset to 30000 by
	 * onNewIntent.
	 */
	private int popupRemainingMillis = 30000;

	/**
	 * 알림표시줄의 Notification을 제거한다
	 */
	private void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	private void sendPushBroadcastAndFinish() {
		// Uses getIntent(), which onNewIntent replaces, so the extras sent are those of the push
		// currently on screen.
		Intent broadcast = new Intent(getPackageName() + ".notification");
		broadcast.putExtras(getIntent().getExtras());

		context.sendBroadcast(broadcast);
		cancelNotification();
		finish();
	}

	private void setupWebView() {
		binding.pmsWv.clearCache(true);
		binding.pmsWv.clearHistory();
		binding.pmsWv.clearFormData();

		binding.pmsWv.setHorizontalScrollBarEnabled(false);
		binding.pmsWv.setVerticalScrollBarEnabled(false);

		WebSettings setting = binding.pmsWv.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSupportMultipleWindows(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setGeolocationEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);

		binding.pmsWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CLog.e("webViewClient:url=" + url);
				// Returning true keeps "pms:" links from loading in the WebView; any other URL
				// loads inside it.
				return url.startsWith("pms:");
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 removes the exit animation for every close path: the close button, the
		// detail button and the timer.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		context = this;
		timer = new Timer();
		// The binding must exist before setupWebView and settingPopupUI, which both use its views.
		binding = DataBindingUtil.setContentView(this,R.layout.activity_push_popup);
		setupWebView();
		settingPopupUI(getIntent());

		binding.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		binding.btnGoDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPushBroadcastAndFinish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();

		// Blanks the WebView so the page it was showing stops when the popup goes away.
		binding.pmsWv.loadData("", "Text/html", "UTF8");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A cancelled Timer cannot take new tasks, so a fresh one is created before settingPopupUI
		// schedules the countdown again.
		timer.cancel();
		timer = new Timer();
		popupRemainingMillis = 30000;
		settingPopupUI(intent);
	}

	/**
	 * PushMsg에 따라 websettings(웹뷰 설정) 분기한다
	 */
	public void settingPopupUI(Intent intent) {
		pushMsg = new PushMsg(intent.getExtras());
		Logger.i("settingPopupUI pushMsg = " + pushMsg.toString());
		// Clears whatever an earlier push left in the WebView before the new content is chosen.
		binding.pmsWv.loadData("", "Text/html", "UTF8");
		if ("H".equals(pushMsg.msgType) || "L".equals(pushMsg.msgType)) {
			binding.pmsTxtMsg.setVisibility(View.GONE);
			binding.pmsWv.setVisibility(View.VISIBLE);
			// Only type "L" with a message starting with "http" is loaded as a URL; type "H", or
			// an "L" message without that prefix, is rendered as HTML with no base URL.
			if ("L".equals(pushMsg.msgType) && pushMsg.message.startsWith("http")) {
				binding.pmsWv.loadUrl(pushMsg.message);
			} else {
				binding.pmsWv.loadDataWithBaseURL(null, pushMsg.message, "text/html", "utf-8", null);
			}
		} else {
			binding.pmsTxtMsg.setVisibility(View.VISIBLE);
			binding.pmsWv.setVisibility(View.GONE);
			binding.pmsTxtMsg.setText(pushMsg.notiMsg);
		}

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first tick runs at once, so 30000 reaches 0 at about 29 s, -1000 at about 30
				// s, and the tick at about 31 s finds -1000 not above -1 and closes the popup.
				if (popupRemainingMillis > -1) {
					popupRemainingMillis -= 1000;
				} else {
					timer.cancel();
					finish();
				}
			}
		}, 0, 1000);
	}
}
