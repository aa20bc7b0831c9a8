/*
 * Runnable that shows the controller's guide from the first page, notifies the optional callback
 * and the controller, then stores index + 1 under the controller's preference key (index 0 stores
 * 1).
 */
package app.guide.internal;

/**
 * 蒙层展示任务
 */

public class GuideShowTask implements Runnable {

    public final GuideController controller;
    public final int index;

    public GuideShowTask(GuideController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public void run() {
        // With no pages the task throws instead of showing an empty overlay.
        if (controller.getPages() == null || controller.getPages().size() == 0) {
            throw new IllegalStateException("there is no guide to show!! Please add at least one Page.");
        }
        // Always starts at page 0; index only affects the value stored afterwards.
        controller.setCurrentPage(0);
        controller.show();

        if (controller.getCallback() != null) {
            controller.getCallback().onShowed(controller);
        }

        controller.onGuideShown();
        // 标记引导图已显示过
        controller.getPrefs().edit().putInt(controller.getPrefKey(), index+1).apply();
    }
}
