/*
 * Concrete binding created for the more menu layout; the parent does all lookups.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutMoreMenuBindingImpl extends LayoutMoreMenuBinding {
    public LayoutMoreMenuBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
