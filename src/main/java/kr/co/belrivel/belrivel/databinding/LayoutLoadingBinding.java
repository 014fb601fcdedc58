/*
 * Gives the loading view's container, image and text as typed fields. The root itself is taken as
 * the container, so the layout's root must be a RelativeLayout or the cast throws
 * ClassCastException, while the other two are found by id.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the page loading view layout.
 */
public abstract class LayoutLoadingBinding extends SimpleViewDataBinding {
    public final RelativeLayout rlPageLoading;
    public final ImageView ivPageLoading;
    public final TextView tvPageLoading;

    protected LayoutLoadingBinding(Object component, View root) {
        super(component, root);
        rlPageLoading = (RelativeLayout) root;
        ivPageLoading = root.findViewById(R.id.ivPageLoading);
        tvPageLoading = root.findViewById(R.id.tvPageLoading);
    }
}
