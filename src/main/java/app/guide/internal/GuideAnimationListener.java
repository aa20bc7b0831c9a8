/*
 * Forwards only the end of the overlay's enter animation to onEnterAnimationEnd; it overrides no
 * other AnimationEndAdapter callback.
 */
package app.guide.internal;

import android.view.animation.Animation;

import app.guide.listener.AnimationEndAdapter;

/**
 * 显示动画结束回调
 */

public class GuideAnimationListener extends AnimationEndAdapter {

    public final GuideOverlay overlay;

    public GuideAnimationListener(GuideOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.onEnterAnimationEnd();
    }
}
