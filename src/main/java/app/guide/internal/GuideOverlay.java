/*
 * Inflates one guide page into a full-size frame, sets click listeners on the page's listed views
 * and on the frame itself, and plays the page's enter animation. dismiss plays the exit animation.
 * After that animation's duration, remove detaches the frame and calls the listener its owner set;
 * GuideController uses that listener to go on to its next page. The dismissing flag ensures
 * dismissal runs once per overlay.
 */
package app.guide.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.guide.model.GuidePage;

/**
 * The layer that shows one guide page; a tap hides it with the page's exit animation.
 */
public class GuideOverlay extends FrameLayout {
    public interface OnDismissListener {
        void onDismiss(GuideOverlay overlay);
    }

    public final GuidePage page;
    public OnDismissListener listener;
    public boolean dismissing = false;

    public GuideOverlay(Context context, GuidePage page) {
        super(context);
        this.page = page;
        LayoutInflater.from(context).inflate(page.layoutRes, this, true);
        // Ids that the inflated layout does not contain are skipped, so a page may list ids its
        // layout lacks.
        for (int id : page.clickToDismissIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(new DismissClickListener(this));
            }
        }
        setOnClickListener(new NextClickListener(this));
        if (page.enterAnimation != null) {
            page.enterAnimation.setAnimationListener(new GuideAnimationListener(this));
            startAnimation(page.enterAnimation);
        }
    }

    public void onEnterAnimationEnd() {
        clearAnimation();
    }

    /**
     * Plays the exit animation, then removes the layer and tells the listener; a second call while
     * that runs does nothing.
     */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // With no exit animation the delay stays 0, but removal is still posted. It therefore runs
        // after the current call returns, not inside it.
        long delay = 0;
        if (page.exitAnimation != null) {
            startAnimation(page.exitAnimation);
            delay = page.exitAnimation.getDuration();
        }
        postDelayed(this::remove, delay);
    }

    public void remove() {
        clearAnimation();
        // The parent check lets remove run even when the frame was already taken out, as
        // GuideController.destroy does.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The listener may be null, in which case the frame is only removed.
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
