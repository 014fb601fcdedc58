package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The part every binding of this app shares: the layouts bind views only, no variables or
 * expressions, so there is nothing to execute.
 */
public abstract class SimpleViewDataBinding extends ViewDataBinding {
    protected SimpleViewDataBinding(Object component, View root) {
        super(component, root, 0);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
