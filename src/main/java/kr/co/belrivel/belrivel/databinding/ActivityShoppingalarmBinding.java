/*
 * Holds the one FrameLayout container of this layout, found by id once when the binding is built
 * and then kept; a missing id leaves it null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.FrameLayout;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the push-message box layout.
 */
public abstract class ActivityShoppingalarmBinding extends SimpleViewDataBinding {
    public final FrameLayout alarmContainer;

    protected ActivityShoppingalarmBinding(Object component, View root) {
        super(component, root);
        alarmContainer = root.findViewById(R.id.alarmContainer);
    }
}
