/*
 * The concrete class the data binding mapper creates for the main layout; every lookup lives in
 * the abstract parent.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    public ActivityMainBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
