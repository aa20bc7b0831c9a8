/*
 * Handler bound to a Webview activity that ignores every message it receives and only keeps the
 * activity reference.
 */
package app.callbacks.ui;

import android.os.Handler;
import android.os.Message;

import com.rennedex.activity.Webview;

public class WebviewHandler extends Handler {
    public final Webview webview;

    public WebviewHandler(final Webview w) {
        webview = w;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Noop
    }
}
