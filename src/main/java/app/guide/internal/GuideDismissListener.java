/*
 * Bridges overlay dismissal to the controller: any dismiss reported by an overlay runs the
 * controller's dismiss, whichever overlay fired.
 */
package app.guide.internal;

/**
 * 蒙层消失回调，委托给GuideController来处理蒙层消失的逻辑
 */

public class GuideDismissListener implements GuideOverlay.OnDismissListener {

    public final GuideController controller;

    public GuideDismissListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(GuideOverlay overlay) {
        this.controller.dismiss();
    }
}
