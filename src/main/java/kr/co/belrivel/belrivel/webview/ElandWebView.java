/*
 * Sets up the WebView settings and installs a web view client, a chrome client and the JavaScript
 * bridge in the constructor. It also turns vertical scroll changes into WebMoveListener calls. The
 * listener given to setFinishListener goes to both the web view client and the bridge, so page
 * loads and page calls reach one object.
 */
package kr.co.belrivel.belrivel.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The shop's web view: its settings, clients and JavaScript bridge, and its scrolling reported to
 * the screen.
 */
public class ElandWebView extends WebView {

    public interface WebMoveListener {
        /** The content moved up: the user reads down the page. */
        void onScrollUp(int scrollX);

        /**
         * Called when the vertical position falls (t < oldt), with the horizontal offset l passed
         * as scrollX.
         */
        void onScrollDown(int scrollX);

        void onBottomReached();
    }

    private final ElandWebViewClient webViewClient = new ElandWebViewClient();
    private final ElandWebChromeClient webChromeClient;
    private final ElandJavascriptBridge bridge = new ElandJavascriptBridge();
    private WebMoveListener webListener;

    public ElandWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The context must be an Activity, since the chrome client starts the chooser with it; any
        // other context throws ClassCastException here.
        webChromeClient = new ElandWebChromeClient((Activity) context);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        addJavascriptInterface(bridge, ElandJavascriptBridge.NAME);
    }

    public void setWebListener(WebMoveListener listener) {
        webListener = listener;
    }

    public void setFinishListener(ElandWebViewClient.OnWebViewListener listener) {
        webViewClient.setListener(listener);
        bridge.setListener(listener);
    }

    public ElandWebChromeClient getmWebChromeClient() {
        return webChromeClient;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webListener == null) {
            return;
        }
        if (t > oldt) {
            webListener.onScrollUp(l);
        } else if (t < oldt) {
            webListener.onScrollDown(l);
        }
        // getContentHeight is in CSS pixels, so it is scaled by density. For example, content 2000
        // at density 3 becomes 6000; with a view 1920 pixels high, t = 4080 gives 4080 + 1920 >=
        // 6000, the bottom. The check runs on every scroll change, so onBottomReached can fire
        // repeatedly; it is skipped while the height is still 0.
        int contentHeight = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
        if (contentHeight > 0 && t + getHeight() >= contentHeight) {
            webListener.onBottomReached();
        }
    }
}
