/*
 * Dialog click listener that ignores every click and does nothing beyond storing the App it was
 * constructed with.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.rennedex.App;

public class AppCloseClickListener implements DialogInterface.OnClickListener {
    public final App app;

    public AppCloseClickListener(final App app) {
        this.app = app;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
