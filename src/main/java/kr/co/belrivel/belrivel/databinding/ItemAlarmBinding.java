/*
 * Resolves the row's two image views and three text views by id once, when the binding is built,
 * so code that keeps the binding reaches them again without further lookups; a missing id leaves
 * its field null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the message list row layout.
 */
public abstract class ItemAlarmBinding extends SimpleViewDataBinding {
    public final ImageView imgNew;
    public final ImageView ivToday;
    public final TextView tvTitle;
    public final TextView tvMesg;
    public final TextView tvDate;

    protected ItemAlarmBinding(Object component, View root) {
        super(component, root);
        imgNew = root.findViewById(R.id.imgNew);
        ivToday = root.findViewById(R.id.ivToday);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvMesg = root.findViewById(R.id.tvMesg);
        tvDate = root.findViewById(R.id.tvDate);
    }
}
