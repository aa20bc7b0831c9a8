package app.guide.model;

import android.view.animation.Animation;

/**
 * One page of a guide: a layout shown over the screen, the ids of its views that dismiss it, and
 * its enter and exit animations.
 */
public class GuidePage {
    public int layoutRes;
    public int[] clickToDismissIds = new int[0];
    public boolean cancelable = true;
    public Animation enterAnimation;
    public Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public GuidePage setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
