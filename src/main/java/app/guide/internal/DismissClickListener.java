/*
 * Click listener that dismisses the overlay on every click, whatever the current page allows.
 */
package app.guide.internal;

import android.view.View;

/**
 * 点击后隐藏蒙层
 */

public class DismissClickListener implements View.OnClickListener {
    public final GuideOverlay overlay;

    public DismissClickListener(GuideOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        overlay.dismiss();
    }
}
