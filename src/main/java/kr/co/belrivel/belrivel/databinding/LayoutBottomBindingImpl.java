/*
 * Concrete binding created for the bottom tab bar layout; lookups happen in the parent.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutBottomBindingImpl extends LayoutBottomBinding {
    public LayoutBottomBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
