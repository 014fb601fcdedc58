/*
 * Holds the message detail screen's back button, text view and web view, each looked up once by id
 * in the inflated root; an id absent from the layout leaves that field null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the message detail layout.
 */
public abstract class FragmentAlarmDetailBinding extends SimpleViewDataBinding {
    public final Button btnBack;
    public final TextView tvMsg;
    public final WebView webMsg;

    protected FragmentAlarmDetailBinding(Object component, View root) {
        super(component, root);
        btnBack = root.findViewById(R.id.btnBack);
        tvMsg = root.findViewById(R.id.tvMsg);
        webMsg = root.findViewById(R.id.webMsg);
    }
}
