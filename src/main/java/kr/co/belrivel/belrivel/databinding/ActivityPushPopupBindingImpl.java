/*
 * The concrete class created when the push popup layout is bound; it only passes its arguments to
 * the parent.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityPushPopupBindingImpl extends ActivityPushPopupBinding {
    public ActivityPushPopupBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
