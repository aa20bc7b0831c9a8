/*
 * Dialog click listener with an empty click handler; its only state is the App reference handed to
 * the constructor.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.rennedex.App;

public class AppNoopClickListener implements DialogInterface.OnClickListener {
    public final App app;

    public AppNoopClickListener(final App app) {
        this.app = app;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
