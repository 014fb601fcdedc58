/*
 * Concrete binding created for the message list row layout; the parent does the lookups.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ItemAlarmBindingImpl extends ItemAlarmBinding {
    public ItemAlarmBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
