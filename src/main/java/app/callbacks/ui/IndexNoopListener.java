/*
 * Dialog click listener that stores an Index and does nothing when any button is clicked.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.activity.Index;

public class IndexNoopListener implements DialogInterface.OnClickListener {
    public final Index index;

    public IndexNoopListener(final Index index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Noop
    }
}
