/*
 * Passes page start, page finish and load errors to the OnWebViewListener that the bridge also
 * uses for page calls. When a page finishes, WebView's cookies for its URL are copied into the
 * application; BuildTest shows API requests then send them as the Cookie header. Only http and
 * https links load in the web view; any other link is handed to Android as an intent.
 */
package kr.co.belrivel.belrivel.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.belrivel.belrivel.ElandApplication;
import kr.co.belrivel.belrivel.common.Logger;

/**
 * Reports page loads to the screen, keeps the shop's cookies for the API, and hands links of
 * other schemes (tel:, market:, intent: ...) to other apps.
 */
public class ElandWebViewClient extends WebViewClient {

    public interface OnWebViewListener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void networkNotAvailable(String url);

        void onFinish();

        void barcodeSearch();

        void chatBotClose();

        void commentImageUpload(String tag);

        void doneLogin(String id, String count, String name);

        void doneLogout(boolean silent);

        void goInstagram(String target);

        void notiView();

        void refreshDeliveryStatus(boolean isUpdated);

        void setCart(int count);

        void setLayerOpenFlag(boolean isOpen);

        void settingView();

        void showSearchCoachMark();

        void showToast(String msg);

        void tabbar(boolean isShow);

        void historyImgUrl(String url);

        void notiPop(boolean show);
    }

    private OnWebViewListener listener;

    void setListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // CookieManager gives null when the URL has no cookies, and the string stored before is
        // then kept.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            ElandApplication.get().setCookieStr(cookies);
        }
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The code and description are only logged; the listener gets just the failing URL.
        Logger.e("onReceivedError " + errorCode + " " + description + " " + failingUrl);
        if (listener != null) {
            listener.networkNotAvailable(failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Uri.parse gives a null scheme for a URL without one, so such a link is also handled as
        // an intent instead of loaded.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = null;
        try {
            // An intent: URL is parsed into the Intent it describes, package included; any other
            // scheme, such as tel: or market:, becomes a plain ACTION_VIEW intent on that URI.
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // an intent: link whose app is missing opens that app's market page
            if (intent != null && intent.getPackage() != null) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + intent.getPackage())));
            }
        } catch (Exception e) {
            Logger.e("shouldOverrideUrlLoading", e);
        }
        // True for every non-web link, even when starting it failed, so the web view never loads
        // it.
        return true;
    }
}
