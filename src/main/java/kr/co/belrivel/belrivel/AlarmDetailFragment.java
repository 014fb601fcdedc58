/*
 * Shows one pushed message either as scrollable plain text or inside a WebView, and hands
 * navigation back to the hosting activity. A factory method stores the message and the back-button
 * flag, and onSaveInstanceState and onCreate carry both across recreation. onAttach casts the host
 * to OnBackListener. onCreateView inflates the binding and wires the back button.
 * onActivityCreated then picks the visible view and fills it, so it relies on both earlier steps
 * having run. Links tapped in web content are routed through the listener instead of being opened
 * in place.
 */
package kr.co.belrivel.belrivel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.push.PMSWebViewBridge;

import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.databinding.FragmentAlarmDetailBinding;

public class AlarmDetailFragment extends Fragment {

    /**
     * Contract the host activity must implement: backToList returns to the message list, and
     * moveUrl receives any http or https link tapped inside web content.
     */
    public interface OnBackListener {
        void backToList();

        void moveUrl(String url);
    }

    /**
     * Set by getInstance or restored in onCreate; if it is still null by onActivityCreated, the
     * fragment immediately asks the host to go back to the list.
     */
    private Msg msg;
    private FragmentAlarmDetailBinding binding;
    private OnBackListener backListener;
    /**
     * When true, onCreateView hides the back button; false unless the two-argument factory sets
     * it.
     */
    private boolean hideBackButton = false;

    /**
     * On API levels above 16, removes the exact substring ", target-densitydpi=device-dpi" from
     * the HTML, for example "width=device-width, target-densitydpi=device-dpi" becomes
     * "width=device-width". If the property is written any other way, indexOf matches but replace
     * finds nothing, and the text comes back unchanged. Expects non-null data.
     */
    private String removeTargetDensity(String data) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if ((data.indexOf("target-densitydpi")) > -1)
                return data.replace(", target-densitydpi=device-dpi", "");
        }
        return data;
    }

    /**
     * Only msgType "T" is plain text; every other type, including unknown ones, goes through the
     * WebView path. msgType must be non-null because equals is called on it.
     */
    private void showMessageContent() {
        if (msg.msgType.equals("T")) {
            binding.tvMsg.setText(msg.msgText);
        } else {
            setupWebView();
        }
    }

    /**
     * Clears cache, history and form data first so that each message starts from an empty WebView,
     * then enables scripts, DOM storage and wide-viewport fitting before loading.
     */
    private void setupWebView() {
        binding.webMsg.clearCache(true);
        binding.webMsg.clearHistory();
        binding.webMsg.clearFormData();

        binding.webMsg.setHorizontalScrollBarEnabled(false);
        binding.webMsg.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = binding.webMsg.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// JavaScript의 window.open 사용을 허용.
        webSettings.setSupportMultipleWindows(true);// 멀티 윈도우 사용 여부.
        webSettings.setUseWideViewPort(true);// 메타태그상의 viewport 확대/축소. true는 메타태그 지원
        webSettings.setLoadWithOverviewMode(true);// 컨텐트가 웹뷰보다 클 경우 스크린 크기에 맞게 조정
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //cache 사용안함
        webSettings.setGeolocationEnabled(true); //geolocation 위치정보 사용을 위한 설정
        webSettings.setDomStorageEnabled(true); //DomStorage
        webSettings.setUseWideViewPort(true); // 화면사이즈 맞추기 허용 여부
        // The guard keeps setTextZoom off very old platforms; a value of 100 pins page text at its
        // nominal size.
        if (Build.VERSION.SDK_INT > 14)
            webSettings.setTextZoom(100); //폰트 사이즈 설정 (%)
        webSettings.setPluginState(WebSettings.PluginState.ON); //PluginState 적용
        webSettings.setDefaultTextEncodingName("utf-8");

        // Every navigation returns true, so the WebView never follows links on its own. URLs
        // starting with "http" (which includes https) go to the host through moveUrl, and any
        // other scheme is reloaded into this same WebView.
        binding.webMsg.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                CLog.e("webViewClient:url=" + url);
                if (url.startsWith("http")) {
                    backListener.moveUrl(url);
                    return true;
                } else {
                    binding.webMsg.loadUrl(url);
                    return true;
                }
            }
        });
        // Page scripts can reach the bridge object under the JavaScript name "pms".
        binding.webMsg.addJavascriptInterface(new PMSWebViewBridge(getActivity()), "pms");

        // Copied into final locals so that the Runnable below can capture them.
        final String type = msg.msgType;
        final String text = msg.msgText;

        // Type "L" with an http prefix is loaded as a URL. Any other case treats the text as HTML
        // markup, strips the density property and loads it as a UTF-8 document, so an "L" message
        // without an http prefix is rendered as HTML.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if ("L".equals(type) && text.startsWith("http")) {
                    binding.webMsg.loadUrl(text);
                } else {
                    binding.webMsg.loadData(removeTargetDensity(text), "text/html; charset=UTF-8", null);
                }
            }
        });
    }

    /**
     * Back button stays visible because hideBackButton keeps its default of false.
     */
    public static AlarmDetailFragment getInstance(Msg msg) {
        AlarmDetailFragment fragment = new AlarmDetailFragment();
        fragment.msg = msg;
        return fragment;
    }

    public static AlarmDetailFragment getInstance(Msg msg, boolean hideBackButton) {
        AlarmDetailFragment fragment = new AlarmDetailFragment();
        fragment.msg = msg;
        fragment.hideBackButton = hideBackButton;
        return fragment;
    }

    public void backToList() {
        backListener.backToList();
    }

    /**
     * Runs after onAttach has set backListener and onCreateView has created binding. The
     * visibility test mirrors the "T" check in showMessageContent, so only the view that receives
     * content is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (msg == null) {
            backListener.backToList();
            return;
        }
        if (msg.msgType.equals("T")) {
            binding.tvMsg.setMovementMethod(new ScrollingMovementMethod());
            binding.tvMsg.setVisibility(View.VISIBLE);
            binding.webMsg.setVisibility(View.GONE);
        } else {
            binding.webMsg.setVisibility(View.VISIBLE);
            binding.tvMsg.setVisibility(View.GONE);
        }
        showMessageContent();
    }

    /**
     * Older platforms call this overload. A failed cast is rethrown with a message that names the
     * missing interface.
     */
    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            backListener = (OnBackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnBackListener");
        }
    }

    /**
     * Casts only when the context is an Activity; if both onAttach overloads run, they assign the
     * same object.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                backListener = (OnBackListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnBackListener");
            }
        }
    }

    /**
     * After recreation, the saved values replace the ones the factory set; msg must be
     * Serializable because onSaveInstanceState stores it with putSerializable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            msg = (Msg) savedInstanceState.getSerializable("msg");
            hideBackButton = savedInstanceState.getBoolean("hideBackButton");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("msg", msg);
        outState.putBoolean("hideBackButton", hideBackButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_alarm_detail, container, false);
        binding.btnBack.setOnClickListener(v -> backToList());

        // Logs the message text, or null when no message was supplied.
        Logger.d(this, "onCreateView Msg = " + (msg == null ? null : msg.msgText));

        if (hideBackButton) {
            binding.btnBack.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }
}
