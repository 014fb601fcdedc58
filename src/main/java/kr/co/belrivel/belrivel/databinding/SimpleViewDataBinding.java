package kr.co.belrivel.belrivel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The part every binding of this app shares: the layouts bind views only, no variables or
 * expressions, so there is nothing to execute.
 */
public abstract class SimpleViewDataBinding extends ViewDataBinding {
    /**
     * As generated bindings do, the root gives up its layout tag (which found this binding) and
     * keeps the binding instead.
     */
    protected SimpleViewDataBinding(Object component, View root) {
        super(component, root, 0);
        root.setTag(null);
        setRootTag(root);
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
