/*
 * Handler that turns result codes from the Set screen's background work into toasts; codes 90, 8
 * and 7 also reset the sending flag to 0, and unlisted codes are ignored.
 */
package app.callbacks.ui;

import android.os.Handler;
import android.os.Message;

import com.rennedex.App;
import com.rennedex.activity.Set;

public class SetResultHandler extends Handler {
    public final Set settings;

    public SetResultHandler(final Set s) {
        super();
        settings = s;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        // Code 3 is the only case shown with a delay, using Set.toastDelay through
        // showDelayedToast.
        case 3:
            // Failed to get
            App.getInstance().showDelayedToast(settings, "获取失败！", Set.toastDelay);
            break;
        case 90:
            // Failed send
            settings.sending = 0;
            App.getInstance().showToast(settings, "发送失败！");
            break;
        // Codes 90 and 8 are handled the same way.
        case 8:
            // Failed send 
            settings.sending = 0;
            App.getInstance().showToast(settings, "发送失败！");
            break;
        case 7:
            // Sent success
            settings.sending = 0;
            App.getInstance().showToast(settings, "发送成功！");
            break;
        case 611:
            // Redirect failed
            App.getInstance().showToast(settings, "跳转失败！");
            break;
        }
    }
}
