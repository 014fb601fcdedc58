/*
 * Forwards each page call, by a method with the same name and arguments, to the OnWebViewListener
 * that ElandWebViewClient also reports page loads to; ElandWebView.setFinishListener hands the
 * same listener to both. Each method wraps its listener call in a lambda and posts it to a Handler
 * on the main looper. The page's call therefore returns at once, and the listener calls run later,
 * in the order they were posted.
 */
package kr.co.belrivel.belrivel.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object the shop page sees as window.elandApp. Each call comes on the web view's bridge
 * thread and is handed to the listener on the main thread.
 */
public class ElandJavascriptBridge {
    public static final String NAME = "elandApp";
    /**
     * Bound to the main looper at construction, whatever thread builds the bridge.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ElandWebViewClient.OnWebViewListener listener;

    void setListener(ElandWebViewClient.OnWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * One deferred listener call; the lambdas in the methods below implement it.
     */
    private interface Call {
        void on(ElandWebViewClient.OnWebViewListener listener);
    }

    private void post(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when the page calls. A call
                // posted before any listener is set, or run after the listener is set to null, is
                // dropped.
                if (listener != null) {
                    call.on(listener);
                }
            }
        });
    }

    @JavascriptInterface
    public void onFinish() {
        post(l -> l.onFinish());
    }

    @JavascriptInterface
    public void barcodeSearch() {
        post(l -> l.barcodeSearch());
    }

    @JavascriptInterface
    public void chatBotClose() {
        post(l -> l.chatBotClose());
    }

    @JavascriptInterface
    public void commentImageUpload(final String tag) {
        post(l -> l.commentImageUpload(tag));
    }

    @JavascriptInterface
    public void doneLogin(final String id, final String count, final String name) {
        post(l -> l.doneLogin(id, count, name));
    }

    @JavascriptInterface
    public void doneLogout(final boolean silent) {
        post(l -> l.doneLogout(silent));
    }

    @JavascriptInterface
    public void goInstagram(final String target) {
        post(l -> l.goInstagram(target));
    }

    @JavascriptInterface
    public void notiView() {
        post(l -> l.notiView());
    }

    @JavascriptInterface
    public void refreshDeliveryStatus(final boolean isUpdated) {
        post(l -> l.refreshDeliveryStatus(isUpdated));
    }

    @JavascriptInterface
    public void setCart(final int count) {
        post(l -> l.setCart(count));
    }

    @JavascriptInterface
    public void setLayerOpenFlag(final boolean isOpen) {
        post(l -> l.setLayerOpenFlag(isOpen));
    }

    @JavascriptInterface
    public void settingView() {
        post(l -> l.settingView());
    }

    @JavascriptInterface
    public void showSearchCoachMark() {
        post(l -> l.showSearchCoachMark());
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        post(l -> l.showToast(msg));
    }

    @JavascriptInterface
    public void tabbar(final boolean isShow) {
        post(l -> l.tabbar(isShow));
    }

    @JavascriptInterface
    public void historyImgUrl(final String url) {
        post(l -> l.historyImgUrl(url));
    }

    @JavascriptInterface
    public void notiPop(final boolean show) {
        post(l -> l.notiPop(show));
    }
}
