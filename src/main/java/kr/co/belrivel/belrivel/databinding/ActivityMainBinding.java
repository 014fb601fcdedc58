/*
 * Gives the main screen's views as typed fields, all resolved once in the constructor. The web
 * view is found by id, and each of the three included layouts gets its own nested binding, so
 * their views are read through those bindings.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import kr.co.belrivel.belrivel.R;
import kr.co.belrivel.belrivel.webview.ElandWebView;

/**
 * Binding of the main screen layout.
 */
public abstract class ActivityMainBinding extends SimpleViewDataBinding {
    public final RelativeLayout mainContent;
    public final ElandWebView webview;
    public final LayoutLoadingBinding loading;
    public final LayoutBottomBinding lyBottomTab;
    public final LayoutMoreMenuBinding lyBottomExtra;

    protected ActivityMainBinding(Object component, View root) {
        super(component, root);
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        mainContent = (RelativeLayout) root;
        webview = root.findViewById(R.id.webview);
        loading = DataBindingUtil.bind(root.findViewById(R.id.loading));
        lyBottomTab = DataBindingUtil.bind(root.findViewById(R.id.lyBottomTab));
        lyBottomExtra = DataBindingUtil.bind(root.findViewById(R.id.lyBottomExtra));
    }
}
