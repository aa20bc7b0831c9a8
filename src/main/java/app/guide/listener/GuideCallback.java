package app.guide.listener;

import app.guide.internal.GuideController;

/**
 * Told when a guide has been shown.
 */
public interface GuideCallback {
    void onShowed(GuideController controller);
}
