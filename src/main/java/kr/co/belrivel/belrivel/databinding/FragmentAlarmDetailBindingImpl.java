/*
 * The concrete class created when the message detail layout is bound; the parent does all lookups.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class FragmentAlarmDetailBindingImpl extends FragmentAlarmDetailBinding {
    public FragmentAlarmDetailBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
