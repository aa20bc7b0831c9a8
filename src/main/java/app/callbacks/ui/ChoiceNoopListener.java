/*
 * Dialog click listener that keeps the given IndexHandler and does nothing when clicked.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

public class ChoiceNoopListener implements DialogInterface.OnClickListener {
    public final IndexHandler index;

    public ChoiceNoopListener(final IndexHandler index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
