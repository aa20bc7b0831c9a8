/*
 * Dialog click listener that keeps a Set screen reference and ignores every click.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.activity.Set;

public class SetIgnoreListener implements DialogInterface.OnClickListener {
    public final Set settings;

    public SetIgnoreListener(final Set settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
