/*
 * Lifecycle hook for support-library hosts: when this fragment's view is destroyed, it logs the
 * event and calls the controller's destroy.
 */
package app.guide.internal;

import app.guide.base.BaseGuideFragment;
import app.guide.util.GuideLog;

/**
 * 在界面销毁时使GuideController执行destroy
 */

public class GuideV4ListenerFragment extends BaseGuideFragment {

    public final GuideController controller;

    public GuideV4ListenerFragment(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onDestroyView() {
        GuideLog.log("v4ListenerFragment.onDestroyView");
        controller.destroy();
    }
}
