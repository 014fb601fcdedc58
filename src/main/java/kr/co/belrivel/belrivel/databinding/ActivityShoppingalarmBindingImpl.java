/*
 * Concrete binding created for this layout; it adds nothing to its parent's single lookup.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityShoppingalarmBindingImpl extends ActivityShoppingalarmBinding {
    public ActivityShoppingalarmBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
