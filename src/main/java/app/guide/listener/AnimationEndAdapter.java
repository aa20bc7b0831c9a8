/*
 * Supplies empty onAnimationStart and onAnimationRepeat, so a subclass only has to implement
 * onAnimationEnd, which stays abstract.
 */
package app.guide.listener;

import android.view.animation.Animation;

/**
 * An AnimationListener that only needs onAnimationEnd.
 */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
