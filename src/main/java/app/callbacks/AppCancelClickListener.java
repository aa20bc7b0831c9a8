/*
 * Dialog click listener whose click does nothing; it only keeps the App passed to its constructor
 * in a public field.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.rennedex.App;

public class AppCancelClickListener implements DialogInterface.OnClickListener {
    public final App app;

    public AppCancelClickListener(final App app) {
        this.app = app;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
