/*
 * Holds the bottom tab bar's fifth tab button, two images and a text view, each found by id once
 * at construction and kept for the binding's whole life; an id the layout lacks leaves that field
 * null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the bottom tab bar layout.
 */
public abstract class LayoutBottomBinding extends SimpleViewDataBinding {
    public final Button tabFifth;
    public final ImageView ivNewIcon;
    public final ImageView deliveryIcon;
    public final TextView cartCntIcon;

    protected LayoutBottomBinding(Object component, View root) {
        super(component, root);
        tabFifth = root.findViewById(R.id.tabFifth);
        ivNewIcon = root.findViewById(R.id.ivNewIcon);
        deliveryIcon = root.findViewById(R.id.deliveryIcon);
        cartCntIcon = root.findViewById(R.id.cartCntIcon);
    }
}
