/*
 * Gives the push popup's web view, text view and two buttons as typed fields, each found by id in
 * the inflated root once at construction; an id missing from the layout leaves its field null.
 */
package kr.co.belrivel.belrivel.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import kr.co.belrivel.belrivel.R;

/**
 * Binding of the push popup layout.
 */
public abstract class ActivityPushPopupBinding extends SimpleViewDataBinding {
    public final WebView pmsWv;
    public final TextView pmsTxtMsg;
    public final Button btnClose;
    public final Button btnGoDetail;

    protected ActivityPushPopupBinding(Object component, View root) {
        super(component, root);
        pmsWv = root.findViewById(R.id.pmsWv);
        pmsTxtMsg = root.findViewById(R.id.pmsTxtMsg);
        btnClose = root.findViewById(R.id.btnClose);
        btnGoDetail = root.findViewById(R.id.btnGoDetail);
    }
}
