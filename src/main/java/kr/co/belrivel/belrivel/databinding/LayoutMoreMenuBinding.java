/*
 * Holds the more menu's MoreMenuLayout group and a text view, each found by id in the inflated
 * root once at construction; a missing id leaves its field null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.TextView;

import kr.co.belrivel.belrivel.MoreMenuLayout;
import kr.co.belrivel.belrivel.R;

/**
 * Binding of the "more" menu layout.
 */
public abstract class LayoutMoreMenuBinding extends SimpleViewDataBinding {
    public final MoreMenuLayout groupMenu;
    public final TextView moreMenuAlim;

    protected LayoutMoreMenuBinding(Object component, View root) {
        super(component, root);
        groupMenu = root.findViewById(R.id.groupMenu);
        moreMenuAlim = root.findViewById(R.id.moreMenuAlim);
    }
}
