/*
 * Click listener that dismisses the overlay only when its current page reports isCancelable; on
 * other pages clicks do nothing.
 */
package app.guide.internal;

import android.view.View;

/**
 * 点击蒙层时，若当前页允许则隐藏蒙层
 */

public class NextClickListener implements View.OnClickListener {
    public final GuideOverlay overlay;

    public NextClickListener(GuideOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        if (overlay.page.isCancelable()) {
            overlay.dismiss();
        }
    }
}
