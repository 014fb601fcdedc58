/*
 * Concrete loading view binding; it is handed an array of roots and binds only the first.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutLoadingBindingImpl extends LayoutLoadingBinding {
    public LayoutLoadingBindingImpl(DataBindingComponent component, View[] roots) {
        super(component, roots[0]);
    }
}
