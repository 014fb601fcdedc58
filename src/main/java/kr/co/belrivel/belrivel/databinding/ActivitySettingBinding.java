/*
 * Holds the settings screen's switch and button, found by id in the inflated root when the binding
 * is built; an id the layout lacks leaves its field null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the settings screen layout.
 */
public abstract class ActivitySettingBinding extends SimpleViewDataBinding {
    public final Switch swPush;
    public final Button btnLogin;

    protected ActivitySettingBinding(Object component, View root) {
        super(component, root);
        swPush = root.findViewById(R.id.swPush);
        btnLogin = root.findViewById(R.id.btnLogin);
    }
}
