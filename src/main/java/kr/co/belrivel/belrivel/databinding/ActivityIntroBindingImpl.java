/*
 * Concrete binding that adds nothing to ActivityIntroBinding and passes the component and root
 * straight to it.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityIntroBindingImpl extends ActivityIntroBinding {
    public ActivityIntroBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
