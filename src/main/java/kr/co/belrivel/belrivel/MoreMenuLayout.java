/*
 * Slides the layout up from below its own height, or back down, over 200 ms. Opening shows it
 * before the slide, and closing hides it only when the slide ends.
 */
package kr.co.belrivel.belrivel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The items of the "more" menu, which slide up to open and down to close.
 */
public class MoreMenuLayout extends LinearLayout {
    public MoreMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle(boolean open) {
        // A cancelled slide does not run its end action, so reopening mid-close cannot be followed
        // by the menu turning invisible.
        animate().cancel();
        if (open) {
            setVisibility(VISIBLE);
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(200).start();
        } else {
            animate().translationY(getHeight()).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            }).start();
        }
    }
}
