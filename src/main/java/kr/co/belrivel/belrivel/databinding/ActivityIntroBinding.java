/*
 * Binding for the intro layout: the root view, which must be a RelativeLayout, and two ImageViews
 * found by id under it.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the Intro screen layout.
 */
public abstract class ActivityIntroBinding extends SimpleViewDataBinding {
    public final RelativeLayout ivIntroBg;
    public final ImageView ivIntroBrandLogo;
    public final ImageView ivAnnLogo;

    protected ActivityIntroBinding(Object component, View root) {
        super(component, root);
        // The cast throws ClassCastException if the layout's root is any other view type.
        ivIntroBg = (RelativeLayout) root;
        ivIntroBrandLogo = root.findViewById(R.id.ivIntroBrandLogo);
        ivAnnLogo = root.findViewById(R.id.ivAnnLogo);
    }
}
