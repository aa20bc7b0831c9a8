/*
 * Dialog click listener that holds a Set screen and does nothing when clicked.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.activity.Set;

public class SetDismissListener implements DialogInterface.OnClickListener {
    public final Set settings;

    public SetDismissListener(final Set settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
